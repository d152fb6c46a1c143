// Stand-in for ZlwAudioRecorder's RecordService (com.zlw.main.recorderlib), which no registry serves.
package com.zlw.main.recorderlib.recorder;

import android.content.Context;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A recorder without a microphone: it goes through the states a recording goes through and, on
 * stop, writes silence as long as the recording lasted to a file in the configured format and
 * directory (the app's cache directory if none was set), then hands that file to the result
 * listener.
 */
public class RecordService {
    // One MPEG-2 Layer III frame, 16 kHz mono at 8 kbit/s: a 4-byte header and 32 zero bytes
    // (empty side info, so it decodes to 576 silent samples, 36 ms).
    private static final byte[] MP3_FRAME_HEADER = {(byte) 0xFF, (byte) 0xF3, (byte) 0x18, (byte) 0xC0};
    private static final int MP3_FRAME_SIZE = 36;
    private static final int MP3_FRAME_MILLIS = 36;

    private static final RecordConfig currentConfig = new RecordConfig();
    private static RecordHelper.RecordState state = RecordHelper.RecordState.IDLE;
    private static RecordStateListener recordStateListener;
    private static RecordResultListener recordResultListener;
    private static RecordSoundSizeListener recordSoundSizeListener;
    private static File recordFile;
    private static long startTime;

    public static void changeFormat(RecordConfig.RecordFormat format) {
        currentConfig.format = format;
    }

    public static void changeRecordDir(String recordDir) {
        currentConfig.recordDir = recordDir;
    }

    public static void setRecordStateListener(RecordStateListener listener) {
        recordStateListener = listener;
    }

    public static void setRecordResultListener(RecordResultListener listener) {
        recordResultListener = listener;
    }

    public static void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        recordSoundSizeListener = listener;
    }

    public static RecordHelper.RecordState getState() {
        return state;
    }

    public static void startRecording(Context context) {
        if (state != RecordHelper.RecordState.IDLE) return;
        File dir = currentConfig.recordDir != null ? new File(currentConfig.recordDir) : context.getCacheDir();
        dir.mkdirs();
        recordFile = new File(dir, "record_" + System.currentTimeMillis() + currentConfig.format.getExtension());
        startTime = System.currentTimeMillis();
        changeState(RecordHelper.RecordState.RECORDING);
        // Silence has no loudness.
        if (recordSoundSizeListener != null) recordSoundSizeListener.onSoundSize(0);
    }

    public static void stopRecording(Context context) {
        if (state != RecordHelper.RecordState.RECORDING) return;
        changeState(RecordHelper.RecordState.STOP);
        // Unlike the library, the length comes from elapsed time: 1000 ms gives 27 frames (972
        // bytes), and at least one frame is always written.
        long frames = Math.max(1, (System.currentTimeMillis() - startTime) / MP3_FRAME_MILLIS);
        try (OutputStream out = new FileOutputStream(recordFile)) {
            byte[] frame = new byte[MP3_FRAME_SIZE];
            System.arraycopy(MP3_FRAME_HEADER, 0, frame, 0, MP3_FRAME_HEADER.length);
            for (long i = 0; i < frames; i++) out.write(frame);
        } catch (IOException e) {
            if (recordStateListener != null) recordStateListener.onError(e.getMessage());
            changeState(RecordHelper.RecordState.IDLE);
            return;
        }
        changeState(RecordHelper.RecordState.FINISH);
        if (recordResultListener != null) recordResultListener.onResult(recordFile);
        changeState(RecordHelper.RecordState.IDLE);
    }

    private static void changeState(RecordHelper.RecordState newState) {
        state = newState;
        if (recordStateListener != null) recordStateListener.onStateChange(newState);
    }
}
