// Stand-in for ZlwAudioRecorder's RecordManager (com.zlw.main.recorderlib), which no registry serves.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordService;

/** Starts and stops recordings once init has been given the application. */
public class RecordManager {
    private static final String TAG = "RecordManager";
    private static final RecordManager instance = new RecordManager();
    private Application context;
    private boolean showLog;

    public static RecordManager getInstance() {
        return instance;
    }

    public void init(Application application, boolean showLog) {
        this.context = application;
        this.showLog = showLog;
    }

    public void start() {
        if (context == null) {
            Log.e(TAG, "start before init");
            return;
        }
        if (showLog) Log.i(TAG, "start");
        RecordService.startRecording(context);
    }

    public void stop() {
        if (context == null) return;
        RecordService.stopRecording(context);
    }
}
