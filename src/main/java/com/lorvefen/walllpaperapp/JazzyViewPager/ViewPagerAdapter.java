/*
 * Feeds the pager one ViewPagerFragment per image, taking images from the URL list when it has
 * entries and from the int array of drawable resource ids otherwise. getCount and the fragment
 * factory use the same empty-list test, so a position always maps to the same source in both. Each
 * fragment the base class instantiates is also registered with the JazzyViewPager by position.
 */
package com.lorvefen.walllpaperapp.JazzyViewPager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.lorvefen.walllpaperapp.Model.ModelOnline;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private JazzyViewPager pager;
    ArrayList<ModelOnline> arrayList;
    int[] arr;

    public ViewPagerAdapter(FragmentManager fm, JazzyViewPager pager, int[] arr, ArrayList<ModelOnline> model_arrOnlines) {
        super(fm);
        this.pager = pager;
        this.arr = arr;
        this.arrayList = model_arrOnlines;
    }

    @Override
    public Fragment getItem(int position) {
        Log.i("Adapter", "" + position);
        return ViewPagerFragment.getInstance(position, arr, arrayList);
    }

    @Override
    public int getCount() {
        // An empty list falls back to the array: an empty list with a 5-entry array gives 5 pages,
        // while a 3-item list gives 3 pages and the array is ignored.
        return arrayList.size()<=0?arr.length:arrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class returns a restored fragment or creates one through getItem; either way
        // the object is registered with the pager before it is returned.
        Object obj = super.instantiateItem(container, position);
        pager.setObjectForPosition(obj, position);
        return obj;
    }

}
