/*
 * Shows one ad as a full-size network image that opens the ad's link in a browser when tapped.
 * newInstance stores the ad on the fragment, and onSaveInstanceState and onCreate carry it through
 * recreation as a Serializable under TAG. The image is loaded through the Volley image loader only
 * when the ad has a non-empty address.
 */
package com.talriro.rcommunication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.talriro.rcommunication.HTTP.MyVolley;
import com.talriro.rcommunication.HTTP.NowPlayingAdvertiseData;

public class NowPlayingRoatingFragment extends Fragment {
	public static final String TAG = "NowPlayingRoatingFragment";
	NowPlayingAdvertiseData mAdvertise;
	/**
	 * Taken from MyVolley when the fragment is built; NetworkImageView uses it to fetch the image.
	 */
	private ImageLoader imgLoader = MyVolley.getImageLoader();

	public static Fragment newInstance(NowPlayingAdvertiseData advertise) {
		NowPlayingRoatingFragment fragment = new NowPlayingRoatingFragment();
		fragment.mAdvertise = advertise;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the ad comes from the saved state, because the field set by newInstance
		// is lost when the system rebuilds the fragment.
		if (savedInstanceState != null)
			mAdvertise = (NowPlayingAdvertiseData) savedInstanceState.getSerializable(TAG);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT, Gravity.FILL_VERTICAL));
		
		NetworkImageView imgView = new NetworkImageView(getActivity().getApplicationContext());
		// FIT_XY stretches the image to fill the frame, ignoring its aspect ratio.
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		if(mAdvertise != null && mAdvertise.adUrl != null && !mAdvertise.adUrl.equals("")){
			imgView.setTag(mAdvertise.adUrl);
			imgView.setImageUrl(mAdvertise.adUrl, imgLoader);
		}
	    imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping an ad without a link does nothing.
				if(mAdvertise != null && mAdvertise.adLinkUrl != null && !mAdvertise.adLinkUrl.equals("") ){
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdvertise.adLinkUrl));
					startActivity(browserIntent);
				}
			}
		});
	    
		fl.addView(imgView);
		return fl;
	}

	@Override
	  public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putSerializable(TAG, mAdvertise);
	  }
}
