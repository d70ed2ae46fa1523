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

/**
 * Shows one carousel ad image. Tapping the image opens its link when one is set.
 */
public class NowPlayingRoatingFragment extends Fragment {
	public static final String TAG = "NowPlayingRoatingFragment";
	NowPlayingAdvertiseData mFd;
	private ImageLoader imgLoader = MyVolley.getImageLoader();

	public static Fragment newInstance(NowPlayingAdvertiseData fd) {
		NowPlayingRoatingFragment frgmnt = new NowPlayingRoatingFragment();
		// Assigned directly instead of through arguments. After re-creation the value comes back
		// only through the saved state below.
		frgmnt.mFd = fd;
		return frgmnt;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			mFd = (NowPlayingAdvertiseData) savedInstanceState.getSerializable(TAG);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT, Gravity.FILL_VERTICAL));
		
		NetworkImageView imgView = new NetworkImageView(getActivity().getApplicationContext());
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		// With no image URL the view stays blank but is still added.
		if(mFd != null && mFd.adUrl != null && !mFd.adUrl.equals("")){
			imgView.setTag(mFd.adUrl);
			imgView.setImageUrl(mFd.adUrl, imgLoader);
		}
	    imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mFd != null && mFd.adLinkUrl != null && !mFd.adLinkUrl.equals("") ){
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mFd.adLinkUrl));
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
	    // Stored as Serializable, so NowPlayingAdvertiseData must implement Serializable for this
	    // to work.
	    outState.putSerializable(TAG, mFd);
	  }
}
