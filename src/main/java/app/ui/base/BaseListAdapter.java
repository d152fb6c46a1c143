/*
 * RecyclerView adapter base that keeps rows in an untyped list. Every change to the list is made
 * under a lock and followed by a full notifyDataSetChanged. Subclasses read items by position when
 * binding, and the owner sets an OnItemClickListener to receive row clicks by position.
 */
package app.ui.base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    public List items = new ArrayList();
    public Object lock = new Object();
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    public BaseListAdapter() {
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Using the position as view type gives each position its own type, so a recycled view is only
     * reused at the same position.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        // Stable ids are positions: inserting at index 0 shifts every row's id, so ids follow
        // positions, not items.
        return (long) i;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
     */
    public final Object getItem(int i) {
        return items.get(i);
    }

    public final void addItems(int i, Collection collection) {
        synchronized (lock) {
            // The lock covers only the list change; notifyDataSetChanged runs after it is
            // released.
            items.addAll(i, collection);
        }
        notifyDataSetChanged();
    }

    public final void addItems(Collection collection) {
        // Appends by inserting at the current size.
        addItems(items.size(), collection);
    }

    public final void replaceItems(Collection collection) {
        synchronized (lock) {
            items.clear();
            items.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public final void addItem(int i, Object object) {
        synchronized (lock) {
            items.add(i, object);
        }
        notifyDataSetChanged();
    }

    public final void addItem(Object object) {
        synchronized (lock) {
            items.add(object);
        }
        notifyDataSetChanged();
    }

    public final void removeItem(int i) {
        synchronized (lock) {
            items.remove(i);
        }
        notifyDataSetChanged();
    }

    public final void clearItems() {
        synchronized (lock) {
            items.clear();
        }
        notifyDataSetChanged();
    }
}
