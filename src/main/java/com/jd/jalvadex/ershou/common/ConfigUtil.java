/*
 * Reads and writes the audio output setting in the "config" SharedPreferences file.
 */
package com.jd.jalvadex.ershou.common;

import android.content.Context;

/**
 * 本地设置：听筒模式开关（true为听筒播放，false为扬声器播放）
 */
public class ConfigUtil {

    private static final String CONFIG_FILE_NAME = "config";
    private static final String KEY_AUDIO_MODE = "audio_mode";

    public static boolean getAudioMode(Context context) {
        // With no saved value the result is false, which means speaker playback.
        return context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AUDIO_MODE, false);
    }

    public static void setAudioMode(Context context, boolean earpiece) {
        // commit writes synchronously, so a read right after this sees the new value.
        context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_AUDIO_MODE, earpiece).commit();
    }
}
