package d.j.a.a.g.temp;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    public final SelectAdapter adapter;
    public final int position;

    public ItemClickListener(SelectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(position);
        }
        // The selection is stored after the callback runs, so a listener reading selectedIndex
        // still sees the previous row.
        adapter.selectedIndex = position;
        // refresh the list so the selection mark moves to the clicked row
        adapter.notifyDataSetChanged();
    }
}
