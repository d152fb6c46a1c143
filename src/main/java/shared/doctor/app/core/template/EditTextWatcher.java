package shared.doctor.app.core.template;

import android.text.Editable;
import android.text.TextWatcher;

import com.dornezo.yunyutong.doctor.ui.temp.EditTempActivity;

/**
 * Keeps the template content within 200 characters and updates the counter under it.
 */
public class EditTextWatcher implements TextWatcher {
    public final EditTempActivity activity;

    public EditTextWatcher(EditTempActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int limit = 200;
        String text = editable.toString();
        activity.textLimitView.setText(text.length() + "/" + limit);
        if (text.length() > limit) {
            // Deleting fires this watcher again, which then sees exactly the limit.
            editable.delete(limit, text.length());
        }
    }
}
