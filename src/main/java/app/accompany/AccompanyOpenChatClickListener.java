/*
 * Opens the chat screen for the order shown on the detail page. It passes the numeric id that the
 * detail callback read from the response's id field. The model must be loaded before the click,
 * because the id is read at that moment.
 */
package app.accompany;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyChatActivity;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

/**
 * 进入陪诊对话点击事件监听器
 */
public class AccompanyOpenChatClickListener implements View.OnClickListener {
    public final AccompanyDetailActivity activity;

    public AccompanyOpenChatClickListener(AccompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccompanyChatActivity.start(activity, activity.model.id);
    }
}
