/*
 * Closes the about-us screen when the bound view is tapped, by finishing AboutUsActivity without
 * setting a result.
 */
package app.ui.setting.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.setting.AboutUsActivity;

public class AboutUsBackListener implements View.OnClickListener {
    public final AboutUsActivity activity;

    public AboutUsBackListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
