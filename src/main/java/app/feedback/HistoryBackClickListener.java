package app.feedback;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackHistoryActivity;

/**
 * Closes the feedback history screen.
 */
public class HistoryBackClickListener implements View.OnClickListener
{

	/* Field */
	public final FeedbackHistoryActivity activity;

	/**
	 * Default constructor with parent activity.
	 * @param activity the parent activity.
	 */
	public HistoryBackClickListener(FeedbackHistoryActivity activity)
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
