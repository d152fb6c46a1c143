/*
 * Reacts to the upload progress dialog being cancelled. It marks the activity's upload as
 * cancelled and stops any OkHttp call for that file, whether queued or running. Calls are matched
 * by request tag, which must equal the file's absolute path for them to be found.
 */
package app.income;

import android.content.DialogInterface;

import com.dornezo.yunyutong.doctor.ui.income.SendIDCardActivity;

import app.http.HttpUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import java.io.File;
import java.util.List;

public class UploadCancelListener implements DialogInterface.OnCancelListener {
    public final SendIDCardActivity activity;
    public final File file;

    public UploadCancelListener(SendIDCardActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This flag is set first so that UploadIdCardCallback.onFailure can tell a user cancel
        // from a timeout.
        activity.uploadCancelled =true;
        String tag = file.getAbsolutePath();
        OkHttpClient client = HttpUtils.uploadClient;
        if (client != null) {
            // cancel queued and running calls tagged with the file's path
            List<Call> calls = client.dispatcher().queuedCalls();
            for (Call c : calls) {
                if (c.request().tag().equals(tag)) {
                    c.cancel();
                }
            }
            calls = HttpUtils.uploadClient.dispatcher().runningCalls();
            for (Call c : calls) {
                if (c.request().tag().equals(tag)) {
                    c.cancel();
                }
            }
        }
    }
}
