package app.feedback;

import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackHistoryActivity;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Pull-to-refresh listener for the history screen.
 */
public class HistoryRefreshListener implements OnRefreshListener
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
	public void onRefresh(RefreshLayout refresh)
	{
		// It reloads the history list through requestHistory with the flags false and true.
		FeedbackHistoryActivity.requestHistory(activity, false, true);
	}
}
