/*
 * Passes a click on the ID card screen's back button to onBackPressed, so it acts like the system
 * back key.
 */
package app.income;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.income.SendIDCardActivity;

/**
 * 返回按钮监听器
 */
public class SendIdCardBackListener implements View.OnClickListener {

    public final SendIDCardActivity activity;

    public SendIdCardBackListener(SendIDCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
