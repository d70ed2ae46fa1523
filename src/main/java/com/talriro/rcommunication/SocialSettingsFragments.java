/*
 * Shows a settings list of social services taken from Constants.SocialList, each row with a status
 * label. A tap does nothing but show a toast when there is no connection. Online, only the
 * "Facebook" entry acts: with an active Facebook Session it shows a toast and prints the expiry
 * date, and without one it opens FacebookLoginActivity. onResume redraws the rows, and getView
 * reads the session again, so the status reflects a login made in that activity.
 */
package com.talriro.rcommunication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.facebooklib.FacebookLoginActivity;
import com.facebook.Session;
import com.talriro.rcommunication.HTTP.Globals;

public class SocialSettingsFragments extends Fragment {

	public static final String TAG = "SocialSettingsFragment";
	
	SocialListAdapter mSocialListAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.settingsocial_layout, container, false);
		ListView listView=(ListView)rootView.findViewById(R.id.sociallist);
		mSocialListAdapter=new SocialListAdapter(getActivity(), R.layout.social_row_layout, Constants.SocialList);
		listView.setAdapter(mSocialListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The connectivity check comes first, so any tap while offline only shows the
				// toast.
				if(Globals.isConnectingToInternet(getActivity())) {
					String item=(String)parent.getAdapter().getItem(position);
					// Matching is by the exact string "Facebook"; every other entry is ignored on
					// tap.
					if(item.equals("Facebook")) {
						Session mFacebookSession = Session.getActiveSession();
						if(mFacebookSession != null) {
							Toast.makeText(getActivity(), "Facebook alredy connected...", Toast.LENGTH_LONG).show();
							System.out.println(mFacebookSession.getExpirationDate());
						}else {
							Intent mIntent=new Intent(getActivity(), FacebookLoginActivity.class);
							// The extra's key and value are both "facebook_login".
							mIntent.putExtra("facebook_login", "facebook_login");
							startActivity(mIntent);
						}
					}
				}else {
					Toast.makeText(getActivity(), "Please connect to the internet and try using the application!!!", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		MainActivity.txtTitle.setText("Social Settings");
		MainActivity.rightBtn.setVisibility(View.GONE);
		MainActivity.metaDataText.setVisibility(View.GONE);
		MainActivity.favoriteRightText.setVisibility(View.GONE);
		return rootView;
	}
	
	
	class SocialListAdapter extends ArrayAdapter<String> {
		Context context;
		int resource;
		String[] data;
		LayoutInflater inflater;

		public SocialListAdapter(Context context, int resource,
				String[] data) {
			super(context, resource, data);
			this.context = context;
			this.resource = resource;
			this.data = data;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This local data hides the adapter's data field; it is the row's label string.
			String data = getItem(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(resource, parent, false);
				viewHolder.socialName = (TextView) convertView
						.findViewById(R.id.social_title);
				viewHolder.socialStatus = (TextView) convertView
						.findViewById(R.id.social_status);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Status text is set each time a row is drawn, so it shows the session's state now.
			if(data.equals("Facebook")) {
				Session mFacebookSession = Session.getActiveSession();
				if(mFacebookSession !=null)
					viewHolder.socialStatus.setText("OK");
				else
					viewHolder.socialStatus.setText("Connect");
			}else {
				// Entries other than Facebook always read "Connect".
				viewHolder.socialStatus.setText("Connect");
			}
			viewHolder.socialName.setText(data);

			return convertView;
		}

	}

	class ViewHolder {
		TextView socialName,socialStatus;
	}

	@Override
	public void onResume() {
		super.onResume();
		// notifyDataSetChanged makes the list call getView again, which re-reads
		// Session.getActiveSession() after the user returns from the login screen.
		if(mSocialListAdapter!= null)
			mSocialListAdapter.notifyDataSetChanged();
	}
}
