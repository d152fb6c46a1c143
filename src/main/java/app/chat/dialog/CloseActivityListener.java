/*
 * Closes the ConsultActivity it was built with by calling finish on it when the bound view is
 * clicked.
 */
package app.chat.dialog;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.blood.ConsultActivity;

public class CloseActivityListener implements View.OnClickListener {

    public final ConsultActivity activity;

    public CloseActivityListener(ConsultActivity activity) {
        this.activity = activity;
    }

    //　点击按钮关闭页面
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
