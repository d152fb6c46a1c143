/*
 * Settings screen with four actions: opening the about page, checking for an app update, clearing
 * cached files and logging out. Update download callbacks store the package path in apkPath and
 * post messages to updateHandler, which owns progressDialog and starts the install with request
 * code 1301; onActivityResult repeats the install for that code. The cache size label is computed
 * by walking the internal cache directory and, when external storage is mounted, the external one,
 * and it is refreshed after they are deleted.
 */
package com.dornezo.yunyutong.doctor.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.TitleBar;

import app.common.core.base.update.AppUpdateUtil;
import app.ui.base.BaseActivity;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ProgressDialog;
import app.ui.setting.listener.SettingBackListener;
import d.j.a.a.session.UserSession;

import java.io.File;
import java.math.BigDecimal;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    public TextView cacheSizeText;

    public ProgressDialog progressDialog;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the activity. what 0 creates the dialog only if none exists, 1 carries an Integer percent in
     * obj, and 2 closes the dialog and installs apkPath.
     */
    public Handler updateHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                //更新下载进度
                if (progressDialog != null) {
                    // obj is cast to int, so senders must box an Integer; with a max of 100, a
                    // value of 45 fills 45 percent of the bar.
                    progressDialog.progress = (int) msg.obj;
                    progressDialog.progressBar.setProgress(progressDialog.progress);
                }
            } else if (msg.what == 0) {
                //显示下载进度对话框
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(SettingActivity.this, getString(R.string.downloading));
                    progressDialog.progressBar.setMax(100);
                }
            } else if (msg.what == 2) {
                //下载apk成功,关闭下载进度对话框,启动安装界面
                progressDialog.dialog.dismiss();
                progressDialog = null;
                AppUpdateUtil.installApk(SettingActivity.this, apkPath, 1301);
            }
        }
    };

    public String apkPath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new SettingBackListener(this));

        findViewById(R.id.about_us).setOnClickListener(this);
        findViewById(R.id.version_update).setOnClickListener(this);
        findViewById(R.id.clear_cache).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);

        TextView versionText = findViewById(R.id.tv_version);
        versionText.setText("V" + AppUpdateUtil.getVersionName(SettingActivity.this));

        cacheSizeText = findViewById(R.id.tv_cache_size);
        try {
            cacheSizeText.setText(formatCacheSize());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从安装授权页面返回成功后重新安装apk
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for request code 1301 triggers a second install of the path
        // already held in apkPath.
        if (requestCode == 1301 && resultCode == Activity.RESULT_OK) {
            AppUpdateUtil.installApk(SettingActivity.this, apkPath, 1301);
        }
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.about_us) {
            //关于我们
            BaseActivity.launchActivity(this, AboutUsActivity.class);
        } else if (resId == R.id.version_update) {
            //查看版本更新
            AppUpdateUtil.checkUpdate(this, new AppUpdateUtil.UpdateCallback() {

                // onDownloadSuccess and onApkReady both store the path and send message 2, so
                // either route ends in the same dismiss-and-install step on the handler.
                @Override
                public void onDownloadSuccess(long id, String path) {
                    apkPath = path;
                    updateHandler.sendEmptyMessage(2);
                }

                @Override
                public void onDownloadFail(long id) {
                    progressDialog.dialog.dismiss();
                }

                @Override
                public void onDownloadStart(long id) {
                    progressDialog = new ProgressDialog(SettingActivity.this, getString(R.string.downloading));
                }

                @Override
                public void onDownloadProgress(long id, int progress) {
                    Message msg = updateHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = progress;
                    updateHandler.sendMessage(msg);
                }

                @Override
                public void onApkReady(long id, String apkFilePath) {
                    apkPath = apkFilePath;
                    updateHandler.sendEmptyMessage(2);
                }
            }, true);
        } else if (resId == R.id.clear_cache) {
            //清除缓存
            deleteRecursive(getCacheDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                deleteRecursive(getExternalCacheDir());
            }
            // The size is recomputed from disk, so the label shows whatever could not be deleted
            // instead of assuming zero.
            try {
                cacheSizeText.setText(formatCacheSize());
            } catch (Exception e) {
                e.printStackTrace();
            }
            DialogUtils.showToastMessageRes(SettingActivity.this, R.string.clear_success, 0);
        } else if (resId == R.id.btn_logout) {
            //退出当前账号
            UserSession.logout();
            // RESULT_OK tells the caller that the user logged out, and onBackPressed then closes
            // this screen so the result is delivered.
            setResult(Activity.RESULT_OK);
            onBackPressed();
        }
    }

    /**
     * Children are deleted before their directory, because File.delete fails on a non-empty
     * directory. The first failure returns false at once and leaves later siblings in place. The
     * directory passed in is deleted too, and null returns false.
     */
    public final boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; children != null && i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return fileOrDirectory != null && fileOrDirectory.delete();
    }

    /**
     * If dir is null or cannot be listed, the resulting exception is caught here and the bytes
     * counted so far are returned, which is 0 at the top level.
     */
    public final long getDirSize(File dir) throws Exception {
        long size = 0;
        try {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                // 如果下面还有文件
                if (files[i].isDirectory()) {
                    size = size + getDirSize(files[i]);
                } else {
                    size = size + files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public final String formatCacheSize() throws Exception {
        long cacheSize = getDirSize(getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getDirSize(getExternalCacheDir());
        }
        double value = 0;
        String suffix = "";

        // Each step divides by 1024 and moves up a unit only while the result is at least 1. For
        // example, 1,572,864 bytes gives 1536 KB, then 1.5 MB, so the result is "1.50M"; anything
        // under 1024 bytes gives "0K".
        double kb = cacheSize / 1024d;
        if (kb >= 1) {
            double mb = kb / 1024d;
            if (mb >= 1) {
                double gb = mb / 1024d;
                if (gb >= 1) {
                    double tb = gb / 1024d;
                    if (tb >= 1) {
                        return new BigDecimal(tb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                    } else {
                        value = gb;
                        suffix = "GB";
                    }
                } else {
                    value = mb;
                    suffix = "M";
                }
            } else {
                value = kb;
                suffix = "K";
            }
        } else {
            return "0K";
        }
        // Building the value from Double.toString rounds the printed decimal, half up to two
        // places, so 1.005 becomes "1.01".
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + suffix;
    }
}
