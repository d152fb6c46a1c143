// Stand-in for ZlwAudioRecorder's RecordConfig (com.zlw.main.recorderlib), which no registry serves.
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {
    RecordFormat format = RecordFormat.MP3;
    String recordDir;

    public enum RecordFormat {
        /**
         * The library also has WAV and PCM formats.
         */
        MP3(".mp3");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }
}
