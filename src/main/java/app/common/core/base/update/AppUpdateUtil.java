/*
 * Checks the server for a newer app version, downloads its APK and opens the system installer.
 * downloadFile posts a version query and compares the first record's app_version with the
 * installed version name. If the server's version is newer, it stores that version in
 * pendingVersion and shows the update dialog, whose confirm button calls download. download either
 * reuses an APK already saved under that version or streams a new one through OkHttp, posting
 * progress to the main thread. checkUpdate turns these ProgressCallback events into UpdateCallback
 * events for a screen, and installApk takes the finished path.
 */
package app.common.core.base.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.imagepicker.provider.ImagePickerProvider;

import app.http.HttpUtils;
import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.http.RequestParam;
import app.http.RequestParams;
import app.ui.dialog.DialogUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * App update: the installed version name, the check against the newest published version, the
 * APK download with progress and the install.
 */
public class AppUpdateUtil {

    /**
     * OkHttp callbacks run off the main thread, so download posts the events it raises there
     * through this main-looper handler.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Screen-side events of one update. Every event carries the id that download gave the attempt.
     */
    public interface UpdateCallback {
        void onDownloadStart(long id);

        void onDownloadProgress(long id, int progress);

        void onDownloadSuccess(long id, String path);

        void onDownloadFail(long id);

        /**
         * The APK of the newest version was downloaded before; no download is made.
         */
        void onApkReady(long id, String apkFilePath);
    }

    /**
     * Raw events of one download attempt, all sharing the id that download assigned.
     */
    public interface ProgressCallback {
        void onDownloadStart(long id);

        void onProgress(long id, int progress);

        void onDownloadComplete(long id, String filePath);

        void onDownloadError(long id, String errorMessage);

        void onDownloadCancelled(long id);
    }

    /**
     * Returns "" when the package is not found. compareVersion reads "" as 0, so any published
     * version with a non-zero part then counts as newer.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Settings screen: checks, offers the update and downloads it; showTips also tells when the
     * installed version is the newest.
     */
    public static void checkUpdate(final Activity activity, final UpdateCallback callback, boolean showTips) {
        downloadFile(activity, new ProgressCallback() {
            // Tells a real download from a reused APK, because download reports an existing file
            // as complete without calling onDownloadStart first.
            public boolean started;

            @Override
            public void onDownloadStart(long id) {
                started = true;
                callback.onDownloadStart(id);
            }

            @Override
            public void onProgress(long id, int progress) {
                callback.onDownloadProgress(id, progress);
            }

            @Override
            public void onDownloadComplete(long id, String filePath) {
                // started is false here only for a reused APK, which is reported as onApkReady
                // instead of onDownloadSuccess.
                if (started) {
                    callback.onDownloadSuccess(id, filePath);
                } else {
                    // The screen's handler closes the progress dialog that a start opens.
                    callback.onDownloadStart(id);
                    callback.onApkReady(id, filePath);
                }
            }

            @Override
            public void onDownloadError(long id, String errorMessage) {
                callback.onDownloadFail(id);
            }

            @Override
            public void onDownloadCancelled(long id) {
                // A cancelled call reaches the screen the same way as an error.
                callback.onDownloadFail(id);
            }
        }, showTips);
    }

    /**
     * The version the offered update has; names the downloaded file.
     */
    public static String pendingVersion;

