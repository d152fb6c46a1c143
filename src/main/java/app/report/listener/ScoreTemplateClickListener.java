/*
 * Lets the user pick a reply template for ScoreActivity's current interpretation result type and
 * copies that template's content into the reply field. The type, 0 to 3, selects one of four
 * cached template lists on the activity. A list that is still null triggers loadTemplates, an
 * empty list shows a no-template toast, and a non-empty list opens a bottom sheet of titles.
 */
package app.report.listener;

import android.view.View;

import app.chat.model.TempItem;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ListBottomSheetDialog;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.report.ScoreActivity;

import java.util.ArrayList;
import java.util.List;

public class ScoreTemplateClickListener implements View.OnClickListener {
    public final ScoreActivity activity;

    public ScoreTemplateClickListener(ScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Stays null for any result type other than 0 to 3. A null list then triggers a load
        // instead of opening a picker.
        List<TempItem> templates = null;
        if (this.activity.interpretResultType == 0) {
            templates = this.activity.templatesForType0;
        } else if (this.activity.interpretResultType == 1) {
            templates = this.activity.templatesForType1;
        } else if (this.activity.interpretResultType == 2) {
            templates = this.activity.templatesForType2;
        } else if (this.activity.interpretResultType == 3) {
            templates = this.activity.templatesForType3;
        }
        if (templates == null) {
            this.activity.loadTemplates(this.activity.interpretResultType, true);
        } else if (templates.size() == 0) {
            DialogUtils.showToastMessageRes(this.activity, R.string.no_temp_tips, 0);
        } else {
            // Titles are collected in template order, so the position picked in the sheet maps
            // straight back to the same index in the list.
            ArrayList<String> titles = new ArrayList<>();
            for (TempItem item : templates) {
                titles.add(item.title);
            }
            // A final copy is taken for the anonymous listener, since templates is reassigned
            // above and so cannot be captured itself.
            final List<TempItem> items = templates;
            new ListBottomSheetDialog(this.activity, this.activity.getString(R.string.select_temp), new ListBottomSheetDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(int pos) {
                    ScoreTemplateClickListener.this.activity.contentEdit.setText(items.get(pos).content);
                }
            }, titles, 0).show();
        }
    }
}
