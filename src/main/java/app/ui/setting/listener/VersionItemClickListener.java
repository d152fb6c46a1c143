/*
 * Row click handler that VersionListAdapter creates for each bound row. It forwards the position
 * captured at bind time to the adapter's itemClickListener.
 */
package app.ui.setting.listener;

import android.view.View;

public class VersionItemClickListener implements View.OnClickListener {
    public final VersionListAdapter adapter;
    public final int position;

    public VersionItemClickListener(VersionListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.itemClickListener.onItemClick(this.position);
    }
}
