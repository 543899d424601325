/*
 * Tests FullImageActivity's pager: the starting page, the page count for local and online lists,
 * and each page's loaded image, checked by its top-left pixel. It also covers the spinner on
 * failure, restoring from saved state, the accordion fold while dragging, and closing through Up.
 */
package com.lorvefen.walllpaperapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorvefen.walllpaperapp.JazzyViewPager.JazzyViewPager;
import com.lorvefen.walllpaperapp.activity.FullImageActivity;
import com.lorvefen.walllpaperapp.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ViewerTest extends AppTest {

    private static JazzyViewPager pager(FullImageActivity viewer) {
        return (JazzyViewPager) viewer.findViewById(R.id.jazzy_pager);
    }

    /** Waits for the page's image; returns its colour, or null when it failed. */
    private static Integer loaded(View page) throws InterruptedException {
        // The spinner is hidden once loading ends, whether it succeeded or failed. The assert that
        // follows makes a timeout fail here.
        waitFor(() -> page.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        assertEquals(View.GONE, page.findViewById(R.id.spin_kit).getVisibility());
        ImageView view = (ImageView) page.findViewById(R.id.imgShow);
        BitmapDrawable image = (BitmapDrawable) view.getDrawable();
        if (image == null)
            return null;
        assertEquals(ImageView.ScaleType.MATRIX, view.getScaleType()); // zoomable: PhotoViewAttacher
        return image.getBitmap().getPixel(0, 0);
    }

    @Test
    public void localPagesOpenAtThePositionWithTheirImages() throws Exception {
        JazzyViewPager pager = pager(openLocal(1).get());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        // The top-left colours of wall1, wall2 and wall3.
        int[] colours = {Color.rgb(200, 40, 40), Color.rgb(40, 160, 60), Color.rgb(40, 70, 200)};
        for (int i = 0; i < 3; i++)
            assertEquals(colours[i], (int) loaded(pager.findViewFromObject(i)));
    }

    @Test
    public void onlinePagesLoadFromTheServerInsteadOfTheLocalOnes() throws Exception {
        JazzyViewPager pager = pager(openOnline(1, served("online1.png"), served("online2.png")).get());
        // Two URLs give two pages, whatever the resource list holds.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(Color.rgb(140, 40, 170), (int) loaded(pager.findViewFromObject(1)));
    }

    @Test
    public void onlinePagesComeBackInANewProcess() throws Exception {
        ActivityController<FullImageActivity> viewer = openOnline(0, served("online1.png"));
        Bundle state = new Bundle();
        // Saves the state, then takes the activity down as far as stop.
        viewer.saveInstanceState(state).pause().stop();
        MainActivity.counter = null; // a new process: no menu yet
        viewer = Robolectric.buildActivity(FullImageActivity.class, viewer.getIntent()).setup(state);
        assertEquals(Color.rgb(240, 150, 20), (int) loaded(pager(viewer.get()).findViewFromObject(0)));
    }

    @Test
    public void aFailingUrlHidesTheSpinner() throws Exception {
        assertNull(loaded(pager(openOnline(0, UNREACHABLE).get()).findViewFromObject(0)));
    }

    @Test
    public void aSwipeFoldsThePagesAndTheSettledPageIsWhole() {
        JazzyViewPager pager = pager(openLocal(0).get());
        View left = pager.findViewFromObject(0), right = pager.findViewFromObject(1);
        assertTrue(pager.getWidth() > 0);
        pager.beginFakeDrag();
        // A left drag of a quarter width gives position 0 at offset 0.25. The left page is then at
        // scale 0.75, pivoted at its right edge (its width), and the right page is at 0.25,
        // pivoted at 0.
        pager.fakeDragBy(-pager.getWidth() / 4f);
        assertEquals(0.75f, left.getScaleX(), 0.01f);
        assertEquals(pager.getWidth(), left.getPivotX(), 0.01f);
        assertEquals(0.25f, right.getScaleX(), 0.01f);
        assertEquals(0f, right.getPivotX(), 0.01f);
        // The rest of the width settles on position 1 at offset 0, so that page is scaled back to
        // 1.
        pager.fakeDragBy(-pager.getWidth() * 3 / 4f);
        assertEquals(1f, right.getScaleX(), 0.01f);
    }

    @Test
    public void upClosesTheViewer() {
        FullImageActivity viewer = openLocal(0).get();
        // Up is the home menu item, and it must finish the viewer.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }
}
