// Stand-in for the ad service's banner, which is not rebuilt (see README): a plain "Ad" strip that
// loads at once and tells its listener that it is opened when it is clicked.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {

    private AdListener listener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdOpened();
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * Takes no AdRequest and loads at once with no ad size or unit id set. The real loadAd needs a
     * request and throws when either is unset.
     */
    public void loadAd() {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setMinHeight(100);
        setBackgroundColor(Color.rgb(255, 224, 130));
        listener.onAdLoaded();
    }
}