    /**
     * Asks the server for the newest published version; when it is newer than the installed one
     * the update dialog is shown and "update now" downloads the APK (callbacks on the main thread).
     */
    public static void downloadFile(final Activity activity, final ProgressCallback callback, final boolean showTips) {
        // Asks for a single record (page 1, pageSize 1) for plat 1 and product_type 1; that record
        // is taken as the newest version.
        RequestParams params = new RequestParams(new RequestParam("page", 1), new RequestParam("pageSize", 1),
                new RequestParam("plat", "1"), new RequestParam("product_type", "1"));
        HttpUtils.post("https://api.clinic.example/app-web/common/appQueryVersionRecord.do", new MainThreadResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JsonResponse response = new JsonResponse(content);
                    JSONObject data = response.optJSONObject("data");
                    // latest is null when data, its records array or the first record is missing,
                    // and that case is treated like "already newest".
                    JSONObject latest = data == null || data.optJSONArray("records") == null ? null : data.optJSONArray("records").optJSONObject(0);
                    // Example: server 1.10.0 against installed 1.9.3 gives 1 and goes on to the
                    // dialog. Equal or older versions return here, with a toast only when showTips
                    // is set.
                    if (latest == null || compareVersion(latest.optString("app_version"), getVersionName(activity)) <= 0) {
                        if (showTips) {
                            Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    // Stored before the user confirms, because download builds the APK file name
                    // from it.
                    pendingVersion = latest.optString("app_version");
                    final String url = latest.optString("download_url");
                    // The reply can arrive after the screen has begun finishing; no dialog is
                    // shown then.
                    if (activity.isFinishing()) {
                        return;
                    }
                    DialogUtils.showUpdateDialog(activity, activity.getString(R.string.update_title), latest.optString("update_desc"), false,
                            activity.getString(R.string.update_now), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    download(activity, url, callback);
                                }
                            }, "以后再说", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } catch (JSONException e) {
                    // A parse error is only logged, with no toast even when showTips is set.
                    e.printStackTrace();
                }
            }
        }, params.toString());
    }

    public static File apkDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // cache directory is used then.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * Writes the APK to a part file first and renames it when complete, so a file under the
     * version's name is always a whole APK.
     */
    public static void download(Context context, String url, final ProgressCallback callback) {
        // The start time in milliseconds serves only as this attempt's id in the callbacks.
        final long id = System.currentTimeMillis();
        final File apk = new File(apkDir(context), pendingVersion + ".apk");
        // A file already under the version's name is reported complete at once, on the caller's
        // thread and with no onDownloadStart. checkUpdate relies on this to tell a reused APK
        // apart.
        if (apk.isFile()) {
            callback.onDownloadComplete(id, apk.getAbsolutePath());
            return;
        }
        callback.onDownloadStart(id);
        // The part file sits beside the final file, so the rename stays within one directory.
        final File part = new File(apk.getPath() + ".part");
        // enqueue runs the request on OkHttp's own threads, and both callbacks below run there as
        // well.
        HttpUtils.getSslClient().newCall(new Request.Builder().url(HttpUtils.buildUrl(url)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isCanceled separates a cancelled call from a network or server error.
                        if (call.isCanceled()) {
                            callback.onDownloadCancelled(id);
                        } else {
                            callback.onDownloadError(id, String.valueOf(e.getMessage()));
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // A non-2xx status or a missing body goes down the same failure path, with the
                    // code as the message, for example "HTTP 404".
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // contentLength is -1 when the server sends no length, and progress then stays 0
                // until completion.
                long total = body.contentLength();
                long done = 0;
                int lastProgress = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // done is a long, so done * 100 does not overflow even past 21 MB.
                        // Example: 8192 of 200000 bytes gives 819200 / 200000 = 4.
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // A post is made only when the whole percent changes, not once per 8 KB
                        // buffer, which keeps main-thread traffic small.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(id, progress);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    // A read or write error leaves the part file and never creates the final name,
                    // so the next attempt downloads again and overwrites the part file.
                    onFailure(call, e);
                    return;
                }
                // renameTo reports failure by returning false rather than throwing, so that case
                // is turned into an error here.
                if (!part.renameTo(apk)) {
                    onFailure(call, new IOException("rename " + part));
                    return;
                }
                // The path handed on is the renamed file.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadComplete(id, apk.getAbsolutePath());
                    }
                });
            }
        });
    }

    /**
     * Opens the system installer. From Android 8 the app first needs the user's leave to install
     * apps; without it that settings page opens for requestCode and the caller installs again on
     * its result.
     */
    public static void installApk(Context context, String path, int requestCode) {
        File apk = new File(path);
        // A missing file returns quietly, without any message.
        if (!apk.isFile()) {
            return;
        }
        // canRequestPackageInstalls exists only from API 26, hence the version check; below that
        // no such permission is asked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            // Only an Activity can start for a result; with any other context the method just
            // returns.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + context.getPackageName())), requestCode);
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows starting from a non-Activity context, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getUriForFile throws IllegalArgumentException unless the file lies under a path declared
        // for that provider authority.
        intent.setDataAndType(FileProvider.getUriForFile(context, ImagePickerProvider.getProviderAuthority(context), apk),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Compares dotted version names number by number: "1.10.0" is newer than "1.9".
     */
    public static int compareVersion(String a, String b) {
        // split takes a regex, so the dot is escaped; a bare "." would match every character.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // Missing parts count as 0, so "1.2" equals "1.2.0". The first differing part decides the
        // result, giving -1 or 1.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? parseInt(x[i]) : 0;
            int v = i < y.length ? parseInt(y[i]) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseInt(String part) {
        try {
            // Non-digits are stripped first, so "3-beta" reads as 3. An empty part or one too long
            // for an int throws NumberFormatException and counts as 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
