/*
 * Ensures only one voice plays at a time by keeping the playing instance in the static
 * currentPlayer, which all instances share. playVoice stops that instance, then prepares and
 * starts a new MediaPlayer synchronously. On completion or on an IOException, control goes to
 * stopPlayVoice, which releases the player.
 */
package com.jd.jalvadex.ershou.im.appsrc.adapter;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice message at a time; starting another or recording stops the one playing.
 */
public class AudioPlayerController implements MediaPlayer.OnCompletionListener {

    public static boolean isPlaying = false;
    public static AudioPlayerController currentPlayer;

    private MediaPlayer player;

    public void playVoice(String path) {
        if (currentPlayer != null) {
            currentPlayer.stopPlayVoice();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(this);
            player.prepare();
            player.start();
            isPlaying = true;
            currentPlayer = this;
        } catch (IOException e) {
            e.printStackTrace();
            stopPlayVoice();
        }
    }

    public void stopPlayVoice() {
        if (player != null) {
            try {
                // stop throws IllegalStateException if the player never reached a startable state;
                // release still has to run.
                player.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            player.release();
            player = null;
        }
        isPlaying = false;
        // Clears the shared pointer only when it points here, so stopping an older controller
        // leaves a newer one registered.
        if (currentPlayer == this) {
            currentPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayVoice();
    }
}
