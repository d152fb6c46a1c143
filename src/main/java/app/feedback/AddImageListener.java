/*
 * Handles taps from the feedback screen's image strip. An index of -1 means the add tile was
 * tapped and opens the gallery picker; any other index removes that picked image and refreshes the
 * activity's limit display.
 */
package app.feedback;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import app.ui.base.BaseListAdapter;
import app.ui.dialog.DialogUtils;
import app.util.DisplayUtils;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackActivity;

public class AddImageListener implements BaseListAdapter.OnItemClickListener
{

	/* Field */
	public final FeedbackActivity activity;

	/**
	 * Constructs an instance with parent activity.
	 * @param activity the parent activity.
	 */
	public AddImageListener(FeedbackActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Handles the item click event.
	 *
	 * @param index the position of the target item.
	 */
	@Override
	public void onItemClick(int index)
	{
		if (index == -1)
		{
			// getItemCount() also counts the add tile, so 5 images plus the tile gives 6, which is
			// over 5 and shows the limit toast instead of the picker.
			if (activity.imageAdapter.getItemCount() > 5)
			{
				DialogUtils.showToastMessageRes(activity, R.string.submit_image_limit, Toast.LENGTH_SHORT);
			}
			else if (DisplayUtils.checkPermissions(activity, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 310))
			{
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 301 lets the activity recognise this pick when the result comes
				// back.
				activity.startActivityForResult(intent, 301);
			}
		}
		else
		{
			// Removal comes first so updateImageLimit sees the reduced count.
			activity.imageAdapter.removeItem(index);
			activity.updateImageLimit();
		}
	}
}
