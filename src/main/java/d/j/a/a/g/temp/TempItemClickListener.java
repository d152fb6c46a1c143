/*
 * Forwards a template row click to the adapter's itemClickListener with the index bound to that
 * row; unlike ItemClickListener it changes no selection.
 */
package d.j.a.a.g.temp;

import android.view.View;

public class TempItemClickListener implements View.OnClickListener {
    public final TempAdapter adapter;
    public final int position;

    public TempItemClickListener(TempAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(position);
        }
    }
}
