/*
 * Copies the current order number from the detail activity's model to the system clipboard, then
 * confirms with a short copy_success toast.
 */
package app.accompany;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.ui.dialog.DialogUtils;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyDetailActivity;

/**
 * 复制订单编号点击事件监听器
 */
public class AccompanyCopyOrderNoClickListener implements View.OnClickListener  {
    public final AccompanyDetailActivity activity;

    public AccompanyCopyOrderNoClickListener(AccompanyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Label" is only the clip's description. orderNo is read at click time, so a detail
        // response must already have set model.
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", activity.model.orderNo));
        DialogUtils.showToastMessageRes(activity, R.string.copy_success, Toast.LENGTH_SHORT);
    }
}
