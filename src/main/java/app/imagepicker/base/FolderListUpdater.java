/*
 * Applies a finished folder scan to the picker activity. The first folder's images go into the
 * grid, and the folder popup is built from a copy of the list, with the activity set as its
 * adapter's listener. Then the selection display is refreshed. The progress dialog is closed in
 * every case, even when no folder was found.
 */
package app.imagepicker.base;

import android.widget.PopupWindow;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.imagepicker.activity.ImagePickerActivity;

import app.imagepicker.model.ImageFolder;
import app.imagepicker.popup.FolderPopupWindow;
import app.ui.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderListUpdater implements Runnable {

    public final ImagePickerActivity.FolderLoadCallback callback;
    public final List folders;

    public FolderListUpdater(ImagePickerActivity.FolderLoadCallback folderLoadCallback, List list) {
        this.callback = folderLoadCallback;
        this.folders = list;
    }

    @Override
    public void run() {
        // With no folders, the grid and popup are left as they are.
        if (!this.folders.isEmpty()) {
            // The first folder fills the grid at first; FolderClickListener changes it later.
            this.callback.activity.imageList.addAll(((ImageFolder) folders.get(0)).images);
            this.callback.activity.imageAdapter.notifyDataSetChanged();
            this.callback.activity.folderList = new ArrayList(this.folders);
            this.callback.activity.folderPopupWindow = new FolderPopupWindow(this.callback.activity, this.callback.activity.folderList);
            this.callback.activity.folderPopupWindow.setAnimationStyle(R.style.imageFolderAnimator);
            ImagePickerActivity activity = this.callback.activity;
            FolderPopupWindow folderPopupWindow = activity.folderPopupWindow;
            // Without this, FolderAdapter attaches no row click listeners.
            folderPopupWindow.adapter.listener = activity;
            folderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Passes state 1 to the activity each time the popup closes, including closes
                    // caused by a folder tap.
                    ImagePickerActivity.setFolderPopupState(FolderListUpdater.this.callback.activity, 1);
                }
            });
            this.callback.activity.refreshSelection();
        }
        DialogUtils.dismissProgress();
    }
}
