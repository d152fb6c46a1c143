/*
 * Sends the nutrition_guide_content string as a type 3 message through ChatFragment.sendMessage,
 * then cancels the dialog it was built with, so the dialog closes only after the send call
 * returns.
 */
package app.chat.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import app.ui.dialog.ViewDialog;

public class NutritionGuideListener implements View.OnClickListener {
    public final ChatFragment fragment;
    public final ViewDialog dialog;

    public NutritionGuideListener(ChatFragment fragment, ViewDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ChatFragment.sendMessage(fragment, 3, fragment.getString(R.string.nutrition_guide_content));
        dialog.cancel();
    }
}
