/*
 * Shows one version record passed in the "intent_version_model" extra. It reads the Attachment
 * fields the way VersionHistoryActivity fills them: url holds the version name, size holds the
 * update time and fileName holds the update notes.
 */
package com.dornezo.yunyutong.doctor.ui.setting;

import android.os.Bundle;
import android.widget.TextView;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.chat.model.Attachment;
import app.ui.base.BaseActivity;
import app.ui.setting.listener.VersionDetailBackListener;
import app.util.text.TextHelper;

public class VersionDetailActivity extends BaseActivity {

    public Attachment versionModel;

    public TextView versionNameText;

    public TextView updateTimeText;

    public TextView updateContentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read before any view is bound, and versionModel is used directly below, so
        // whoever starts this screen must supply it.
        versionModel = getIntent().getParcelableExtra("intent_version_model");
        setContentView(R.layout.activity_version_detail);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new VersionDetailBackListener(this));
        versionNameText = findViewById(R.id.tvVersionName);
        updateTimeText = findViewById(R.id.tvUpdateTime);
        updateContentText = findViewById(R.id.tvUpdateContent);

        versionNameText.setText(TextHelper.newBuilder("V").append(versionModel.url).toString());
        // size is formatted as a date with the pattern yyyy-MM-dd and appended after the
        // update-time label.
        updateTimeText.setText(TextHelper.newBuilder("更新时间 ")
                .append(SharedHelpers.formatTime(versionModel.size, "yyyy-MM-dd")).toString());
        updateContentText.setText(versionModel.fileName);
    }
}
