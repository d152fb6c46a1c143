/*
 * Shows a single-choice list of strings where only the row at selectedIndex shows its check mark.
 * Each bind gives the row an ItemClickListener for its position, which reports the click, stores
 * that position as selectedIndex and rebinds the whole list so the mark moves.
 */
package d.j.a.a.g.temp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseListAdapter;

import com.dornezo.yunyutong.doctor.R;

public class SelectAdapter extends BaseListAdapter {
    public Context context;
    /**
     * Starts at 0, so the first row is marked before any click.
     */
    public int selectedIndex = 0;

    public SelectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_data, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.nameView.setText((String) items.get(position));
        // Both branches set visibility because recycled holders keep the state of the row they
        // last showed.
        if (position == selectedIndex) {
            holder.checkView.setVisibility(View.VISIBLE);
        }
        else {
            holder.checkView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new ItemClickListener(this, position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView checkView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            checkView = itemView.findViewById(R.id.ivSelected);
        }
    }
}
