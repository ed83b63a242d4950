package com.zendenex.datingapp.utils.im;

import android.media.MediaRecorder;

import com.zendenex.datingapp.app.App;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Records a voice message (AAC in an MPEG-4 file) and hands back its length and bytes.
 */
public class RecorderUtil {
    /**
     * Every instance uses this same path, so each recording replaces the last.
     */
    private final File file = new File(App.BasicPath + "/cache/voice.m4a");
    private MediaRecorder recorder;
    private long startTime;
    private long timeInterval;

    public void startRecording() {
        // Deleting first means a failed start leaves no old recording for getDate, which then
        // returns an empty array.
        file.delete();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        startTime = System.currentTimeMillis();
    }

    public void stopRecording() {
        // Whole seconds, rounded down: 2.9 s gives 2.
        timeInterval = (System.currentTimeMillis() - startTime) / 1000;
        if (recorder != null) {
            try {
                // stop throws when almost nothing was recorded. The recorder is still released
                // after that.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    /**
     * The length of the last recording in whole seconds.
     */
    public long getTimeInterval() {
        return timeInterval;
    }

    /**
     * The bytes of the last recording, none when it could not be read.
     */
    public byte[] getDate() {
        try {
            // Reads the whole file into memory.
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
