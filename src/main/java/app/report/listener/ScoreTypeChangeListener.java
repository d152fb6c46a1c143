/*
 * Reacts to the result-type radio buttons on the score screen. It sets interpretResultType to 0,
 * 1, 2 or 3 and clears the reply text. It then either loads that type's templates or selects the
 * default from the cached list.
 */
package app.report.listener;

import android.widget.RadioGroup;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.report.ScoreActivity;

import app.chat.model.TempItem;

import java.util.List;

public class ScoreTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final ScoreActivity activity;

    public ScoreTypeChangeListener(ScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        List<TempItem> templates = null;
        // An id that matches none of the four buttons leaves interpretResultType unchanged and
        // templates null, so the current type is reloaded.
        if (checkedId == R.id.rbNormal) {
            activity.interpretResultType = 0x00;
            templates = activity.templatesForType0;
        } else if (checkedId == R.id.rbSuspect) {
            activity.interpretResultType = 0x01;
            templates = activity.templatesForType1;
        } else if (checkedId == R.id.rbException) {
            activity.interpretResultType = 0x02;
            templates = activity.templatesForType2;
        } else if (checkedId == R.id.rbUnInterpretable) {
            activity.interpretResultType = 0x03;
            templates = activity.templatesForType3;
        }
        // The text is cleared before either branch runs, so content written for the previous type
        // does not carry over.
        activity.contentEdit.setText("");
        // A null list means this type was never loaded, and loadTemplates is called with false.
        if (templates == null) {
            activity.loadTemplates(activity.interpretResultType, false);
        } else {
            ScoreActivity.selectDefaultTemplate(activity, templates);
        }
    }
}
