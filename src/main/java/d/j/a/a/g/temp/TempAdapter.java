/*
 * Binds TempItem rows for one state's template list: title, content and a default marker. Each
 * bind wires two listeners with the row's position: a row click goes through TempItemClickListener
 * to itemClickListener, and a delete icon click goes through DeleteClickListener, which needs
 * listener to be a TempDeleteBridge.
 */
package d.j.a.a.g.temp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.TempItem;
import app.ui.base.BaseListAdapter;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.SwipeDragLayout;

public class TempAdapter extends BaseListAdapter {

    public Context context;

    /**
     * While null, taps on a row's delete icon do nothing.
     */
    public OnTempDeleteListener listener;

    /**
     * Empty marker type; it only carries the activity through TempDeleteBridge.
     */
    public interface OnTempDeleteListener {

    }

    public TempAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new TempViewHolder(LayoutInflater.from(context).inflate(R.layout.item_temp, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int location) {
        TempViewHolder viewHolder = (TempViewHolder) holder;
        // Items must be TempItem instances; any other type fails this cast.
        TempItem item = (TempItem) items.get(location);
        viewHolder.titleView.setText(item.title);
        viewHolder.descView.setText(item.content);
        // Resets the recycled swipe layout before the row shows a different template.
        viewHolder.swipeLayout.reset();
        // Both branches set visibility because holders are reused across templates.
        if (item.isDefault) {
            viewHolder.defaultView.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.defaultView.setVisibility(View.GONE);
        }
        // New listeners on each bind capture the index the row has at this moment.
        viewHolder.itemView.setOnClickListener(new TempItemClickListener(this, location));
        viewHolder.deleteView.setOnClickListener(new DeleteClickListener(this, location));
    }

    public class TempViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descView;
        public ImageView deleteView;
        public TextView defaultView;
        public SwipeDragLayout swipeLayout;

        public TempViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTempTitle);
            descView = itemView.findViewById(R.id.tvTempDesc);
            deleteView = itemView.findViewById(R.id.ivDelete);
            defaultView = itemView.findViewById(R.id.tvDefault);
            swipeLayout = itemView.findViewById(R.id.layoutSwipe);
        }
    }
}
