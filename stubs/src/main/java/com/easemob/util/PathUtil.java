// Small working replacement for the chat SDK (com.easemob): the folders where chat images and
// voice files are kept, under the app's own files folder.
package com.easemob.util;

import android.content.Context;

import java.io.File;

public final class PathUtil {

    private static PathUtil instance;
    private static Context owner;

    private final File root;

    private PathUtil(File root) {
        this.root = root;
    }

    public static synchronized PathUtil getInstance() {
        Context ctx = AppContext.get();
        if (instance == null || owner != ctx) {
            owner = ctx;
            File base = ctx.getExternalFilesDir(null);
            instance = new PathUtil(new File(base != null ? base : ctx.getFilesDir(), "chat"));
        }
        return instance;
    }

    /** Folder for sent photos and thumbnails (created when missing). */
    public File getImagePath() {
        return dir("image");
    }

    /** Folder for recorded voice messages (created when missing). */
    public File getVoicePath() {
        return dir("voice");
    }

    private File dir(String name) {
        File f = new File(root, name);
        f.mkdirs();
        return f;
    }
}
