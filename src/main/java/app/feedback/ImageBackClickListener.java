package app.feedback;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.feedback.ImageActivity;

/**
 * The back button delegates to onBackPressed so the image screen follows normal back handling.
 */
public class ImageBackClickListener implements View.OnClickListener
{

	/* Field */
	public final ImageActivity activity;

	/**
	 * Constructs an instance with parent activity.
	 *
	 * @param activity the parent activity.
	 */
	public ImageBackClickListener(ImageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.onBackPressed();
	}
}
