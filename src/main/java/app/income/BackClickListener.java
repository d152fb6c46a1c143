/*
 * Makes a tapped view on the withdraw screen act like the back key by forwarding the click to the
 * activity's onBackPressed.
 */
package app.income;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.income.WithdrawActivity;

public class BackClickListener implements View.OnClickListener {
    public final WithdrawActivity activity;

    public BackClickListener(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
