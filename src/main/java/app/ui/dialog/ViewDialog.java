/*
 * Plain dialog with the base_dialog_style theme whose whole content is the view the caller passes
 * in.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.dornezo.yunyutong.doctor.R;

public class ViewDialog extends Dialog {

    public ViewDialog(@NonNull Context context, View view) {
        super(context, R.style.base_dialog_style);
        setContentView(view);
    }
}
