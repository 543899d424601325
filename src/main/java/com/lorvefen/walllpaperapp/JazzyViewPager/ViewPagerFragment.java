/*
 * Shows one full-screen image with a loading spinner and pinch zoom. getInstance stores either a
 * URL string or a drawable resource id under the same "image" key, and onCreateView tells them
 * apart by the stored value's type, loading either one with Picasso. On a successful load the
 * spinner is hidden and a PhotoViewAttacher is created on the ImageView, or refreshed if one
 * exists; on failure only the spinner is hidden. Inflating the view also asks Utils to show a
 * full-screen ad.
 */
package com.lorvefen.walllpaperapp.JazzyViewPager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.lorvefen.walllpaperapp.Model.ModelOnline;
import com.lorvefen.walllpaperapp.R;
import com.lorvefen.walllpaperapp.utils.Utils;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPagerFragment extends Fragment {

    private View root;
    /**
     * Created on the first successful load and reused afterwards, so later loads update this
     * attacher instead of attaching another one.
     */
    PhotoViewAttacher mAttacher;

    /**
     * position must be valid for the source chosen here, the list when it has entries and the
     * array otherwise, which matches the adapter's count. Only the single chosen value goes into
     * the arguments.
     */
    public static Fragment getInstance(int position, int[] arr, ArrayList<ModelOnline> arrayList) {
        ViewPagerFragment f = new ViewPagerFragment();
        Bundle args = new Bundle();

        if (arrayList.size()<=0) {
            args.putInt("image", arr[position]);
        } else {
            args.putString("image", arrayList.get(position).url);
        }
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_viewpager, container, false);
        Utils.ShowFullAds(getContext());
        final ImageView imgShow=root.findViewById(R.id.imgShow);
        final SpinKitView spin_kit=root.findViewById(R.id.spin_kit);

        // The raw value's type picks the branch: a String comes from the list path, an Integer
        // from the array path.
        if(getArguments().get("image") instanceof String) {
            Callback imageLoadedCallback = new Callback() {
                @Override
                public void onSuccess() {
                    spin_kit.setVisibility(View.GONE);
                    // A repeat load refreshes the existing attacher so it picks up the newly set
                    // drawable.
                    if(mAttacher != null){
                        mAttacher.update();
                    }else{
                        mAttacher = new PhotoViewAttacher(imgShow);
                    }
                }

                @Override
                public void onError() {
                    spin_kit.setVisibility(View.GONE);
                }
            };

            //Use the callback while loading using Picasso

            Picasso.with(getContext()).load(getArguments().getString("image"))
                    .into(imgShow,imageLoadedCallback);

        }else{

            // Handled the same way as the URL branch; only the Picasso source differs.
            Callback imageLoadedCallback = new Callback() {
                @Override
                public void onSuccess() {
                    spin_kit.setVisibility(View.GONE);

                    if(mAttacher != null){
                        mAttacher.update();
                    }else{
                        mAttacher = new PhotoViewAttacher(imgShow);
                    }
                }

                @Override
                public void onError() {
                    spin_kit.setVisibility(View.GONE);
                }
            };

            Picasso.with(getContext()).load(getArguments().getInt("image"))
                    .into(imgShow,imageLoadedCallback);
        }
        return root;
    }
}
