/*
 * Sends a click on the accompany chat screen's back button to the activity's onBackPressed, so it
 * acts the same as the system back key.
 */
package app.accompany;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyChatActivity;

/**
 * 陪诊聊天返回按钮点击事件监听器
 */
public class AccompanyChatBackListener implements View.OnClickListener {
    public final AccompanyChatActivity activity;

    public AccompanyChatBackListener(AccompanyChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
