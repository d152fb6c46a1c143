/*
 * Spaces history entries vertically. Every entry gets 25dp below it, and only the first also gets
 * 25dp above, so the top of the list, the gaps between entries and the bottom are all 25dp.
 */
package app.feedback;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;

import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackHistoryActivity;

public class HistorySpacingDecoration extends RecyclerView.ItemDecoration
{

	/* Field */
	public final FeedbackHistoryActivity activity;

	/**
	 * Constructs an instance with parent activity.
	 * @param activity the parent activity.
	 */
	public HistorySpacingDecoration(FeedbackHistoryActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)(view.getLayoutParams());
		params.getViewLayoutPosition();
		int offset = DisplayUtils.dp2px(activity, 25.0f);

		outRect.set(0, 0, 0, 0);
		// Only position 0 gets a top offset; later items rely on the bottom offset of the item
		// above them.
		if (parent.getChildAdapterPosition(view) == 0)
		{
			outRect.top = offset;
		}
		outRect.bottom = offset;
	}
}
