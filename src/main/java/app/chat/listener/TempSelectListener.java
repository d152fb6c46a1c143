/*
 * Puts the selected message template into the input box instead of sending it, then closes the
 * template dialog and makes sure text input is showing.
 */
package app.chat.listener;

import android.view.View;
import android.widget.Toast;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import app.chat.model.MessageTempModel;
import app.ui.dialog.DialogUtils;

public class TempSelectListener implements View.OnClickListener {
    public final ChatFragment fragment;

    public TempSelectListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With no templates it only shows a toast; otherwise tempAdapter.selectedPosition must be
        // a valid index into the adapter.
        if (fragment.tempAdapter.getItemCount() <= 0) {
            DialogUtils.showToastMessageRes(fragment.getContext(), R.string.please_add_temp_first, Toast.LENGTH_SHORT);
        } else {
            fragment.inputEdit.setText(((MessageTempModel) fragment.tempAdapter.getItem(fragment.tempAdapter.selectedPosition)).content);

            // Position 0 holds the newest message, since new messages are inserted at index 0.
            fragment.historyList.scrollToPosition(0);
            fragment.tempDialog.cancel();
            // switch from voice input back to text input
            if (fragment.inputMode == 1) {
                fragment.inputMode = 0;
                fragment.inputSwitch.setImageResource(R.drawable.svg_voice);
                fragment.touchToTalkView.setVisibility(View.GONE);
                fragment.inputEdit.setVisibility(View.VISIBLE);
            }
        }
    }


}
