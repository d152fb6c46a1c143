/*
 * Opens a dialog for adding a remark to the current order on the detail screen. The layout is
 * inflated anew on each click and wrapped in a ViewDialog. Its close button cancels the dialog,
 * and its save button passes the typed text and the dialog to
 * AccompanyDetailActivity.createRemark.
 */
package app.accompany;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.ui.dialog.ViewDialog;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

/**
 * 陪诊添加评论的对话框的点击事件监听器
 */
public class AccompanyRemarkDialogClickListener implements View.OnClickListener {
    public final AccompanyDetailActivity activity;

    public AccompanyRemarkDialogClickListener(AccompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final View view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_accompany_remark, null, false);
        final ViewDialog dialog = new ViewDialog(activity, view);
        // The text field is looked up through the dialog rather than the inflated view, so it is
        // found only once the dialog holds that view as its content.
        final EditText contentEdit = dialog.findViewById(R.id.etContent);

        // 关闭按钮点击事件监听器
        view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // 保存按钮点击事件监听器
        view.findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save does not close the dialog itself; the dialog is handed to createRemark
                // together with the text read at tap time, which may be empty.
                AccompanyDetailActivity.createRemark(activity, contentEdit.getText().toString(), dialog);
            }
        });

        dialog.show();
    }
}
