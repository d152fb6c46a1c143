/*
 * Row click handler for the main accompany list. On each click it fetches the item at the given
 * index from adapter.items as an AccompanyRecord; the constructor keeps only the adapter.
 */
package app.accompany;

import app.ui.base.BaseListAdapter;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyActivity;

/**
 * 单项陪诊预约信息点击事件监听器
 */
public class AccompanyOrderItemClickListener implements BaseListAdapter.OnItemClickListener {
    public final OrderListAdapter adapter;

    public AccompanyOrderItemClickListener(AccompanyActivity activity, OrderListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(int index) {
        // An index outside items, or an item that is not an AccompanyRecord, makes this line
        // throw.
        AccompanyRecord order = (AccompanyRecord) adapter.items.get(index);
    }
}
