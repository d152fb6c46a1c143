/*
 * When the dialog is cancelled, every pending HTTP request is cancelled through
 * HttpUtils.cancelAll.
 */
package app.report.listener;

import android.content.DialogInterface;

import com.dornezo.yunyutong.doctor.ui.report.PlayReportActivity;

import app.http.HttpUtils;

public class PlayCancelListener implements DialogInterface.OnCancelListener {
    public PlayCancelListener(PlayReportActivity activity) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        HttpUtils.cancelAll();
    }
}
