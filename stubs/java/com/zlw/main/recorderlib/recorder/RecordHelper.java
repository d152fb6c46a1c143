// Stand-in for ZlwAudioRecorder's RecordHelper (com.zlw.main.recorderlib), which no registry serves.
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {

    /** A recording goes IDLE, RECORDING, STOP (writing the file), FINISH (file handed over), IDLE. */
    public enum RecordState {
        /**
         * No PAUSE state here, unlike the library.
         */
        IDLE, RECORDING, STOP, FINISH
    }
}
