/*
 * Bottom sheet that shows a view supplied by the caller, using the base_dialog_style theme. It
 * opens fully each time it starts instead of stopping at its collapsed height.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dornezo.yunyutong.doctor.R;

public class ViewBottomSheetDialog extends BottomSheetDialog {

    public ViewBottomSheetDialog(@NonNull Context context, View view) {
        super(context, R.style.base_dialog_style);
        setContentView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // expand the bottom sheet
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
