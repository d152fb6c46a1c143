/*
 * Switches the main screen's pager from its bottom radio group, setting the status-bar style to
 * match the page.
 */
package app.chat.listener;

import android.widget.RadioGroup;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.MainActivity;

public class HomeTabListener implements RadioGroup.OnCheckedChangeListener {
    public final MainActivity activity;

    public HomeTabListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The home button shows page 0 with the light-status-bar flag set.
        if (checkedId == R.id.rbHome) {
            activity.setLightStatusBar(true);
            activity.pageViewPager.setCurrentItem(0);
            return;
        }
        // Every other id, not one specific button, shows page 2 with the light-status-bar flag
        // cleared.
        activity.setLightStatusBar(false);
        activity.pageViewPager.setCurrentItem(2);
    }
}
