/*
 * Forwards a report row's click to the adapter's itemClickListener, passing the position captured
 * at bind time. Nothing happens while no listener is set.
 */
package app.home;

import android.view.View;

/**
 * 报告项点击事件监听器
 */
public class ReportClickListener implements View.OnClickListener {

    public final ReportAdapter adapter;
    public final int position;

    public ReportClickListener(ReportAdapter adapter, int position) {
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
