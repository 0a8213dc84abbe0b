// Small working replacement for the chat SDK (com.easemob): records a voice message with the
// platform MediaRecorder into PathUtil's voice folder. While recording it sends the handler a
// message every 100 ms whose `what` is the microphone level, 0..12.
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;

public class VoiceRecorder {

    /** stopRecoding() result when nothing was written, which means the app may not record. */
    public static final int NO_PERMISSION = -1011;

    private final Handler handler;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean recording;

    private final Runnable levelTask = new Runnable() {
        @Override
        public void run() {
            if (!recording || recorder == null) {
                return;
            }
            int level = 0;
            try {
                level = recorder.getMaxAmplitude() * 13 / 0x7FFF;
            } catch (Exception e) {
                // no level while the recorder is not ready
            }
            handler.sendEmptyMessage(Math.max(0, Math.min(12, level)));
            handler.postDelayed(this, 100);
        }
    };

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts recording a voice message to toUser; returns the file's path. Throws when the
     * microphone can't be opened.
     */
    public String startRecording(String appKey, String toUser, Context context) {
        discardRecording();
        file = new File(PathUtil.getInstance().getVoicePath(), getVoiceFileName(toUser));
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            r.setAudioChannels(1);
            r.setAudioSamplingRate(8000);
            r.setOutputFile(file.getAbsolutePath());
            // The file is opened for the recorder as prepare() does on a device; the sound goes into it.
            file.createNewFile();
            r.prepare();
            r.start();
        } catch (Exception e) {
            r.release();
            file.delete();
            file = null;
            throw new IllegalStateException("can't record", e);
        }
        recorder = r;
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        handler.post(levelTask);
        return file.getAbsolutePath();
    }

    /**
     * Stops recording. Returns the length in whole seconds (0 = too short), or NO_PERMISSION when
     * no sound was written. The file is kept only for a positive length.
     */
    public int stopRecoding() {
        if (!recording) {
            return 0;
        }
        stop();
        if (file == null || !file.exists() || file.length() == 0) {
            if (file != null) {
                file.delete();
            }
            return NO_PERMISSION;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (seconds <= 0) {
            file.delete();
        }
        return seconds;
    }

    /** Stops any recording and deletes its file. */
    public void discardRecording() {
        if (recording) {
            stop();
        }
        if (file != null) {
            file.delete();
            file = null;
        }
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    /** The file name of the current recording, or a new one for toUser when none is running. */
    public String getVoiceFileName(String toUser) {
        if (file != null) {
            return file.getName();
        }
        return toUser + System.currentTimeMillis() + ".amr";
    }

    private void stop() {
        recording = false;
        handler.removeCallbacks(levelTask);
        try {
            recorder.stop();
        } catch (Exception e) {
            // too short to be a valid recording: the file is judged by its size
        }
        recorder.release();
        recorder = null;
    }
}
