/*
 * Sends a click on the finish-order button to the detail screen's static queryFinishOrderMessage,
 * passing the activity that owns the button.
 */
package app.accompany;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

/**
 * 完成订单按钮点击事件监听器：先取结束订单的提示，再确认结束
 */
public class FinishOrderListener implements View.OnClickListener {
    public final AccompanyDetailActivity activity;

    public FinishOrderListener(AccompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccompanyDetailActivity.queryFinishOrderMessage(activity);
    }
}
