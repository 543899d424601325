/*
 * Tests the viewer's three buttons (set wallpaper, save and share) for a local drawable, for an
 * image from the local server, and for an unreachable URL. Each test opens FullImageActivity
 * through AppTest and clicks a button. It then waits for a toast or a started activity that marks
 * the end of the action. Finally it checks the result by the colour of one pixel of the image
 * produced.
 */
package com.lorvefen.walllpaperapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.lorvefen.walllpaperapp.activity.FullImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class ActionsTest extends AppTest {

    /**
     * The fixture colours of drawable wall2 and of the served online1.png.
     */
    private static final int WALL2 = Color.rgb(40, 160, 60), ONLINE1 = Color.rgb(240, 150, 20);

    private FullImageActivity click(FullImageActivity viewer, int id) throws InterruptedException {
        viewer.findViewById(id).performClick();
        // The actions finish on other threads. A toast (wallpaper, save) or a started activity
        // (share) ends the wait.
        waitFor(() -> toastText() != null || shadowOf(viewer).peekNextStartedActivity() != null);
        return viewer;
    }

    private static void assertColour(int expected, Bitmap bitmap) {
        // Compares blue, green and red one byte at a time (shifts 0, 8 and 16), each within 8, and
        // skips alpha. For example, 40 expected and 46 read in one channel still passes.
        int actual = bitmap.getPixel(10, 10);
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 8); // JPEG's loss
    }

    private File folder() {
        // The save folder is named after the app's name, on external storage.
        return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
    }

    private void assertWallpaperSet() {
        assertEquals("Wallpaper Set", toastText());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void assertSaved(int colour) {
        File[] files = folder().listFiles();
        // Exactly one file is saved, named digits followed by image.jpg.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d+image\\.jpg"));
        assertColour(colour, BitmapFactory.decodeFile(files[0].getPath()));
        // The first broadcast sent must be the media scan of that same file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(files[0]), scan.getData());
        assertEquals("Save Successfully", toastText());
    }

    private void assertShared(FullImageActivity viewer, int colour) throws Exception {
        // The started activity wraps the actual send intent in EXTRA_INTENT.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The shared text ends with the app's own package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app.getPackageName()));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertColour(colour, BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void setsALocalWallpaperFromItsResource() throws Exception {
        click(openLocal(1).get(), R.id.btnWallpaper);
        assertTrue(WallpaperManager.getInstance(app).hasResourceWallpaper(R.drawable.wall2));
        assertWallpaperSet();
    }

    @Test
    public void setsAnOnlineWallpaperFromTheDownloadedImage() throws Exception {
        FullImageActivity viewer = openOnline(0, served("online1.png")).get();
        viewer.findViewById(R.id.btnWallpaper).performClick();
        // Setting an online wallpaper downloads first, so the click returns with no toast yet.
        assertNull(toastText()); // the click returns before the download
        waitFor(() -> toastText() != null);
        assertColour(ONLINE1, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertWallpaperSet();
    }

    @Test
    public void savesALocalImage() throws Exception {
        click(openLocal(1).get(), R.id.imgDownload);
        assertSaved(WALL2);
    }

    @Test
    public void savesAnOnlineImage() throws Exception {
        click(openOnline(0, served("online1.png")).get(), R.id.imgDownload);
        assertSaved(ONLINE1);
    }

    @Test
    public void sharesALocalImage() throws Exception {
        assertShared(click(openLocal(1).get(), R.id.imgShare), WALL2);
    }

    @Test
    public void sharesAnOnlineImage() throws Exception {
        assertShared(click(openOnline(0, served("online1.png")).get(), R.id.imgShare), ONLINE1);
    }

    @Test
    public void anUnreachableImageReportsNoSuccessAndDoesNotCrash() throws Exception {
        FullImageActivity viewer = openOnline(0, UNREACHABLE).get();
        click(viewer, R.id.imgShare);
        // A failed load still opens the share flow, but with no image stream.
        assertNull(((Intent) shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM));
        // The download click is not awaited. The wallpaper click that follows waits for its toast,
        // and the folder must still be empty afterwards.
        viewer.findViewById(R.id.imgDownload).performClick();
        click(viewer, R.id.btnWallpaper);
        assertEquals("Wallpaper not Set", toastText());
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(0, folder().listFiles().length);
    }
}
