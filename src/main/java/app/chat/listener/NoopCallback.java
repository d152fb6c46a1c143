/*
 * Recorder state listener whose state-change and error callbacks both do nothing; the fragment
 * passed to the constructor is not stored.
 */
package app.chat.listener;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

public class NoopCallback implements RecordStateListener {
    public NoopCallback(ChatFragment fragment) {
    }

    public void onStateChange(RecordHelper.RecordState state) {
    }

    public void onError(String error) {
    }
}
