/*
 * Timer tick for the password screen's countdown. It decrements the activity's countdownSeconds,
 * then posts message 101 to the activity's countdownHandler while seconds remain, or 102 once the
 * count reaches zero or below.
 */
package app.ui.setting.listener;

import com.dornezo.yunyutong.doctor.ui.setting.ModifyPasswordActivity;

import java.util.TimerTask;

public class ModifyPasswordCountdownTask extends TimerTask {
    public final ModifyPasswordActivity activity;

    public ModifyPasswordCountdownTask(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.countdownSeconds--;
        if (this.activity.countdownSeconds > 0) {
            this.activity.countdownHandler.sendEmptyMessage(101);
        } else {
            this.activity.countdownHandler.sendEmptyMessage(102);
        }
    }
}
