/*
 * Click handler that forwards a view click to the given GuideTodayActivity's back handling, as if
 * the back key were pressed.
 */
package app.chat.dialog;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.blood.GuideTodayActivity;

public class BackClickListener implements View.OnClickListener {

    public final GuideTodayActivity activity;

    public BackClickListener(GuideTodayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
