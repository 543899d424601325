/*
 * Tests what MainActivity passes to the viewer on a tap: offline, with the three drawables;
 * online, with the URLs from resources.
 */
package com.lorvefen.walllpaperapp;

import static org.junit.Assert.*;

import android.content.Intent;

import com.lorvefen.walllpaperapp.Model.ModelOnline;
import com.lorvefen.walllpaperapp.activity.FullImageActivity;
import com.lorvefen.walllpaperapp.activity.MainActivity;

import org.junit.Test;

import java.util.ArrayList;

public class StartTest extends AppTest {

    @Test
    public void offlineTapOpensTheViewerOnTheLocalWallpapers() {
        offline();
        MainActivity main = startMain();
        // The break-timer item starts hidden.
        assertFalse(MainActivity.counter.isVisible());
        Intent intent = tap(main, 1);
        assertEquals(FullImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertArrayEquals(new int[]{R.drawable.wall1, R.drawable.wall2, R.drawable.wall3}, intent.getIntArrayExtra("array"));
        // The online list is still sent when offline, just empty.
        assertEquals(0, ((ArrayList<?>) intent.getSerializableExtra("array_list")).size());
    }

    @Test
    public void onlineTapPassesTheConfiguredUrls() {
        // Without an offline call, the grid is built from the resource URL list.
        Intent intent = tap(startMain(), 2);
        assertEquals(2, intent.getIntExtra("position", -1));
        String[] urls = app.getResources().getStringArray(R.array.online_wallpapers);
        ArrayList<?> list = (ArrayList<?>) intent.getSerializableExtra("array_list");
        assertEquals(urls.length, list.size());
        for (int i = 0; i < urls.length; i++)
            assertEquals(urls[i], ((ModelOnline) list.get(i)).url);
    }
}
