package app.util;

import android.app.Activity;
import android.media.AudioManager;

/**
 * Voice messages of a chat screen: while the screen is shown, the volume keys set the media
 * volume that recordings play at.
 */
public class RecordHelper {

    public final Activity activity;
    public RecordCallback callback;

    public RecordHelper(Activity activity) {
        this.activity = activity;
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public interface RecordCallback {
    }
}
