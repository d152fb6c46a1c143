package app.feedback;

import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackHistoryActivity;

import d.i.a.b.d.a.f_2;
import d.i.a.b.d.d.g_2;

/**
 * Pull-to-refresh listener for the history screen. b is the refresh callback.
 */
public class HistoryRefreshListener implements g_2
{

	/* Field */
	public final FeedbackHistoryActivity activity;

	/**
	 * Default constructor with parent activity.
	 * @param activity the parent activity.
	 */
	public HistoryRefreshListener(FeedbackHistoryActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void b(f_2 refresh)
	{
		// It reloads the history list through requestPage with the flags false and true.
		FeedbackHistoryActivity.requestPage(activity, false, true);
	}
}
