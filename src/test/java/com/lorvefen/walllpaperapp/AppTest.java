/*
 * Base class of the Robolectric tests. It drives MainActivity and a grid tap into
 * FullImageActivity, serves image files over a local HTTP server, and steps the paused main looper
 * by hand. Tests call startMain, tap and open in that order, or call openLocal or openOnline,
 * which do all three. openLocal first turns the network off so the grid falls back to the
 * drawables. After each test the server stops and Picasso's singleton is cleared.
 */
package com.lorvefen.walllpaperapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvefen.walllpaperapp.Model.ModelOnline;
import com.lorvefen.walllpaperapp.activity.FullImageActivity;
import com.lorvefen.walllpaperapp.activity.MainActivity;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ContentHandler;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Runs the app as its user does: MainActivity, a tap on a wallpaper, then the viewer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A loopback URL on port 1. The tests use it wherever an image load must fail.
     */
    protected static final String UNREACHABLE = "http://127.0.0.1:1/none.png";

    static {
        // As on Android, which has no image content handlers: URL.getContent() gives the stream.
        URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws java.io.IOException {
                return connection.getInputStream();
            }
        });
    }

    protected final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void giveTheHostATopTask() {
        // Before each test, ActivityManager reports a single running task whose top activity is
        // MainActivity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @After
    public void stopServerAndPicasso() throws Exception {
        // A server exists only if the test called served.
        if (server != null)
            server.stop(0);
        // Picasso's singleton would outlive this test's application and clock.
        java.lang.reflect.Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Clears the static field, so the next test's first Picasso.with builds a new instance.
        singleton.set(null, null);
    }

    /** The URL of a file of stubs/wallpapers, served on an ephemeral port of this machine. */
    protected String served(String name) throws Exception {
        // Started lazily, once per test, and shared by every served call in that test.
        if (server == null) {
            // Port 0 lets the system pick a free port, which is read back below.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // The request path maps onto the files folder: /online1.png reads
                // stubs/wallpapers/online1.png, relative to the working directory. Every reply is
                // labelled image/png.
                byte[] body = Files.readAllBytes(new File("stubs/wallpapers" + exchange.getRequestURI().getPath()).toPath());
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    protected MainActivity startMain() {
        // Clears the old menu item so the test only sees the one this activity's setup builds.
        MainActivity.counter = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    protected Intent tap(Activity main, int position) {
        GridView grid = (GridView) main.findViewById(R.id.grid);
        // getView builds a real cell for the click, and the position doubles as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Returns the intent the tap tried to start. The viewer itself is not created here.
        return shadowOf(main).getNextStartedActivity();
    }

    protected void offline() {
        // A null active network makes Utils.isOnline return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected ActivityController<FullImageActivity> openLocal(int position) {
        offline();
        return open(tap(startMain(), position));
    }

    /** Opens the viewer from a tap, its online list replaced by the given URLs. */
    protected ActivityController<FullImageActivity> openOnline(int position, String... urls) {
        ArrayList<ModelOnline> list = new ArrayList<>();
        for (String url : urls) {
            list.add(new ModelOnline());
            list.get(list.size() - 1).url = url;
        }
        // The network stays on, so the grid is built from the resource URLs. The tapped position
        // must exist there, even though the viewer receives only the given URLs.
        return open(tap(startMain(), position).putExtra("array_list", list));
    }

    protected ActivityController<FullImageActivity> open(Intent intent) {
        // setup runs create, start and resume, and the looper is then idled so posted work runs.
        ActivityController<FullImageActivity> viewer = Robolectric.buildActivity(FullImageActivity.class, intent).setup();
        idle();
        return viewer;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the clock until the condition holds (Picasso loads on its own threads, with delays). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds: 20 s of looper time and about 10 s of real sleep. It returns quietly
        // on a timeout, so callers assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idleFor(100);
            Thread.sleep(50);
        }
    }

    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast's view is read as a TextView to get the shown text.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }
}
