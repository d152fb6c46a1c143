package app.feedback;

import android.view.View;

/**
 * Thumbnail tap. It forwards the bound position to the image adapter's listener when one is set.
 */
public class ThumbnailClickListener implements View.OnClickListener
{

	/* Fields */
	public final ThumbnailAdapter adapter;
	public final int position;

	/**
	 * Constructs an instance with parent adapter.
	 *
	 * @param adapter the parent adapter.
	 * @param position the position of the item.
	 */
	public ThumbnailClickListener(ThumbnailAdapter adapter, int position)
	{
		this.adapter = adapter;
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
