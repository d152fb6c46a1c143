/*
 * Item click handler for the daily order list that does nothing on any click; the activity passed
 * in is not stored.
 */
package app.accompany;

import app.ui.base.BaseListAdapter;
import com.dornezo.yunyutong.doctor.ui.accompany.DailyOrderActivity;

/**
 * 表单中所有条目点击事件是一个无操作的监听器
 */
public class DailyOrderNoOpItemClickListener implements BaseListAdapter.OnItemClickListener {

    public DailyOrderNoOpItemClickListener(DailyOrderActivity activity) {
    }

    @Override
    public void onItemClick(int index) {
    }
}
