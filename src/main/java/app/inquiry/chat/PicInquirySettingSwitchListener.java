/*
 * Reacts to the picture inquiry switch. Turning it on shows the price field and the confirm button
 * and fills the field with the activity's price; turning it off hides both.
 */
package app.inquiry.chat;

import android.view.View;
import android.widget.CompoundButton;

import app.util.text.TextHelper;
import com.dornezo.yunyutong.doctor.ui.inquiry.PicInquirySettingActivity;

public class PicInquirySettingSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final PicInquirySettingActivity activity;

    public PicInquirySettingSwitchListener(PicInquirySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.confirmButton.setVisibility(View.VISIBLE);
            activity.priceLayout.setVisibility(View.VISIBLE);
            activity.priceInput.setText(TextHelper.newBuilder("").append(activity.price).toString());
        }
        else {
            // Switching off sends the change at once with false, with no confirm step, while
            // switching on waits for the confirm button.
            activity.confirmButton.setVisibility(View.GONE);
            activity.priceLayout.setVisibility(View.GONE);
            //关闭
            PicInquirySettingActivity.updateTextInquiry(activity, false);
        }
    }
}
