/*
 * Sets up process-wide state once when the app process starts: it reads the version name,
 * initializes the doctor database, the recorder and the Fresco image pipeline, and records each
 * resumed activity in ActivityHolder so other code can reach the screen in front. The flags below
 * are fixed when the class loads.
 */
package com.dornezo.yunyutong.doctor;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.zlw.main.recorderlib.RecordManager;

import java.lang.ref.WeakReference;

import app.db.DoctorDao;
import app.session.ActivityHolder;

public class YytApplication extends Application {
    /**
     * Version name sent as "version" in every request body.
     */
    public static String versionName = "";
    /**
     * isRelease and appFlag are computed once from debug when the class loads, so both start true;
     * assigning debug later does not change them.
     */
    public static boolean debug = false;
    public static boolean isRelease = !debug;
    public static boolean appFlag = isRelease;

    @Override
    public void onCreate() {
        super.onCreate();
        // If the package lookup fails, the version stays the empty string that requests send.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DoctorDao.getInstance().init(this);
        RecordManager.getInstance().init(this, false);
        // Fresco must be initialized before any SimpleDraweeView is inflated. Native code is
        // disabled here, paired with the Java transcoder and buffer memory chunks.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A weak reference lets a finished activity be collected even while it is the last
                // one recorded; each resume replaces the previous entry.
                ActivityHolder.instance.activity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
