/*
 * Wraps an AlertDialog whose window shows a custom progress layout with a bar and a title text.
 * The constructor creates and shows the dialog right away, then puts in the layout and sets the
 * message. DialogUtils keeps one instance, changes its text later through titleView and closes it
 * through dialog.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;

public class ProgressDialog {

    public AlertDialog dialog = null;
    public AlertDialog.Builder builder = null;
    public ProgressBar progressBar;
    public TextView titleView;
    public int progress = 0;

    @SuppressLint("InflateParams")
    public ProgressDialog(Context context, String msg) {
        builder = new AlertDialog.Builder(context,R.style.dialogNoDim);
        dialog = builder.create();
        // Outside taps never close it; the back key depends on setCancelable, which DialogUtils
        // sets.
        dialog.setCanceledOnTouchOutside(false);
        // Shown before the content is set: AlertDialog installs its own layout when it is first
        // shown, so the custom view set on the window afterwards replaces that layout instead of
        // being overwritten by it.
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.my_prgdlg_layout, null);
        Window window = dialog.getWindow();
        window.setContentView(view);

        progressBar = (ProgressBar) window.findViewById(R.id.progressBar);

        titleView = (TextView) window.findViewById(R.id.progressTitle);
        titleView.setText(msg);

        new Thread() {
            public void run() {
                while (progress < 100) {
                    progressBar.setProgress(progress);
                }
                dialog.dismiss();
            }
        };

        new Thread() {
            public void run() {
                while (progress < 100) {
                    progress++;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
            }
        };
    }

}
