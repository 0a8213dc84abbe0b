package com.jd.jalvadex.ershou.homepage.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.goodspublish.entity.MediaPlayers;

import de.greenrobot.event.EventBus;

/**
 * Plays voice descriptions for every screen. Screens post a MediaPlayServiceAction (or PlayEvent)
 * on EventBus: command 0 plays the url (a second tap on the url that is playing stops it),
 * command 2 stops. Progress goes back through the action's callback.
 */
public class MediaPlayService extends Service {

    public static final int CMD_PLAY = 0;
    public static final int CMD_STOP = 2;

    public static class MediaPlayServiceAction {
        public int cmd;
        public String url;
        public MediaPlayers.CallBackProgressBar callBack;
        /** "true" when url is a file on the device. */
        public String isLocal;

        public MediaPlayServiceAction(int cmd, String url, MediaPlayers.CallBackProgressBar callBack) {
            this(cmd, url, callBack, "false");
        }

        public MediaPlayServiceAction(int cmd, String url, MediaPlayers.CallBackProgressBar callBack, String isLocal) {
            this.cmd = cmd;
            this.url = url;
            this.callBack = callBack;
            this.isLocal = isLocal;
        }
    }

    /** The same command under the name some screens use. */
    public static class PlayEvent extends MediaPlayServiceAction {
        public PlayEvent(int cmd, String url, MediaPlayers.CallBackProgressBar callBack) {
            super(cmd, url, callBack);
        }

        public PlayEvent(int cmd, String url, MediaPlayers.CallBackProgressBar callBack, String isLocal) {
            super(cmd, url, callBack, isLocal);
        }
    }

    private MediaPlayers player;

    @Override
    public void onCreate() {
        super.onCreate();
        player = MediaPlayers.getInstance();
        player.setContext(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        player.release();
        super.onDestroy();
    }

    public void onEventMainThread(MediaPlayServiceAction action) {
        player = MediaPlayers.getInstance();
        boolean samePlaying = player.isPlaying() && action.url != null && action.url.equals(player.getPath());
        player.reset();
        if (action.cmd != CMD_PLAY || samePlaying || TextUtils.isEmpty(action.url)) {
            return;
        }
        player.setCallBackProgressBar(action.callBack);
        player.setPath(action.url);
        try {
            player.play();
        } catch (Exception e) {
            JalvaDexLog.e("MediaPlayService", "play " + action.url + ": " + e);
            player.reset();
        }
    }
}
