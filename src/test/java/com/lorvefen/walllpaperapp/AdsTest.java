/*
 * Tests the ad and lifecycle hooks: the banner in the viewer's llytAddView, one full-screen ad per
 * created page, and the break timer that a banner click starts in MainActivity. It also tests what
 * pausing the viewer does with the screen off or the app in the background. A click on the banner
 * view calls its listener's onAdOpened, which sends the "mainactivity" broadcast.
 */
package com.lorvefen.walllpaperapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.lorvefen.walllpaperapp.activity.FullImageActivity;
import com.lorvefen.walllpaperapp.activity.MainActivity;
import com.lorvefen.walllpaperapp.utils.Utils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class AdsTest extends AppTest {

    private static LinearLayout banner(FullImageActivity viewer) {
        return (LinearLayout) viewer.findViewById(R.id.llytAddView);
    }

    private ActivityController<FullImageActivity> clickBanner() {
        // Opened online so the banner is present. The failing URL is enough because no image is
        // needed.
        ActivityController<FullImageActivity> viewer = openOnline(0, UNREACHABLE);
        banner(viewer.get()).getChildAt(0).performClick();
        // Runs the main looper so the local broadcast and the timer's first tick get delivered.
        idle();
        return viewer;
    }

    @Test
    public void theBannerLoadsOnlineAndCollapsesOffline() {
        LinearLayout online = banner(openOnline(0, UNREACHABLE).get());
        assertEquals(View.VISIBLE, online.getVisibility());
        assertTrue(online.getChildAt(0) instanceof AdView);
        LinearLayout offline = banner(openLocal(0).get());
        assertEquals(View.GONE, offline.getVisibility());
        assertEquals(0, offline.getChildCount());
    }

    @Test
    public void eachCreatedPageShowsAFullScreenAd() {
        openLocal(0);
        // Two dialogs are shown, and the latest one is still on screen.
        assertEquals(2, ShadowDialog.getShownDialogs().size()); // pages 0 and 1
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBannerClickRunsTheBreakTimer() {
        clickBanner();
        assertTrue(MainActivity.counter.isVisible());
        assertTrue(MainActivity.bannerTimerChecker);
        // The first tick comes with about 30,000 ms left, which rounds up to 30.
        assertEquals("30", MainActivity.counter.getTitle().toString());
        idleFor(5000);
        // After 5 s of looper time, 25,000 ms are left, which gives 25.
        assertEquals("25", MainActivity.counter.getTitle().toString());
        // 30 s more runs past the end, so onFinish hides the item and clears the flag.
        idleFor(30000);
        assertFalse(MainActivity.counter.isVisible());
        assertFalse(MainActivity.bannerTimerChecker);
    }

    @Test
    public void stoppingTheViewerEndsTheTimerAndItsReceiver() {
        // Stopping the viewer must cancel the timer and hide the item, and also stop the receiver.
        // Later ticks and later broadcasts therefore change nothing.
        clickBanner().pause().stop();
        assertFalse(MainActivity.counter.isVisible());
        assertFalse(MainActivity.bannerTimerChecker);
        CharSequence title = MainActivity.counter.getTitle();
        idleFor(5000);
        assertEquals(title, MainActivity.counter.getTitle());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("mainactivity"));
        idle();
        assertFalse(MainActivity.counter.isVisible());
    }

    @Test
    public void screenOffOnPauseShowsTheHomeScreen() {
        ActivityController<FullImageActivity> viewer = openLocal(0);
        // With the screen reported off, pausing the viewer must start the home screen.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        viewer.pause();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The flags must be exactly NEW_TASK, as set by Utils.goHomeScreen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
    }

    @Test
    public void anImpressionIsResetWhenTheAppIsInTheBackground() {
        ActivityController<FullImageActivity> viewer = openLocal(0);
        Utils.isImpressionRun = true;
        Utils.impressionSecond = 5;
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // A cached process is not IMPORTANCE_FOREGROUND, so isAppInForeground returns false and
        // the pause resets both impression fields.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        viewer.pause();
        assertFalse(Utils.isImpressionRun);
        assertEquals(1, Utils.impressionSecond);
    }
}
