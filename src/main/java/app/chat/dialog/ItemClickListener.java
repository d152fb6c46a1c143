/*
 * Click listener bound to one OrderAdapter row that passes the row's position, fixed when the row
 * was bound, to the adapter's item click listener.
 */
package app.chat.dialog;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    public final int position;
    public final OrderAdapter adapter;

    public ItemClickListener(OrderAdapter orderAdapter, int position) {
        this.adapter = orderAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The click is dropped while no item listener is set.
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(position);
        }
    }
}
