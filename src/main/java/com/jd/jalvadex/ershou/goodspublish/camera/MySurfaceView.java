package com.jd.jalvadex.ershou.goodspublish.camera;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.File;

/**
 * Camera surface; keeps the flash choice of the camera screen ("flashlight_auto", "flashlight_open",
 * "flashlight_close") and names picture files.
 */
public class MySurfaceView extends SurfaceView {

    private static String flashMode = "flashlight_auto";

    public MySurfaceView(Context context) {
        super(context);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void flashlight(String mode) {
        flashMode = mode;
    }

    public static String getFlashMode() {
        return flashMode;
    }

    /** A new picture file called name in the app's folder on external storage. */
    public static File getPicPath(String name) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/JalvaDex_ershou");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
    }
}
