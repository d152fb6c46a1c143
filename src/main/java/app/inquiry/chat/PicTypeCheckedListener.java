/*
 * Chooses the image on the picture screen from the checked radio button: rbPersonal loads
 * firstPic, and any other button loads secondPic.
 */
package app.inquiry.chat;

import android.widget.RadioGroup;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.inquiry.PicActivity;

public class PicTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {

    public final PicActivity activity;

    public PicTypeCheckedListener(PicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.rbPersonal) {
            activity.loadPic(activity.firstPic);
        }
        else {
            activity.loadPic(activity.secondPic);
        }
    }
}
