/*
 * Shows the app version, read through AppUpdateUtil and prefixed with "V", and opens
 * VersionHistoryActivity when the version description is tapped; the title bar's back action goes
 * to AboutUsBackListener.
 */
package com.dornezo.yunyutong.doctor.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.common.core.base.update.AppUpdateUtil;
import app.ui.base.BaseActivity;
import app.ui.setting.listener.AboutUsBackListener;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    public TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new AboutUsBackListener(this));

        versionText = findViewById(R.id.tvVersion);
        versionText.setText("V" + AppUpdateUtil.getVersionName(this));

        findViewById(R.id.tvVersionDesc).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the version description is registered with this listener, so it is the only id
        // handled.
        switch (view.getId()) {
            case R.id.tvVersionDesc:
                launchActivity(this, VersionHistoryActivity.class);
                break;
        }
    }

}
