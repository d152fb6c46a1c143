package app.feedback;

import android.widget.CompoundButton;

/**
 * Makes the style list single-select by storing the tapped position and rebinding every row.
 */
public class StyleCheckListener implements CompoundButton.OnCheckedChangeListener
{

	/* Fields */
	public final StyleAdapter adapter;
	public final int position;

	/**
	 * Constructs an instance with parent adapter.
	 *
	 * @param adapter the parent adapter.
	 * @param position the position of the item.
	 */
	public StyleCheckListener(StyleAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
	{
		// This runs on both check and uncheck, so tapping the selected box still keeps it
		// selected.
		adapter.selectedIndex = position;
		adapter.notifyDataSetChanged();
	}
}
