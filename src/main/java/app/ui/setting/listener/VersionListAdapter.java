/*
 * RecyclerView adapter for the version history list, built on BaseListAdapter's items, each of
 * which is an Attachment. Each bound row shows a version name and a formatted update time. It also
 * gets a fresh VersionItemClickListener carrying its position, so taps reach the adapter's
 * itemClickListener.
 */
package app.ui.setting.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.Attachment;
import app.ui.base.BaseListAdapter;
import app.util.text.TextHelper;

import b.b.k.SharedHelpers;

import com.dornezo.yunyutong.doctor.R;

public class VersionListAdapter extends BaseListAdapter {
    public Context context;

    public VersionListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VersionViewHolder viewHolder = (VersionViewHolder) holder;
        Attachment versionModel = (Attachment) this.items.get(position);
        // The url field is shown after a V prefix, so a url of 2.1.0 reads V2.1.0.
        viewHolder.versionName.setText(TextHelper.newBuilder("V").append(versionModel.url).toString());
        // The size field goes through SharedHelpers.formatTime with the pattern yyyy-MM-dd and is
        // shown after a fixed update-time label.
        viewHolder.updateTime.setText(TextHelper.newBuilder("更新时间 ").append(SharedHelpers.formatTime(versionModel.size, "yyyy-MM-dd")).toString());
        // A new listener is set on every bind, replacing the one from the row's earlier position
        // when views are recycled.
        viewHolder.itemView.setOnClickListener(new VersionItemClickListener(this, position));
        // The last row hides its divider, and every other row shows it, so recycled views get
        // reset.
        if (position == getItemCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VersionViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_version, parent, false));
    }

    public class VersionViewHolder extends RecyclerView.ViewHolder {
        public TextView versionName;
        public TextView updateTime;
        public View divider;

        public VersionViewHolder(View v) {
            super(v);
            this.versionName = v.findViewById(R.id.tvVersionName);
            this.updateTime = v.findViewById(R.id.tvUpdateTime);
            this.divider = v.findViewById(R.id.viewDivider);
        }
    }
}
