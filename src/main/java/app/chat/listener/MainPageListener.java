/*
 * Keeps the main screen in step with its pager: the selected page's fragment becomes
 * currentFragment, and the bottom menu checks rbHome for page 0 or rbUser for any other page.
 */
package app.chat.listener;

import androidx.viewpager.widget.ViewPager;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.MainActivity;

public class MainPageListener implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;

    public MainPageListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes pageFragments directly, so the list needs an entry for every pager
        // page.
        activity.currentFragment = activity.pageFragments.get(position);
        if (position == 0) {
            activity.mainMenuGroup.check(R.id.rbHome);
        } else {
            activity.mainMenuGroup.check(R.id.rbUser);
        }
    }
}
