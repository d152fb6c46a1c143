package app.feedback;

import android.view.View;

/**
 * Delete tap on a chosen image. It forwards the bound position to the adapter's listener.
 */
public class ImageItemClickListener implements View.OnClickListener
{

	/* Fields */
	public final ImageAdapter adapter;
	public final int position;

	/**
	 * Constructs an instance with parent adapter.
	 *
	 * @param adapter the parent adapter.
	 * @param position the position of the item.
	 */
	public ImageItemClickListener(ImageAdapter adapter, int position)
	{
		this.adapter = adapter;
		// The position is fixed at bind time, so it can go stale after a removal unless the list
		// is rebound.
		this.position = position;
	}

	@Override
	public void onClick(View view)
	{
		if (adapter.itemClickListener != null)
		{
			adapter.itemClickListener.onItemClick(position);
		}
	}
}
