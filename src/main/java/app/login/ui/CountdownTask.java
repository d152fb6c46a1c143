package app.login.ui;

import com.dornezo.yunyutong.doctor.ui.login.LoginActivity;

import java.util.TimerTask;

/** Timer task that decrements the countdown and notifies the handler. */
public class CountdownTask extends TimerTask {
    public final LoginActivity activity;

    public CountdownTask(LoginActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        // countdown is decremented before the check, so a starting value of 60 gives 59 ticks of
        // message 101 followed by one 102.
        if (--activity.countdown > 0) {
            // for next iteration
            activity.countdownHandler.sendEmptyMessage(101);
        } else {
            // ending counting
            activity.countdownHandler.sendEmptyMessage(102);
        }
    }
}
