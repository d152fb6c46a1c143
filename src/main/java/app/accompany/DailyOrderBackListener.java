/*
 * Makes a view click act like the back button on the daily order screen by calling its
 * onBackPressed.
 */
package app.accompany;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.accompany.DailyOrderActivity;

public class DailyOrderBackListener implements View.OnClickListener {

    public final DailyOrderActivity activity;

    public DailyOrderBackListener(DailyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
