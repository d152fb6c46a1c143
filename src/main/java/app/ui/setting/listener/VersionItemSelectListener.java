/*
 * Opens the detail screen for a tapped version row. The Attachment at that position in the
 * activity's versionAdapter items is put in the intent under intent_version_model.
 * BaseActivity.launchThrottled then starts VersionDetailActivity with that intent.
 */
package app.ui.setting.listener;

import android.content.Intent;

import app.ui.base.BaseActivity;
import app.ui.base.BaseListAdapter;
import app.chat.model.Attachment;

import com.dornezo.yunyutong.doctor.ui.setting.VersionDetailActivity;
import com.dornezo.yunyutong.doctor.ui.setting.VersionHistoryActivity;

public class VersionItemSelectListener implements BaseListAdapter.OnItemClickListener {
    public final VersionHistoryActivity activity;

    public VersionItemSelectListener(VersionHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int pos) {
        Intent intent = new Intent();
        intent.putExtra("intent_version_model", (Attachment) this.activity.versionAdapter.items.get(pos));
        BaseActivity.launchThrottled(this.activity, intent, VersionDetailActivity.class, true);
    }
}
