/*
 * Sends the selected template's content straight away as a type 0 message and cancels the template
 * dialog, unlike the select action, which only fills the input box.
 */
package app.chat.listener;

import android.view.View;
import android.widget.Toast;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import app.chat.model.MessageTempModel;
import app.ui.dialog.DialogUtils;

public class TempSendListener implements View.OnClickListener {

    public final ChatFragment fragment;

    public TempSendListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // An empty adapter shows a toast and leaves the dialog open; otherwise selectedPosition
        // must index an existing template.
        if (fragment.tempAdapter.getItemCount() <= 0) {
            DialogUtils.showToastMessageRes(fragment.getContext(), R.string.please_add_temp_first, Toast.LENGTH_SHORT);
        } else {
            ChatFragment.sendMessage(fragment, 0, ((MessageTempModel) fragment.tempAdapter.getItem(fragment.tempAdapter.selectedPosition)).content);
            fragment.tempDialog.cancel();
        }
    }

}
