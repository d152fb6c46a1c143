/*
 * Handles a tap on a cell's check control, or on the camera tile. For an image it applies the
 * single-type rule and adds the path to SelectedImages, reporting the maximum when that fails,
 * then refreshes the activity's selection display. For the camera tile it opens the camera while
 * fewer paths are selected than the limit.
 */
package app.imagepicker.adapter;

import android.view.View;
import android.widget.Toast;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.imagepicker.activity.ImagePickerActivity;

import app.imagepicker.config.SelectedImages;
import app.imagepicker.model.ImagePreviewItem;

import java.util.ArrayList;

public class ImageCheckListener implements View.OnClickListener {
    public final ImageAdapter adapter;
    public final int position;

    public ImageCheckListener(ImageAdapter imageAdapter, int i) {
        this.adapter = imageAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        ImageAdapter.OnImageItemClickListener onImageItemClickListener = this.adapter.listener;
        int i = this.position;
        ImagePickerActivity imagePickerActivity = (ImagePickerActivity) onImageItemClickListener;
        // With the camera on, position 0 is the tile; every other position is an image.
        if (!imagePickerActivity.showCamera || i != 0) {
            ImagePreviewItem imagePreviewItem = imagePickerActivity.imageAdapter.getItem(i);
            if (imagePreviewItem != null) {
                String path = imagePreviewItem.path;
                if (imagePickerActivity.singleType) {
                    ArrayList<String> selected = SelectedImages.getInstance().selectedPaths;
                    // The path is compared only with the first selected path; a mismatch shows a
                    // toast and returns before refreshSelection.
                    if (!selected.isEmpty() && !SelectedImages.isSameType(path, selected.get(0))) {
                        Toast.makeText(imagePickerActivity, imagePickerActivity.getString(R.string.single_type_choose), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // When addImagePath returns false, a toast shows the activity's maxCount.
                if (SelectedImages.getInstance().addImagePath(path)) {
                    // Only this cell is rebound, because only its selection mark changes.
                    imagePickerActivity.imageAdapter.notifyItemChanged(i);
                } else {
                    Toast.makeText(imagePickerActivity, String.format(imagePickerActivity.getString(R.string.select_image_max), new Object[]{Integer.valueOf(imagePickerActivity.maxCount)}), Toast.LENGTH_SHORT).show();
                }
            }
            // This also runs when adding failed or the item was null.
            imagePickerActivity.refreshSelection();
        } else if (SelectedImages.getInstance().selectedPaths.size() < SelectedImages.getInstance().maxCount) {
            imagePickerActivity.openCamera();
        } else {
            Toast.makeText(imagePickerActivity, String.format(imagePickerActivity.getString(R.string.select_image_max), new Object[]{Integer.valueOf(imagePickerActivity.maxCount)}), Toast.LENGTH_SHORT).show();
        }
    }
}
