/*
 * List adapter that shows NameCount marks as labelled rows inflated from item_mark. Binding sets
 * the label text to the mark's name and tints every compound drawable on the label with the mark's
 * color.
 */
package app.chat.dialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.model.NameCount;
import app.ui.base.BaseListAdapter;

import com.dornezo.yunyutong.doctor.R;

public class MarkAdapter extends BaseListAdapter{
    public Context context;

    public MarkAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MarkViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mark, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MarkViewHolder holder = (MarkViewHolder) viewHolder;
        // Items are cast to NameCount, so the list must hold only that type.
        NameCount mark = (NameCount) items.get(i);
        holder.label.setText(mark.name);
        // getCompoundDrawables returns four slots (left, top, right, bottom); empty slots are null
        // and are skipped below.
        Drawable[] drawables = holder.label.getCompoundDrawables();
        for (int x = 0; x < drawables.length; x++) {
            // SRC_IN keeps each drawable's shape and paints it entirely in mark.color.
            if (drawables[x] != null)
                drawables[x].setColorFilter(new PorterDuffColorFilter(mark.color, PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * Holds the row's label, looked up once per inflated row so binding does not search the view
     * tree again.
     */
    public class MarkViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public MarkViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.tvMark);
        }
    }
}
