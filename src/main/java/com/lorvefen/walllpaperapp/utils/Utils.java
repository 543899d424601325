/*
 * Static helpers shared by the screens: a network check, a foreground check, a font for buttons, a
 * progress dialog, a jump to the launcher home screen, and ad loading. The banner helper links to
 * MainActivity through a local broadcast: opening a banner sends the "mainactivity" action that
 * the break-timer receiver handles. goHomeScreen relies on appContext having been set first, as
 * MainActivity.onCreate does.
 */
package com.lorvefen.walllpaperapp.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Utils {

    // Kept by each screen at its start, for the calls that take no context.
    public static Context appContext;
    public static boolean isImpressionRun = false;
    public static int impressionSecond = 1;

    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network (null) counts as offline, as does one that is present but not
        // connected.
        return info != null && info.isConnected();
    }

    public static void customFont(Context ctx, Button button) {
        button.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/DejaVuSans.ttf"));
    }

    public static Dialog showProgressDialog(Context ctx) {
        // Indeterminate and not cancelable by the user, so it stays up until hideProgressDialog
        // dismisses it.
        return ProgressDialog.show(ctx, null, null, true, false);
    }

    public static void hideProgressDialog(Dialog dialog) {
        dialog.dismiss();
    }

    public static boolean isAppInForeground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            // The first process whose name equals the package decides the answer. If no entry
            // matches, the result is false.
            if (process.processName.equals(ctx.getPackageName()))
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }

    public static void goHomeScreen() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is needed because appContext is an application context, not an activity.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(home);
    }

    // Puts a banner into the layout at index `which`; a click on it starts MainActivity's break timer.
    public static void BannerAdLoad(int which, LinearLayout layout, final Context ctx) {
        AdView adView = new AdView(ctx);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("mainactivity"));
            }
        });
        // The banner is inserted at child index which, so existing children from that index
        // onwards shift one place later.
        layout.addView(adView, which);
        adView.loadAd();
    }

    public static void ShowFullAds(Context ctx) {
        final InterstitialAd ad = new InterstitialAd(ctx);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the full-screen ad as soon as it has loaded, so every call puts one on
                // screen.
                ad.show();
            }
        });
        ad.loadAd();
    }
}
