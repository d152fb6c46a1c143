/*
 * Handles a tap on a folder row. It moves the check mark to that row, then switches the picker
 * activity's image grid to the folder's images and closes the folder popup.
 */
package app.imagepicker.adapter;

import android.text.TextUtils;
import android.view.View;

import com.dornezo.yunyutong.doctor.imagepicker.activity.ImagePickerActivity;

import app.imagepicker.model.ImageFolder;

public class FolderClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final int position;

    public FolderClickListener(FolderAdapter folderAdapter, int i) {
        this.adapter = folderAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        FolderAdapter folderAdapter = this.adapter;
        folderAdapter.selectedIndex = this.position;
        // A full rebind is needed because two rows change: the old check mark hides and the new
        // one shows.
        folderAdapter.notifyDataSetChanged();
        FolderAdapter.OnFolderClickListener onFolderClickListener = this.adapter.listener;
        int i = this.position;
        ImagePickerActivity imagePickerActivity = (ImagePickerActivity) onFolderClickListener;
        // The same position indexes the activity's folderList, so that list must keep the order of
        // the adapter's folders.
        ImageFolder imageFolder = imagePickerActivity.folderList.get(i);
        String name = imageFolder.name;
        if (!TextUtils.isEmpty(name)) {
            imagePickerActivity.folderNameView.setText(name);
        }
        // The list is refilled in place rather than replaced, and the image adapter is then told
        // to rebind.
        imagePickerActivity.imageList.clear();
        imagePickerActivity.imageList.addAll(imageFolder.images);
        imagePickerActivity.imageAdapter.notifyDataSetChanged();
        // Dismissing the popup fires the dismiss listener that FolderListUpdater installed.
        imagePickerActivity.folderPopupWindow.dismiss();
    }
}
