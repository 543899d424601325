/*
 * Full-screen viewer for a set of wallpapers, opened with either a list of image URLs or an int
 * array of drawable resource ids, plus a start position, from the Intent. It builds a
 * JazzyViewPager with an accordion transition over those images, and its buttons share, save to
 * external storage, or set as the device wallpaper whichever page is showing. Each action picks
 * the URL or resource path by whether the list is empty. URL work runs on new threads that post
 * dialogs and toasts back to the UI thread. Lifecycle callbacks also drive static state held in
 * MainActivity and Utils: the break-timer menu item, the countdown timer, a broadcast receiver and
 * the ad-impression flags.
 */
package com.lorvefen.walllpaperapp.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdesekamdem.library.mdtoast.MDToast;
import com.lorvefen.walllpaperapp.JazzyViewPager.JazzyViewPager;
import com.lorvefen.walllpaperapp.JazzyViewPager.ViewPagerAdapter;
import com.lorvefen.walllpaperapp.Model.ModelOnline;
import com.lorvefen.walllpaperapp.R;
import com.lorvefen.walllpaperapp.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FullImageActivity extends AppCompatActivity implements View.OnClickListener {

    Context ctx;
    ImageView imgShare, imgDownload;
    /**
     * Never null after onCreate; an empty list means the array is the image source.
     */
    ArrayList<ModelOnline> model_arrOnlines;
    Button btnWallpaper;
    /**
     * Drawable resource ids, used only when the list is empty.
     */
    int[] array;
    private JazzyViewPager pager;

    /**
     * Start page from the "position" extra, 0 when absent; applied once in findViews.
     */
    private int currPosition;
    /**
     * Shared by the wallpaper methods; each call replaces it with a new dialog.
     */
    Dialog progressDialog = null;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);

        ctx = this;
        Utils.appContext = getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // An absent extra leaves the list null; it is replaced by an empty list below so every
        // later size check can run.
        model_arrOnlines = (ArrayList<ModelOnline>) getIntent().getSerializableExtra("array_list");
        array = getIntent().getIntArrayExtra("array");
        currPosition = getIntent().getIntExtra("position", 0);

        if (model_arrOnlines == null)
            model_arrOnlines = new ArrayList<>();

        // init wires the buttons and the ad banner; findViews builds the pager from the list and
        // array read above.
        init();
        findViews();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow, enabled in onCreate, simply closes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // When the pause comes from the screen turning off, Utils sends the app to the home
        // screen.
        if (!powerManager.isScreenOn()) {
            Utils.goHomeScreen();
        }

        // Leaving the foreground stops the impression run and resets its seconds count to 1;
        // onStop and onDestroy repeat this reset.
        if (!Utils.isAppInForeground(ctx)) {
            if (Utils.isImpressionRun) {
                Utils.isImpressionRun = false;
                Utils.impressionSecond = 1;

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hides the break-timer item, clears the banner timer flag, cancels any countdown and
        // drops the shared receiver.
        MainActivity.counter.setVisible(false);
        MainActivity.bannerTimerChecker = false;
         if (MainActivity.yourCountDownTimer!= null) {
            MainActivity.yourCountDownTimer.cancel();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MainActivity.mMessageReceiver1);

        if (!Utils.isAppInForeground(ctx)) {
            if (Utils.isImpressionRun) {
                Utils.isImpressionRun = false;
                Utils.impressionSecond = 1;

            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Reads the top activity of the most recent task; when it belongs to another package, this
        // activity finishes itself.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        if (!componentInfo.getPackageName().equals(getPackageName()))
            finish();

        MainActivity.counter.setVisible(false);
        // Pairs with the registration in onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MainActivity.mMessageReceiver1);
        MainActivity.bannerTimerChecker = false;
        if (MainActivity.yourCountDownTimer != null) {
            MainActivity.yourCountDownTimer.cancel();
        }

        if (!Utils.isAppInForeground(ctx)) {
            if (Utils.isImpressionRun) {
                Utils.isImpressionRun = false;
                Utils.impressionSecond = 1;

            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The break-timer receiver lives from each start to the matching onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(MainActivity.mMessageReceiver1,new IntentFilter("mainactivity"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.isAppInForeground(ctx)) {
            if (Utils.isImpressionRun){
                Utils.isImpressionRun = true;
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Points MainActivity's static counter at this activity's own break_timer item, so later
        // hide calls act on this menu.
        MainActivity.counter= menu.findItem(R.id.break_timer);
        return true;
    }

    private void init() {
        imgShare = (ImageView) findViewById(R.id.imgShare);
        imgDownload = (ImageView) findViewById(R.id.imgDownload);
        btnWallpaper = (Button) findViewById(R.id.btnWallpaper);

        Utils.customFont(ctx,btnWallpaper);
        LinearLayout llytAddView = (LinearLayout) findViewById(R.id.llytAddView);

        // init runs before the menu is created, so counter here is still the item left from
        // MainActivity, or null in a new process.
        if (MainActivity.counter != null)
            MainActivity.counter.setVisible(false);
        // Entering the viewer clears the banner timer flag and cancels any running countdown.
        MainActivity.bannerTimerChecker = false;
        if (MainActivity.yourCountDownTimer != null) {
            MainActivity.yourCountDownTimer.cancel();
        }

        // The banner area is shown and loaded only when online; otherwise it is GONE and takes no
        // space.
        if(Utils.isOnline(ctx)) {
            llytAddView.setVisibility(View.VISIBLE);
            Utils.BannerAdLoad(0,llytAddView,ctx);
        }else
            llytAddView.setVisibility(View.GONE);

        imgShare.setOnClickListener(this);
        imgDownload.setOnClickListener(this);
        btnWallpaper.setOnClickListener(this);

    }

    private void findViews() {
        pager = (JazzyViewPager) findViewById(R.id.jazzy_pager);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);
        // The adapter gets the pager itself so it can register each instantiated fragment with it.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), pager, array, model_arrOnlines);
        pager.setAdapter(adapter);
        // Set after the adapter, because the pager can only move to a position its adapter
        // provides.
        pager.setCurrentItem(currPosition);

    }

    @Override
    public void onClick(View v) {
            // Every action works on pager.getCurrentItem(), the page on screen at click time, and
            // uses the same empty-list test as the adapter to choose a resource id or a URL.
            if (v == imgShare) {
                ShareImage();
            } else if (v == imgDownload) {
                if(model_arrOnlines.size()<=0)
                    SaveBitmapImage(ctx,array[pager.getCurrentItem()]);
                else
                    SaveBitmapImagefromUrl(ctx,model_arrOnlines.get(pager.getCurrentItem()).url);
            } else if (v == btnWallpaper) {
                if(model_arrOnlines.size()<=0)
                    setWallpaper(ctx,array[pager.getCurrentItem()]);
                else
                    setWallpaperfromUrl(ctx,model_arrOnlines.get(pager.getCurrentItem()).url);
            }
    }


    /**
     * Runs on the UI thread: setResource applies the drawable before the dialog is hidden, and
     * both outcomes hide the dialog and show a toast.
     */
    private void setWallpaper(final Context ctx,final int image) {
        progressDialog = Utils.showProgressDialog(ctx);

        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(ctx);
        try{
            myWallpaperManager.setResource(image);
            Utils.hideProgressDialog(progressDialog);
            MDToast.makeText(ctx, "Wallpaper Set", MDToast.LENGTH_SHORT,MDToast.TYPE_SUCCESS).show();
        }catch(IOException e){
            Utils.hideProgressDialog(progressDialog);
            MDToast.makeText(ctx, "Wallpaper not Set", MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR).show();
            e.printStackTrace();
        }
    }

    private void setWallpaperfromUrl(final Context ctx,final String image) {
        progressDialog = Utils.showProgressDialog(ctx);

        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(ctx);
        // Both the network read and setBitmap happen on this thread; any IOException, including
        // the one thrown for a null bitmap, reaches the catch that reports failure.
        new Thread(() -> {
        try{
            // Fetched off the UI thread; the dialog and toasts go back to it.
            Bitmap image_bitmap=null;
            try {
                URL url = new URL(image);
                // The cast relies on getContent returning a stream for this URL; decodeStream
                // returns null for data it cannot decode.
                image_bitmap = BitmapFactory.decodeStream((InputStream) url.getContent());
            } catch (IOException e) {
                Log.e("as", "" + e.getMessage());
            }

            // A failed download ends in the "Wallpaper not Set" path below.
            if (image_bitmap == null) throw new IOException("No image from " + image);
            myWallpaperManager.setBitmap(image_bitmap);
            runOnUiThread(() -> {
            Utils.hideProgressDialog(progressDialog);
            MDToast.makeText(ctx, "Wallpaper Set", MDToast.LENGTH_SHORT,MDToast.TYPE_SUCCESS).show();
            });
        }catch(IOException e){
            runOnUiThread(() -> {
            Utils.hideProgressDialog(progressDialog);
            MDToast.makeText(ctx, "Wallpaper not Set", MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR).show();
            });

            e.printStackTrace();
        }
        }).start();
    }

    /**
     * Writes the resource as a JPEG into a folder named after the app in external storage. The
     * file is named by the current time in milliseconds, so a time of 1234 gives 1234image.jpg.
     */
    public void SaveBitmapImage(final Context ctx,final int image) {
        FileOutputStream fos = null;
        try {
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            boolean success = true;
            // success stays true when the folder already exists; a failed mkdirs skips the save
            // and shows an error toast.
            if (!folder.exists()) {
                success = folder.mkdirs();
            }
            if (success)
            {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), image);

                File mypath = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + System.currentTimeMillis() + "image.jpg");

                fos = new FileOutputStream(mypath);
                Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Quality 100 is the highest JPEG quality, so the copy is compressed as little as
                // possible.
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                MDToast.makeText(ctx, "Save Successfully", MDToast.LENGTH_SHORT,MDToast.TYPE_SUCCESS).show();

                // The media-scanner broadcast makes the new file visible to gallery apps.
                ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mypath)));
            } else {
                MDToast.makeText(ctx, "Image not Save", MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after either path; fos is still null when the folder step failed or opening the
        // file threw.
        try {
            if (fos != null)
                fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as SaveBitmapImage but on a new thread, downloading the bitmap first; each toast
     * is posted to the UI thread.
     */
    public void SaveBitmapImagefromUrl(final Context ctx,final String image) {
        new Thread(() -> {
        FileOutputStream fos = null;
        try {
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            boolean success = true;
            if (!folder.exists()) {
                success = folder.mkdirs();
            }
            if (success)
            {
                Bitmap bitmap=null;
                try {
                    URL url = new URL(image);
                    bitmap = BitmapFactory.decodeStream((InputStream) url.getContent());
                } catch (IOException e) {
                    Log.e("as", "" + e.getMessage());
                }
                // A failed download saves nothing and reports no success.
                if (bitmap == null) throw new IOException("No image from " + image);

                // Named by the current time in milliseconds, like the resource path.
                File mypath = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + System.currentTimeMillis() + "image.jpg");

                fos = new FileOutputStream(mypath);
                Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                runOnUiThread(() -> MDToast.makeText(ctx, "Save Successfully", MDToast.LENGTH_SHORT,MDToast.TYPE_SUCCESS).show());

                ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mypath)));
            } else {
                runOnUiThread(() -> MDToast.makeText(ctx, "Image not Save", MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR).show());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (fos != null)
                fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        }).start();
    }

    /**
     * On a new thread, decodes the current page's image from its resource or by download, inserts
     * it into the MediaStore to get a content Uri, and opens a share chooser with that Uri and a
     * store link to this app.
     */
    private void ShareImage()
    {
        new Thread(() -> {
        try {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

            Uri imageUri=null;

            try{

                Bitmap bitmap=null;
                if(model_arrOnlines.size()<=0)
                    bitmap = BitmapFactory.decodeResource(getResources(), array[pager.getCurrentItem()]);
                else
                {
                    URL url = new URL(model_arrOnlines.get(pager.getCurrentItem()).url);
                    bitmap = BitmapFactory.decodeStream((InputStream) url.getContent());
                }
                // insertImage returns the new image's Uri as a string. Any failure in this block
                // is only logged, and imageUri stays null, so the chooser still opens.
                imageUri= Uri.parse(MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bitmap, null, null));
            }catch (NullPointerException ne){  ne.printStackTrace();
            }catch (MalformedURLException e) {  e.printStackTrace();
            }catch (IOException e) {e.printStackTrace();
            }

            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "\nApp Link:- https://play.google.com/store/apps/details?id=" + ctx.getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser asks the user for a target each time; an ActivityNotFoundException is
            // caught and ignored below.
            startActivity(Intent.createChooser(shareIntent, "share via"));

        } catch (ActivityNotFoundException e) {
        }
        }).start();
    }
}
