package app.doctor.common.core.view;

import android.widget.CompoundButton;

import com.dornezo.yunyutong.doctor.widget.ExtRadioButton;

/**
 * Switches an ExtRadioButton between its checked and unchecked look whenever it changes.
 */
public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final ExtRadioButton button;

    public CheckChangeListener(ExtRadioButton button) {
        this.button = button;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The look follows the state passed in, so a change made in code restyles the button the
        // same way a tap does.
        ExtRadioButton.updateCheckedState(this.button, isChecked);
    }
}
