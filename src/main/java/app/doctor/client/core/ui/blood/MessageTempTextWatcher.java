/*
 * Keeps the template screen's character counter in step with the content field: after each edit
 * the counter label is set to the current length over 200.
 */
package app.doctor.client.core.ui.blood;

import android.text.Editable;
import android.text.TextWatcher;

import com.dornezo.yunyutong.doctor.ui.blood.MessageTempActivity;

/**
 * Shows how many of the 200 characters the template content uses.
 */
public class MessageTempTextWatcher implements TextWatcher {

    public final MessageTempActivity activity;

    public MessageTempTextWatcher(MessageTempActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the post-edit callback does work; this one and onTextChanged are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This runs after the change is applied, so length() already counts it; pasting 12
        // characters into 20 shows 32/200.
        activity.wordLimitText.setText(editable.length() + "/200");
    }
}
