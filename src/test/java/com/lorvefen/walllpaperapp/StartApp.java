package com.lorvefen.walllpaperapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

/**
 * The app's start in its host (README); not a test, so the default run leaves it out. Starts the
 * launcher's activity, taps the first wallpaper and writes both screens to target/main.png and
 * target/viewer.png.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // Goes by the manifest's launcher entry rather than naming MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        screenshot(main, "main");
        screenshot(open(tap(main, 0)).get(), "viewer");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        // Lets Picasso load on its threads and fade in (200 ms) on the paused clock.
        for (int i = 0; i < 40; i++) {
            idleFor(100);
            Thread.sleep(50);
        }
        View decor = activity.getWindow().getDecorView();
        // The decor must be laid out, since createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target folder must already exist in the working directory.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
