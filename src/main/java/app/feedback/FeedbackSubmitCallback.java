package app.feedback;

import android.text.TextUtils;
import android.widget.Toast;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackActivity;

import org.json.JSONException;

/**
 * Handles the server's reply to the feedback submission and always closes the progress dialog.
 */
public class FeedbackSubmitCallback extends MainThreadResponseHandler
{

	/* Field */
	public final FeedbackActivity activity;

	/**
	 * Constructs an instance with parent activity.
	 * @param activity the parent activity.
	 */
	public FeedbackSubmitCallback(FeedbackActivity activity)
	{
		super();
		this.activity = activity;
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
		DialogUtils.showToastTitledRes(activity, 0, R.string.time_out, Toast.LENGTH_SHORT);
		DialogUtils.dismissProgress();
	}

	/**
	 * Called when the request has succeeded.
	 *
	 * @param content the response.
	 */
	@Override
	public void onSuccess(String content)
	{
		try
		{
			JsonResponse response = new JsonResponse(content);
			// The activity is closed only on success. On failure the server's msg is shown when it
			// is present, and the timeout text otherwise.
			if (response.optBoolean("success"))
			{
				DialogUtils.showToastMessageRes(activity, R.string.submit_success, Toast.LENGTH_SHORT);
				activity.finish();
			}
			else
			{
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
		catch (JSONException e)
		{
			DialogUtils.showToastMessageRes(activity, R.string.time_out, Toast.LENGTH_SHORT);
		}
		finally
		{
			DialogUtils.dismissProgress();
		}
	}
}
