/*
 * Reacts to the result-type radio buttons on the interpretation screen. It sets resultType to 0,
 * 1, 2 or 3 and clears the reply text. It then either loads that type's templates or applies the
 * default template from the cached list.
 */
package app.report.listener;

import android.widget.RadioGroup;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.report.InterpretActivity;

import app.chat.model.TempItem;

import java.util.List;

public class InterpretTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final InterpretActivity activity;

    public InterpretTypeChangeListener(InterpretActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        List<TempItem> templates = null;
        // An id that matches none of the four buttons leaves resultType unchanged and templates
        // null, so the current type is reloaded.
        if (checkedId == R.id.rbNormal) {
            activity.resultType = 0x00;
            templates = activity.templatesType0;
        } else if (checkedId == R.id.rbSuspect) {
            activity.resultType = 0x01;
            templates = activity.templatesType1;
        } else if (checkedId == R.id.rbException) {
            activity.resultType = 0x02;
            templates = activity.templatesType2;
        } else if (checkedId == R.id.rbUnInterpretable) {
            activity.resultType = 0x03;
            templates = activity.templatesType3;
        }
        // The input is cleared before either branch runs, so text written for the previous type
        // does not carry over.
        activity.contentInput.setText("");
        // A null list means this type was never loaded. Here loadTemplates gets false, where the
        // template picker click passes true.
        if (templates == null) {
            activity.loadTemplates(activity.resultType, false);
        } else {
            InterpretActivity.applyDefaultTemplate(activity, templates);
        }
    }
}
