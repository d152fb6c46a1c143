package app.feedback;

import android.text.TextUtils;
import android.widget.Toast;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackActivity;

import java.io.File;

import org.json.JSONException;

/**
 * Callback for one image upload. Each call advances uploadReplyCount, and the batch ends when
 * uploadReplyCount equals the adapter count minus 1, since the last item is the add tile.
 */
public class ImageUploadCallback extends MainThreadResponseHandler
{

	/* Fields */
	public final FeedbackActivity activity;
	public final File file;

	/**
	 * Constructs an instance with parent context.
	 * @param activity the parent activity.
	 * @param file the uploaded file.
	 */
	public ImageUploadCallback(FeedbackActivity activity, File file)
	{
		super();
		this.activity = activity;
		this.file = file;
	}

	/**
	 * Called when the request has failed.
	 *
	 * @param error the reason.
	 * @param content the response.
	 */
	@Override
	public void onFailure(Throwable error, String content)
	{
		// The file is deleted whether the upload succeeds or fails.
		file.delete(); //delete temp.
		activity.uploadReplyCount++;
		if (activity.uploadReplyCount == activity.imageAdapter.getItemCount() - 1)
		{
			DialogUtils.dismissProgress();
			DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Called when the request has succeeded.
	 *
	 * @param content the response.
	 */
	@Override
	public void onSuccess(String content)
	{
		file.delete(); //delete temp.
		activity.uploadReplyCount++;
		try
		{
			JsonResponse response = new JsonResponse(content);
			if (response.optBoolean("success"))
			{
				activity.uploadedImageUrls.add(response.optString("data"));
				// Feedback is submitted only once every image has uploaded. For example, with 3
				// images and a count of 4, the third URL stored triggers the submit.
				if (activity.uploadedImageUrls.size() == activity.imageAdapter.getItemCount() - 1)
				{
					FeedbackActivity.submitFeedback(activity, activity.uploadedImageUrls);
				}
				else
				{
					// This is the last reply, but some uploads failed, so the user is told and
					// nothing is submitted.
					if (activity.uploadReplyCount == activity.imageAdapter.getItemCount() - 1)
					{
						DialogUtils.dismissProgress();
						DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
					}
				}
			}
			else
			{
				// An error toast is shown only when the last reply arrives, so a batch of failures
				// produces a single message.
				if (activity.uploadReplyCount == activity.imageAdapter.getItemCount() - 1)
				{
					DialogUtils.dismissProgress();
					if (!TextUtils.isEmpty(response.optString("msg")))
					{
						DialogUtils.postToast(activity, "", response.optString("msg"), Toast.LENGTH_SHORT);
					}
					else
					{
						DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
					}
				}

			}
		}
		catch (JSONException e)
		{
			if (activity.uploadReplyCount == activity.imageAdapter.getItemCount() - 1)
			{
				DialogUtils.dismissProgress();
				DialogUtils.showToastTitledRes(activity, 0, R.string.time_out, Toast.LENGTH_SHORT);
			}
		}
	}
}
