/*
 * Adds a 5dp gap to the right of every item and an extra 18dp inset on the left only for the item
 * at adapter position 0.
 */
package app.feedback;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;

import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackActivity;

public class FirstItemSpacingDecoration extends RecyclerView.ItemDecoration
{
	/* Field */
	public final FeedbackActivity activity;

	/**
	 * Constructs an instance with parent activity.
	 * @param activity the parent activity.
	 */
	public FirstItemSpacingDecoration(FeedbackActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)(view.getLayoutParams());
		params.getViewLayoutPosition();

		outRect.set(0, 0, 0, 0);

		// getChildAdapterPosition returns NO_POSITION (-1) for views that are being removed, so
		// those views get no left inset.
		if (parent.getChildAdapterPosition(view) == 0)
		{
			outRect.left = DisplayUtils.dp2px(activity, 18.0f);
		}

		outRect.right = DisplayUtils.dp2px(activity, 5);
	}
}
