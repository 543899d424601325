/*
 * A ViewPager that, with the Accordion effect chosen, squeezes the two pages on either side of a
 * scroll horizontally as the pager moves. The adapter registers each page's object with
 * setObjectForPosition. findViewFromObject maps a position back to its child view through the
 * adapter's isViewFromObject. onPageScrolled then rescales those views before handing the scroll
 * to ViewPager. A position with no registered object, or with no matching child, is left
 * unchanged.
 */
package com.lorvefen.walllpaperapp.JazzyViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Accordion
    }

    private TransitionEffect mEffect;
    /**
     * Keyed by page position. A later put for the same position replaces the earlier object, and
     * nothing here ever removes an entry.
     */
    private final HashMap<Integer, Object> mObjs = new HashMap<>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    public View findViewFromObject(int position) {
        Object obj = mObjs.get(position);
        // The obj != null test ends the loop before its first pass for an unregistered position,
        // so null comes back without any call to the adapter.
        for (int i = 0; obj != null && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, obj))
                return child;
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        // Accordion: the left page folds towards its right edge as the right page opens from its left.
        if (mEffect == TransitionEffect.Accordion) {
            View left = findViewFromObject(position);
            View right = findViewFromObject(position + 1);
            if (left != null) {
                left.setPivotX(left.getMeasuredWidth());
                left.setPivotY(0);
                // The two scales always add up to 1. At offset 0.25 the left page is 0.75 wide,
                // pinned at its right edge, and the right page is 0.25 wide, pinned at its left
                // edge. At offset 0 the current page is whole.
                left.setScaleX(1 - offset);
            }
            if (right != null) {
                right.setPivotX(0);
                right.setPivotY(0);
                right.setScaleX(offset);
            }
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }
}
