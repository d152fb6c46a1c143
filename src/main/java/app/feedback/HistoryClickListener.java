/*
 * Opens the feedback history screen when the bound view is tapped. It uses the shared
 * launchActivity helper and passes the feedback activity as the starting context.
 */
package app.feedback;

import android.view.View;

import app.ui.base.BaseActivity;

import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackActivity;
import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackHistoryActivity;

public class HistoryClickListener implements View.OnClickListener
{
	/* Field */
	public final FeedbackActivity activity;

	/**
	 * Default constructor with parent activity.
	 * @param activity the parent activity.
	 */
	public HistoryClickListener(FeedbackActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		BaseActivity.launchActivity(activity, FeedbackHistoryActivity.class);
	}
}
