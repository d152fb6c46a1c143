package app.feedback;

import android.content.DialogInterface;

import app.http.HttpUtils;

import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackActivity;

/**
 * Runs when the progress dialog is cancelled. It sets submitCancelled and cancels every pending HTTP
 * request.
 */
public class LoadingCancelListener implements DialogInterface.OnCancelListener
{

	/* Field */
	public final FeedbackActivity activity;

	/**
	 * Constructs an instance with parent activity.
	 * @param activity the parent activity.
	 */
	public LoadingCancelListener(FeedbackActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		activity.submitCancelled = true;
		HttpUtils.cancelAll();
	}
}
