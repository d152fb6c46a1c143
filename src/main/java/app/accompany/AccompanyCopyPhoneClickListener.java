/*
 * Copies the patient's phone number from the detail model through DisplayUtils.copyText. The value
 * is read from activity.model when the click happens, so the model must be set before then.
 */
package app.accompany;

import android.view.View;

import app.util.DisplayUtils;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

/**
 * 复制用户手机号点击事件监听器
 */
public class AccompanyCopyPhoneClickListener implements View.OnClickListener {
    public final AccompanyDetailActivity activity;

    public AccompanyCopyPhoneClickListener(AccompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DisplayUtils.copyText(activity, activity.model.userPhone);
    }
}
