/*
 * Handles a tap on a grid cell. For an image it opens the full-screen preview at that image. For
 * the camera tile it opens the camera, or shows the selection limit when it has been reached.
 */
package app.imagepicker.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.imagepicker.activity.ImagePickerActivity;
import com.dornezo.yunyutong.doctor.imagepicker.activity.ImagePreActivity;

import app.imagepicker.config.SelectedImages;
import app.imagepicker.preview.PreviewDataHolder;

public class ImageClickListener implements View.OnClickListener {
    public final ImageAdapter adapter;
    public final int position;

    public ImageClickListener(ImageAdapter imageAdapter, int i) {
        this.adapter = imageAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        ImageAdapter.OnImageItemClickListener onImageItemClickListener = this.adapter.listener;
        int i = this.position;
        ImagePickerActivity imagePickerActivity = (ImagePickerActivity) onImageItemClickListener;
        if (!imagePickerActivity.showCamera || i != 0) {
            if (imagePickerActivity.imageList != null) {
                // The preview gets the same list object through the PreviewDataHolder singleton,
                // not through intent extras.
                PreviewDataHolder.getInstance().images = imagePickerActivity.imageList;
                Intent intent = new Intent(imagePickerActivity, ImagePreActivity.class);
                // The index skips the camera tile, so grid position 4 with the camera on becomes
                // image 3.
                if (imagePickerActivity.showCamera) {
                    intent.putExtra("imagePosition", i - 1);
                } else {
                    intent.putExtra("imagePosition", i);
                }
                // The result returns to the activity under REQUEST_PREVIEW.
                imagePickerActivity.startActivityForResult(intent, ImagePickerActivity.REQUEST_PREVIEW);
            }
        } else if (SelectedImages.getInstance().selectedPaths.size() < SelectedImages.getInstance().maxCount) {
            imagePickerActivity.openCamera();
        } else {
            Toast.makeText(imagePickerActivity, String.format(imagePickerActivity.getString(R.string.select_image_max), new Object[]{Integer.valueOf(imagePickerActivity.maxCount)}), Toast.LENGTH_SHORT).show();
        }
    }
}
