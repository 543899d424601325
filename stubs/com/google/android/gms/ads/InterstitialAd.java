// Stand-in for the ad service's full-screen ad, which is not rebuilt (see README): it loads at once
// and shows a full-screen "Ad" dialog that back closes.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {

    private final Context context;
    private AdListener listener = new AdListener() {
    };

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * Reports loaded at once; the real ad loads asynchronously.
     */
    public void loadAd() {
        listener.onAdLoaded();
    }

    public void show() {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        dialog.setContentView(text);
        dialog.show();
    }
}
