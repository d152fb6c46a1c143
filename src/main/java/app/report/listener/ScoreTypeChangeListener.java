package app.report.listener;

import android.widget.RadioGroup;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.report.ScoreActivity;

import app.chat.model.TempItem;

import java.util.List;

/**
 * Maps the checked radio button to a template type from 0 to 3, reusing the interpretation
 * screen's button ids.
 */
public class ScoreTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final ScoreActivity activity;

    public ScoreTypeChangeListener(ScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This stays null for an unknown id, or when that type's templates are not loaded yet.
        List<TempItem> templates = null;
        if (checkedId == R.id.rbNormal) {
            activity.templateType = 0x00;
            templates = activity.acogTemplates;
        } else if (checkedId == R.id.rbSuspect) {
            activity.templateType = 0x01;
            templates = activity.nstTemplates;
        } else if (checkedId == R.id.rbException) {
            activity.templateType = 0x02;
            templates = activity.fischerTemplates;
        } else if (checkedId == R.id.rbUnInterpretable) {
            activity.templateType = 0x03;
            templates = activity.krebs10Templates;
        }
        // Clears the old text before the new type's default template is filled in.
        activity.interpretContent.setText("");
        if (templates == null) {
            // false loads the templates without opening the picker.
            activity.loadTemplates(activity.templateType, false);
        } else {
            ScoreActivity.selectDefaultTemplate(activity, templates);
        }
    }
}
