/*
 * Lets the user pick a reply template for the current result type and copies its content into the
 * reply input. The list is chosen from the activity's four cached lists by resultType 0 to 3. A
 * null list means the list has not been loaded, so loadTemplates(resultType, true) is called. An
 * empty list shows a no-templates toast. Any other list opens a bottom sheet of titles with the
 * last choice preselected.
 */
package app.report.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.report.InterpretActivity;

import app.chat.model.TempItem;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ListBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class InterpretTempSelectClick implements View.OnClickListener {

    public final InterpretActivity activity;

    public InterpretTempSelectClick(InterpretActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<TempItem> tempItemList = null;
        // A resultType outside 0 to 3 also leaves the list null, so it goes to loadTemplates as
        // well.
        if (activity.resultType == 0x00) {
            tempItemList = activity.templatesType0;
        } else if (activity.resultType == 0x01) {
            tempItemList = activity.templatesType1;
        } else if (activity.resultType == 0x02) {
            tempItemList = activity.templatesType2;
        } else if (activity.resultType == 0x03) {
            tempItemList = activity.templatesType3;
        }
        if (tempItemList == null) {
            activity.loadTemplates(activity.resultType, true);
        } else {
            if (tempItemList.size() == 0) {
                DialogUtils.showToastMessageRes(activity, R.string.no_temp_tips, 0);
            } else {
                ArrayList<String> contents = new ArrayList<>();
                for (TempItem item : tempItemList) {
                    contents.add(item.title);
                }
                // The anonymous listener needs a final copy. Sheet positions match list positions
                // because the titles were added in list order.
                final List<TempItem> items = tempItemList;
                new ListBottomSheetDialog(activity,
                        activity.getString(R.string.select_temp), new ListBottomSheetDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int which) {
                        // The index is kept so that the next sheet opens with this template
                        // preselected.
                        activity.selectedTemplateIndex = which;
                        activity.contentInput.setText(items.get(which).content);
                    }
                }, contents, activity.selectedTemplateIndex).show();
            }
        }
    }
}
