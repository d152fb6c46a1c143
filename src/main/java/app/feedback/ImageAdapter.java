/*
 * Shows the images picked for a feedback submission together with an add tile, in one list. A Uri
 * item is drawn as that image with a visible delete badge, and tapping the badge reports the
 * item's position. Any other item is drawn as the add tile, and tapping anywhere on it reports -1.
 * Both kinds of tap go through the adapter's itemClickListener.
 */
package app.feedback;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseListAdapter;

import com.dornezo.yunyutong.doctor.R;

public class ImageAdapter extends BaseListAdapter
{

	/**
	 *  Fields
	 */
	public Context context;

	/**
	 *  Constructs an instance with the device's resources.
	 */
	public ImageAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 *	Binds current item data to target view.
	 *
	 *	@param	holder		The target view.
	 *	@param	position	Index to locate item data in the set.
	 *
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		ImageHolder iHolder = (ImageHolder)(holder);
		Object item = items.get(position);
		if (item instanceof Uri)
		{
			iHolder.deleteView.setVisibility(View.VISIBLE);
			// A new listener is made on each bind and holds the position of that bind.
			iHolder.deleteView.setOnClickListener(new ImageItemClickListener(this, position));
			iHolder.imageView.setImageURI((Uri)item);
			// This clears any add-tile listener left from an earlier bind of this recycled holder,
			// so tapping the image itself does nothing.
			iHolder.itemView.setOnClickListener(null);
		}
		else
		{
			iHolder.imageView.setImageResource(R.mipmap.icon_add_image);
			// The delete badge is hidden on the add tile because the tile cannot be removed.
			iHolder.deleteView.setVisibility(View.GONE);
			iHolder.itemView.setOnClickListener(new AddImageClickListener(this));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_image, parent, false));
	}

	public class ImageHolder extends RecyclerView.ViewHolder
	{
		public ImageView imageView;
		public ImageView deleteView;
		public ImageHolder(View itemView)
		{
			super(itemView);
			this.imageView = itemView.findViewById(R.id.ivImage);
			this.deleteView = itemView.findViewById(R.id.ivDelete);
		}

	}
}
