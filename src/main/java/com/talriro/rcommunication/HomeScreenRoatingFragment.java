/*
 * Shows one featured item as an image stretched to fill the page, using the item's image URL or
 * the about_app drawable when there is none. Tapping the image opens WebViewActivity with the
 * item's URL, and does nothing when the URL is empty. The item is set as a field by newInstance,
 * not stored as fragment arguments, so onSaveInstanceState and onCreate carry it across
 * recreation.
 */
package com.talriro.rcommunication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.example.twitterlib.WebViewActivity;
import com.talriro.rcommunication.HTTP.MyVolley;
import com.talriro.rcommunication.VO.FeatureData;

public class HomeScreenRoatingFragment extends Fragment {

    public static final String TAG="HomeScreenRoatingFragment";
    FeatureData mFd;
    private ImageLoader imgLoader;
    /**
     * The item goes into a field, not the arguments Bundle. It survives recreation only through
     * onSaveInstanceState.
     */
    public static Fragment newInstance(FeatureData fd){
        HomeScreenRoatingFragment fragment=new HomeScreenRoatingFragment();
        fragment.mFd=fd;
        return fragment;

    }

    public HomeScreenRoatingFragment(){
        imgLoader = MyVolley.getImageLoader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system gets its item back here. Without this, it would show
        // the fallback image and ignore taps.
        if(savedInstanceState!=null){
            mFd=(FeatureData)savedInstanceState.getSerializable(TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ImageView imgView = new ImageView(getActivity());
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A null item, a null path or an empty path all show the bundled about_app image.
        if(mFd!=null && mFd.f_imgP!=null && !mFd.f_imgP.equals("")){
            ImageLoader imgLoader = MyVolley.getImageLoader();
            // Passing 0 for the default and error images means nothing is shown until the image
            // arrives or if it fails.
            imgLoader.get(mFd.f_imgP, ImageLoader.getImageListener(imgView,0 , 0));
        }else{
            imgView.setImageResource(R.drawable.about_app);
        }

        imgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a non-empty URL opens the web view. Otherwise the tap is ignored.
                if(mFd!=null && mFd.f_url!=null && !mFd.f_url.equals("")){
                    Intent intent=new Intent(getActivity(),WebViewActivity.class);
                    intent.putExtra("authentication_url",mFd.f_url);
                    getActivity().startActivity(intent);
                }

            }
        });
        return imgView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable takes a Serializable, so FeatureData must implement it to compile.
        outState.putSerializable(TAG, mFd);

    }



}
