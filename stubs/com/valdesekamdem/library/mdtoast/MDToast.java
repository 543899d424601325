// Stand-in for the MDToast library, which no registry here serves: a toast whose colour tells
// success (green) from error (red).
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class MDToast extends Toast {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_ERROR = 3;

    private MDToast(Context context) {
        super(context);
    }

    public static MDToast makeText(Context context, String message, int duration, int type) {
        MDToast toast = new MDToast(context);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setPadding(32, 16, 32, 16);
        // Every type but success shows red; the library styles four types.
        text.setBackgroundColor(type == TYPE_SUCCESS ? Color.rgb(56, 142, 60) : Color.rgb(198, 40, 40));
        toast.setView(text);
        toast.setDuration(duration);
        return toast;
    }
}
