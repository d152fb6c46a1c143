package app.feedback;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackActivity;

/**
 * Closes the feedback screen.
 */
public class FinishClickListener implements View.OnClickListener
{

	/* Field */
	public final FeedbackActivity activity;

	/**
	 * Default constructor with parent activity.
	 * @param activity the parent activity.
	 */
	public FinishClickListener(FeedbackActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
