/*
 * Shows one notification's title, description and optional image, taken from the arguments Bundle
 * that NotificationFragment fills when a row is tapped. It also puts the date in the activity's
 * shared title bar and hides that bar's other controls.
 */
package com.talriro.rcommunication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.talriro.rcommunication.HTTP.MyVolley;
import com.talriro.rcommunication.VO.NotificationData;

public class NotificationDetailFragment extends Fragment{
	
	public static final String TAG="NotificationDetailFragment";
	NotificationData data;
	String date="";
	String title="";
	String description="";
	String imageURL="";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.notification_detail_layout, container, false);

		TextView titletxt=(TextView)view.findViewById(R.id.notification_detail_title);
		TextView descriptiontxt=(TextView)view.findViewById(R.id.notification_detail_description);
		ImageView image=(ImageView)view.findViewById(R.id.notification_detail_image);

		// Without arguments the empty-string defaults stay; a missing key yields null.
		Bundle extras=getArguments();
		if (extras != null){
			date=extras.getString("date");
			description=extras.getString("description");
			imageURL=extras.getString("imgURL");
			title=extras.getString("title");
		}

		
		titletxt.setText(title);
		descriptiontxt.setText(description);
		// Volley loads the image asynchronously, and 0, 0 means no placeholder or error image. A
		// null or empty URL hides the image view instead.
		if(imageURL!=null && !imageURL.equals("")){
		ImageLoader imageLoader = MyVolley.getImageLoader();
		imageLoader.get(imageURL, ImageLoader.getImageListener(image, 0, 0));
		}
		else{
			image.setVisibility(View.GONE);
		}
		// The view needs focus for its key listener to receive BACK.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK)
				{
					// Pops the back stack down to and including the entry named
					// NotificationFragment, if there is one. Returning false lets the key go on to
					// default handling.
					getFragmentManager().popBackStack("NotificationFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				return false;
			}
			
		});
		MainActivity.txtTitle.setText(date);
		MainActivity.rightBtn.setVisibility(View.GONE);
		MainActivity.metaDataText.setVisibility(View.GONE);
		MainActivity.favoriteRightText.setVisibility(View.GONE);
		
		return view;
	}

}
