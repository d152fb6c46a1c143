package app.feedback;

import android.view.View;

/**
 * Tap on the add-image tile. It sends -1 to tell it apart from an image position.
 */
public class AddImageClickListener implements View.OnClickListener
{

	/* Field */
	public final ImageAdapter adapter;

	/**
	 * Constructs an instance with parent adapter.
	 * @param adapter the parent adapter.
	 */
	public AddImageClickListener(ImageAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view)
	{
		if (adapter.itemClickListener != null)
		{
			adapter.itemClickListener.onItemClick(-1);
		}
	}
}
