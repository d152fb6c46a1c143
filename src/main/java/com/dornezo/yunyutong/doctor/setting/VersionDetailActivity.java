package com.dornezo.yunyutong.doctor.setting;

import android.os.Bundle;
import android.widget.TextView;

import b.b.k.r;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.common.core.base.BaseActivity;
import app.common.core.base.model.VersionModel;
import app.common.core.base.setting.DetailBackListener;
import app.shared.text.helper.StringBuilderHelper;

public class VersionDetailActivity extends BaseActivity {

    public VersionModel versionModel;

    public TextView versionNameText;

    public TextView updateTimeText;

    public TextView updateContentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionModel = getIntent().getParcelableExtra("intent_version_model");
        setContentView(R.layout.activity_version_detail);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new DetailBackListener(this));
        versionNameText = findViewById(R.id.tvVersionName);
        updateTimeText = findViewById(R.id.tvUpdateTime);
        updateContentText = findViewById(R.id.tvUpdateContent);

        versionNameText.setText(StringBuilderHelper.create("V").append(versionModel.appVersion).toString());
        updateTimeText.setText(StringBuilderHelper.create("更新时间 ")
                .append(r.C2(versionModel.updateTime, "yyyy-MM-dd")).toString());
        updateContentText.setText(versionModel.updateDesc);
    }
}
