package com.jd.jalvadex.ershou.goodspublish.entity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * One voice player for the whole app. While it plays, the progress callback gets
 * (position, duration) in ms every 100 ms; at the end or on stop it gets (0, duration).
 */
public class MediaPlayers implements MediaPlayer.OnCompletionListener {

    public interface CallBackProgressBar {
        void callBackProgressBar(int position, int duration);
    }

    private static MediaPlayers instance;

    private MediaPlayer player;
    private String path;
    private Context context;
    private CallBackProgressBar callBackProgressBar;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (callBackProgressBar != null) {
                    callBackProgressBar.callBackProgressBar(player.getCurrentPosition(), player.getDuration());
                }
                handler.postDelayed(this, 100);
            }
        }
    };

    public static synchronized MediaPlayers getInstance() {
        if (instance == null) {
            instance = new MediaPlayers();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setCallBackProgressBar(CallBackProgressBar callBackProgressBar) {
        this.callBackProgressBar = callBackProgressBar;
    }

    public void play() throws IOException {
        reset();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(this);
        player.setDataSource(path);
        player.prepare();
        player.start();
        handler.post(progressTask);
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Stops the sound and tells the callback that it has ended. */
    public void stop() {
        handler.removeCallbacks(progressTask);
        if (player == null) {
            return;
        }
        int duration = 1;
        try {
            if (player.isPlaying()) {
                player.stop();
            }
            duration = Math.max(player.getDuration(), 1);
        } catch (IllegalStateException e) {
            // not prepared yet
        }
        if (callBackProgressBar != null) {
            callBackProgressBar.callBackProgressBar(0, duration);
        }
    }

    /** Back to idle: the current sound is stopped and dropped. */
    public void reset() {
        stop();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Frees the player; the next getInstance() makes a new one. */
    public void release() {
        reset();
        synchronized (MediaPlayers.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }
}
