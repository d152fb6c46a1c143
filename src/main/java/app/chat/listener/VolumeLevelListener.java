/*
 * Maps the recorder's sound size onto the level of the voice level image while recording.
 */
package app.chat.listener;

import android.view.View;

import com.dornezo.yunyutong.doctor.ui.ChatFragment;

import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

public class VolumeLevelListener implements RecordSoundSizeListener {
    public final ChatFragment fragment;

    public VolumeLevelListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    public void onSoundSize(int value) {
        fragment.voiceLevelView.setVisibility(View.VISIBLE);
        // Levels step every 10 above 50: 65 gives 3, 81 gives 5 and 30 gives 1. Values of 1 or
        // less hide the image instead; visibility is set first, so the image reappears on the next
        // louder reading.
        if (value > 80) {
            fragment.voiceLevelView.setImageLevel(5);
        } else if (value > 70) {
            fragment.voiceLevelView.setImageLevel(4);
        } else if (value > 60) {
            fragment.voiceLevelView.setImageLevel(3);
        } else if (value > 50) {
            fragment.voiceLevelView.setImageLevel(2);
        } else if (value > 1) {
            fragment.voiceLevelView.setImageLevel(1);
        } else {
            fragment.voiceLevelView.setVisibility(View.GONE);
        }
    }
}
