/*
 * On each click, shows the photo-taking example by calling the static
 * SendIDCardActivity.showShootExample with the held activity.
 */
package app.income;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.income.SendIDCardActivity;

/**
 * 查看拍摄示例监听器
 */
public class ShootExampleClickListener implements View.OnClickListener {

    public final SendIDCardActivity activity;

    public ShootExampleClickListener(SendIDCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SendIDCardActivity.showShootExample(activity);
    }
}
