/*
 * Gives every item in a feedback list the same spacing: 5dp on the left and right and 7.5dp above
 * and below, converted to pixels with the activity's display density.
 */
package app.feedback;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;

import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackActivity;

public class FeedbackSpacingDecoration extends RecyclerView.ItemDecoration
{

	/* Field */
	public final FeedbackActivity activity;

	/**
	 * Constructs an instance with parent activity.
	 * @param activity the parent activity.
	 */
	public FeedbackSpacingDecoration(FeedbackActivity activity)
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
		outRect.left = DisplayUtils.dp2px(activity, 5);
		outRect.right = DisplayUtils.dp2px(activity, 5);
		// Each item has 7.5dp above and 7.5dp below, so two neighbouring items end up 15dp apart.
		outRect.top = DisplayUtils.dp2px(activity, 7.5f);
		outRect.bottom = DisplayUtils.dp2px(activity, 7.5f);
	}
}
