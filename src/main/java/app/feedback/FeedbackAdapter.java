/*
 * Renders feedback conversation entries as left or right chat bubbles, each with text, an optional
 * time label and an optional nested strip of thumbnails. onCreateViewHolder picks the bubble
 * layout from the selected flag of the item found at the index given as viewType. onBindViewHolder
 * builds the text from the item's index and title, shows the time only when enabled, and gives the
 * nested list a fresh ThumbnailAdapter built from the item's options. Each holder sets up the
 * nested list's layout manager and spacing once, when it is created.
 */
package app.feedback;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.ItemDraft;
import app.chat.model.KeyValue;
import app.ui.base.BaseListAdapter;
import app.util.DisplayUtils;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.AutoLineLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends BaseListAdapter
{
	/**
	 *	Fields
	 */
	public Context context;

	/**
	 *	Constructs an instance with the device's resources.
	 */
	public FeedbackAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 *	Binds current item data to target view.
	 *
	 *	@param	holder		The target view.
	 *	@param	position	Index to locate item data in the set.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		final FeedbackItemHolder iHolder = (FeedbackItemHolder)(holder);
		final ItemDraft item = (ItemDraft)(items.get(position));

		// An index of -1 shows the title alone, while indexes 0 to 4 pick a category label that is
		// followed by a full-width colon and then the title.
		switch (item.index)
		{
		case -1:
			if (!DisplayUtils.isBlank(item.title))
			{
				iHolder.contentText.setText(item.title);
			}
			else
			{
				// The text is cleared explicitly because holders are recycled and would otherwise
				// keep the previous item's text.
				iHolder.contentText.setText("");
			}
			break;
		default:
			if (item.index == 0)
			{
				iHolder.contentText.setText(R.string.report_propose);
			}
			else if (item.index == 1)
			{
				iHolder.contentText.setText(R.string.change_phone_num);
			}
			else if (item.index == 2)
			{
				iHolder.contentText.setText(R.string.system_bug);
			}
			else if (item.index == 3)
			{
				iHolder.contentText.setText(R.string.system_propose);
			}
			else if (item.index == 4)
			{
				iHolder.contentText.setText(R.string.others);
			}
			// Appending after setText keeps the category label, so index 2 with title "crash"
			// reads as the system-bug label, then the colon, then "crash".
			iHolder.contentText.append("：");
			if (!DisplayUtils.isBlank(item.title))
			{
				iHolder.contentText.append(item.title);
			}
			break;
		}

		// The enabled flag decides whether the time label is shown; GONE also removes its space
		// from the bubble.
		if (item.enabled)
		{
			iHolder.timeText.setVisibility(View.VISIBLE);
			iHolder.timeText.setText(SharedHelpers.chatTimeLabel(item.timestamp));
		}
		else
		{
			iHolder.timeText.setVisibility(View.GONE);
		}

		// When options is null or empty, the nested list is hidden instead.
		if (item.options != null && item.options.size() > 0)
		{
			iHolder.imageList.setVisibility(View.VISIBLE);

			// A new adapter is made on every bind, so a recycled holder never shows thumbnails
			// left from an earlier item.
			ThumbnailAdapter imageAdapter = new ThumbnailAdapter(context);
			List<KeyValue> list = new ArrayList<KeyValue>();
			for (int i = 0; i < item.options.size(); i++)
			{
				KeyValue image = new KeyValue();
				// The same option string serves as both key and value of each thumbnail entry.
				image.key = item.options.get(i);
				image.value = item.options.get(i);
				list.add(image);
			}
			imageAdapter.replaceItems(list);
			iHolder.imageList.setAdapter(imageAdapter);
		}
		else
		{
			iHolder.imageList.setVisibility(View.GONE);
		}
	}

	/**
	 *	Creates a new view that should be sent to a RecyclerView.
	 *
 	 * @param	parent		Parent view.
	 * @param	viewType	Type of the view.
	 * @return	The new created item.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder holder;

		// If selected is false the item gets the left bubble layout, and if it is true it gets the
		// right one.
		if (!((ItemDraft)(items.get(viewType))).selected)
		{
			holder = new FeedbackItemHolder(LayoutInflater.from(context).inflate(R.layout.item_left_dialog, parent, false));
		}
		else
		{
			holder = new FeedbackItemHolder(LayoutInflater.from(context).inflate(R.layout.item_right_dialog, parent, false));
		}

		return holder;
	}

	/**
	 *	Keeps index of views in item layout.
	 */
	public class FeedbackItemHolder extends RecyclerView.ViewHolder
	{
		public TextView contentText;
		public RecyclerView imageList;
		public TextView timeText;

		public FeedbackItemHolder(View item)
		{
			super(item);

			this.contentText = item.findViewById(R.id.tvContent);
			this.imageList = item.findViewById(R.id.rvImage);
			this.timeText = item.findViewById(R.id.tvTime);

			// The nested list uses a line-wrapping layout manager with auto-measure on, so it
			// sizes itself to its thumbnails inside the bubble.
			final RecyclerView.LayoutManager layout = new AutoLineLayoutManager();
			layout.setAutoMeasureEnabled(true);
			imageList.setLayoutManager(layout);
			imageList.addItemDecoration(new RecyclerView.ItemDecoration()
			{
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
				{
					RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)(view.getLayoutParams());
					params.getViewLayoutPosition();

					// After the reset, each thumbnail gets 5dp on both sides and 10dp above, and
					// no bottom gap.
					outRect.set(0, 0, 0, 0);
					outRect.left = DisplayUtils.dp2px(context, 5);
					outRect.right = DisplayUtils.dp2px(context, 5);
					outRect.top = DisplayUtils.dp2px(context, 10);

				}
			});
		}
	}

}
