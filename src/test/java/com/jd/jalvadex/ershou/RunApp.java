/*
 * Launches the app, lets it settle for run.seconds seconds (8 by default), and leaves the guide
 * with Back if that is where it stopped. It then prints the screen's class and texts and draws its
 * decor view into a PNG under target/run, named after the activity. The finally block closes the
 * driver even when a step fails.
 */
package com.jd.jalvadex.ershou;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jd.jalvadex.ershou.launch.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app: mvn test -Dtest=RunApp [-Drun.seconds=8]. Prints the screen it settles on and saves target/run/<Activity>.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        try {
            app.launch();
            // Integer.getInteger reads the system property and falls back to 8, giving 8000 ms.
            long ms = 1000L * Integer.getInteger("run.seconds", 8);
            Activity screen = app.settle(ms);
            if (screen instanceof GuideActivity) {
                // A first run shows the guide; the user leaves it with Back, as GuideActivity allows.
                screen.onBackPressed();
                // The same time limit is given again for the screen reached after the guide.
                screen = app.settle(ms);
            }
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : AppDriver.texts(screen)) System.out.println("  " + text);
            View d = screen.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. Drawing real pixels relies on the
            // class's native graphics mode.
            Bitmap bmp = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
            d.draw(new Canvas(bmp));
            File out = new File("target/run/" + screen.getClass().getSimpleName() + ".png");
            // Creates target/run if it does not exist yet, before the file is opened.
            out.getParentFile().mkdirs();
            try (FileOutputStream o = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("Saved " + out);
        } finally {
            app.close();
        }
    }
}
