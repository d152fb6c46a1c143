/*
 * Click handler that asks the detail activity to query schedule information for the current
 * order's accompanyTime, passing false as the last argument. It reads activity.model at click
 * time, so the model must already be loaded.
 */
package app.accompany;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

/**
 * 修改陪诊时间点击事件监听器
 */
public class AccompanyChangeTimeClickListener implements View.OnClickListener {
    public final AccompanyDetailActivity activity;

    public AccompanyChangeTimeClickListener(AccompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccompanyDetailActivity.queryScheduleInfo(activity, activity.model.accompanyTime, false);
    }
}
