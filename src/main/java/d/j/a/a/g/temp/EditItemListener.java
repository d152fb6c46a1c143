/*
 * Opens an existing template for editing when a template row is clicked; TempItemClickListener
 * calls onItemClick with the row's bound index, which must still be in range of items.
 */
package d.j.a.a.g.temp;

import app.chat.model.TempItem;
import app.ui.base.BaseListAdapter;

import com.dornezo.yunyutong.doctor.ui.temp.EditTempActivity;
import com.dornezo.yunyutong.doctor.ui.temp.TempSettingActivity;

public class EditItemListener implements BaseListAdapter.OnItemClickListener  {
    public final TempSettingActivity activity;
    public final TempAdapter adapter;

    public EditItemListener(TempSettingActivity activity, TempAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(final int location) {
        TempItem item = (TempItem) adapter.items.get(location);
        EditTempActivity.startForTemplate(activity, item, 101);
    }
}
