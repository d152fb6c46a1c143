/*
 * Starts a feedback submission. It resets the collected upload URLs and the cancelled flag, shows
 * a cancellable progress dialog wired to LoadingCancelListener, and hands an ImageUploadTask to
 * TaskRunner's executor.
 */
package app.feedback;

import android.view.View;

import app.ui.dialog.DialogUtils;
import app.util.TaskRunner;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackActivity;

public class SubmitClickListener implements View.OnClickListener
{

	/* Field */
	public final FeedbackActivity activity;

	/**
	 * Constructs an instance with parent activity.
	 * @param activity the parent activity.
	 */
	public SubmitClickListener(FeedbackActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		// The list must be cleared first because ImageUploadCallback compares its size with the
		// image count, and URLs left from an earlier attempt would trigger submission too early.
		activity.uploadedImageUrls.clear();
		activity.submitCancelled = false;
		DialogUtils.showProgressWithListener(activity, R.string.waiting, true, new LoadingCancelListener(activity));

		ImageUploadTask task = new ImageUploadTask(activity);
		TaskRunner.executor.execute(task);
	}
}
