/*
 * Shows an edit box's length as "n/200" and trims any text past 200 characters, for the interpret,
 * score and template-edit screens, each constructor taking that screen's counter view.
 */
package com.dornezo.yunyutong.doctor.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.ui.report.InterpretActivity;
import com.dornezo.yunyutong.doctor.ui.report.ScoreActivity;
import com.dornezo.yunyutong.doctor.ui.temp.EditTempActivity;

/**
 * Keeps the interpretation or template text within 200 characters and updates the word counter.
 */
public class InterpretContentWatcher implements TextWatcher {
    /**
     * Read once in the constructor, so the screen must have found its counter view before it
     * builds this watcher.
     */
    public final TextView wordLimitView;

    public InterpretContentWatcher(InterpretActivity activity) {
        this.wordLimitView = activity.wordLimitView;
    }

    public InterpretContentWatcher(ScoreActivity activity) {
        this.wordLimitView = activity.wordLimitView;
    }

    public InterpretContentWatcher(EditTempActivity activity) {
        this.wordLimitView = activity.textLimitView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Example: pasting up to 230 characters shows 230/200 for a moment, deletes characters 200
        // to 229, and the repeated call then shows 200/200.
        int limit = 200;
        String text = editable.toString();
        wordLimitView.setText(text.length() + "/" + limit);
        if (text.length() > limit) {
            // Deleting fires this watcher again, which then sees exactly the limit.
            editable.delete(limit, text.length());
        }
    }
}
