package app.income;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.income.SendIDCardActivity;

/**
 * 查看拍摄示例监听器
 */
public class SendIdCardCloseListener implements View.OnClickListener {

    /**
     * Despite the class name, clicking shows the shooting example and does not close the screen.
     */
    public final SendIDCardActivity activity;

    public SendIdCardCloseListener(SendIDCardActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        SendIDCardActivity.showShootExample(activity);
    }
}
