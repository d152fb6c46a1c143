package app.income;

import android.Manifest;
import android.view.View;

import app.util.DisplayUtils;

import com.dornezo.yunyutong.doctor.ui.income.SendIDCardActivity;

/**
 * 反面卡片选择监听器
 */
public class BackCardPickListener implements View.OnClickListener {

    public final SendIDCardActivity activity;

    public BackCardPickListener(SendIDCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The side is recorded before the permission check so it is still known if the picker
        // opens after permission is granted.
        activity.frontSide = false;
        // Picks an image only when storage and camera permissions are already held; otherwise a
        // request is made with the permission request code.
        if (DisplayUtils.checkAndRequestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, activity.OP_PERMISSION_CODE)) {
            activity.pickImage(false);
        }
    }
}
