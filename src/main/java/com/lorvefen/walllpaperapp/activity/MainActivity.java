/*
 * The home screen shows a grid of wallpapers and opens FullImageActivity on a tap, passing both
 * lists and the tapped position. When a network is up, the grid uses the online URL list from
 * resources; otherwise it uses three bundled drawables. The activity also holds the static
 * break-timer state: the menu item counter, set when the options menu is built, and a receiver
 * that restarts a 30-second countdown in that item's title on each banner click. Because these
 * members are static, they outlive the activity. The receiver needs counter to already hold the
 * menu item when it fires.
 */
package com.lorvefen.walllpaperapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.lorvefen.walllpaperapp.Model.ModelOnline;
import com.lorvefen.walllpaperapp.R;
import com.lorvefen.walllpaperapp.utils.Utils;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    public static MenuItem counter;
    public static boolean bannerTimerChecker = false;
    public static CountDownTimer yourCountDownTimer;

    // A click on a banner ("mainactivity") starts the break timer, shown in counter.
    public static BroadcastReceiver mMessageReceiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bannerTimerChecker = true;
            counter.setVisible(true);
            // Only one countdown runs at a time, because each broadcast cancels the previous timer
            // before starting its own.
            if (yourCountDownTimer != null)
                yourCountDownTimer.cancel();
            yourCountDownTimer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up to whole seconds. 29,400 ms left gives 30,399 / 1000 = 30, and
                    // exactly 25,000 gives 25,999 / 1000 = 25.
                    counter.setTitle("" + (millisUntilFinished + 999) / 1000);
                }

                @Override
                public void onFinish() {
                    // When the 30 s run out, the item is hidden and the flag cleared. A cancelled
                    // timer never reaches this point.
                    counter.setVisible(false);
                    bannerTimerChecker = false;
                }
            }.start();
        }
    };

    final int[] array = {R.drawable.wall1, R.drawable.wall2, R.drawable.wall3};
    /**
     * Stays empty when offline. That switches both the grid and the viewer over to the drawables
     * in array.
     */
    final ArrayList<ModelOnline> model_arrOnlines = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before anything else, so Utils calls that take no context, such as goHomeScreen, can
        // use it.
        Utils.appContext = getApplicationContext();

        if (Utils.isOnline(this)) {
            for (String url : getResources().getStringArray(R.array.online_wallpapers)) {
                ModelOnline model = new ModelOnline();
                model.url = url;
                model_arrOnlines.add(model);
            }
        }

        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The online list wins whenever it has entries. With no URLs, the count falls back
                // to array.length, which is 3.
                return model_arrOnlines.size() <= 0 ? array.length : model_arrOnlines.size();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the grid's recycled cell when there is one. Layout and scale type are set
                // again each time, so a reused view never keeps stale settings.
                ImageView image = convertView == null ? new ImageView(MainActivity.this) : (ImageView) convertView;
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (model_arrOnlines.size() <= 0)
                    Picasso.with(MainActivity.this).load(array[position]).into(image);
                else
                    Picasso.with(MainActivity.this).load(model_arrOnlines.get(position).url).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, FullImageActivity.class);
                // Both lists are always sent, the empty one included, so the viewer can make the
                // same local-or-online choice. The ArrayList travels as a Serializable extra.
                intent.putExtra("array", array);
                intent.putExtra("array_list", model_arrOnlines);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Fills the static item that the break-timer receiver shows, titles and hides.
        counter = menu.findItem(R.id.break_timer);
        return true;
    }
}
