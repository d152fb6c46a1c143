/*
 * Sends a click on the finish-service button to the detail screen's static finishService, passing
 * the activity that owns the button.
 */
package app.accompany;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

/**
 * 完成服务按钮点击事件监听器
 */
public class FinishServiceListener implements View.OnClickListener {
    public final AccompanyDetailActivity activity;

    public FinishServiceListener(AccompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccompanyDetailActivity.finishService(activity);
    }
}
