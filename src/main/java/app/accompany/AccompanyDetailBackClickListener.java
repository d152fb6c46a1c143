/*
 * Back button click handler for the order detail screen; each click just calls the activity's
 * onBackPressed.
 */
package app.accompany;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

/**
 * 陪诊订单详情返回按钮点击事件监听器
 */
public class AccompanyDetailBackClickListener implements View.OnClickListener {
    public final AccompanyDetailActivity activity;

    public AccompanyDetailBackClickListener(AccompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
