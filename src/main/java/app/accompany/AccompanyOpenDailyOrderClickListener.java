/*
 * Opens the daily order list from the main accompany screen. It goes through
 * BaseActivity.launchActivity and passes only the current activity and the DailyOrderActivity
 * class.
 */
package app.accompany;

import android.view.View;

import app.ui.base.BaseActivity;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyActivity;
import com.dornezo.yunyutong.doctor.ui.accompany.DailyOrderActivity;

/**
 * 进入陪诊每日订单点击事件监听器
 */
public class AccompanyOpenDailyOrderClickListener implements View.OnClickListener {
    public final AccompanyActivity activity;

    public AccompanyOpenDailyOrderClickListener(AccompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaseActivity.launchActivity(activity, DailyOrderActivity.class);
    }
}
