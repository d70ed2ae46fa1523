/*
 * Builds the screen of recently played stations. onCreateView gets the list view, then getData
 * reads the stations from the database helper, reverses them and attaches the adapter, and the
 * list or the empty-state text is shown depending on the list size. Tapping a row passes that
 * row's StationData as a Parcelable to a new NowPlayingFragment, which replaces the main frame and
 * joins the back stack. The fragment also writes MainActivity's static header views and
 * Globals.sLastLoadedFragment. The adapter reuses row views through ViewHolder tags and marks the
 * row whose title matches the globally playing station.
 */
package com.talriro.rcommunication;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.talriro.rcommunication.HTTP.Globals;
import com.talriro.rcommunication.HTTP.MyVolley;
import com.talriro.rcommunication.VO.StationData;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 
 *         This fragment shows the recently played radio stations.
 *
 */
public class RecentPlayedStationFragment extends Fragment {

	public static final String TAG = "RecentPlayedStationFragment";
	ListView listView;
	TextView recentNoDataText;
	ArrayList<StationData> recentStations = new ArrayList<StationData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.recent_played_station,
				container, false);
		listView = (ListView) rootView.findViewById(R.id.recent_list);
		// Must run after listView is assigned, because getData sets the adapter on it.
		getData();
		recentNoDataText=(TextView)rootView.findViewById(R.id.recent_nodata_text);
		// The null test covers a helper that returns null: Collections.reverse then throws, the
		// exception is caught, and recentStations stays null.
		if(recentStations != null && recentStations.size() > 0){
			recentNoDataText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else{
			recentNoDataText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NowPlayingFragment nowPlayingFragment = new NowPlayingFragment();
				Bundle mBundle = new Bundle();
				// The item comes from the adapter's reversed list, so the position matches the
				// order shown on screen, not the order in the database.
				StationData stationData = (StationData) parent.getAdapter()
						.getItem(position);
				// The bundle key is the same string used as the transaction tag and back-stack
				// name.
				mBundle.putParcelable("NowPlayingFragment", stationData);
				nowPlayingFragment.setArguments(mBundle);
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.main_frame_layout, nowPlayingFragment,"NowPlayingFragment")
						.addToBackStack("NowPlayingFragment").commit();
				Globals.sLastLoadedFragment = "NowPlayingFragment";
			}
		});
		// MainActivity's header views are shared statics, so each fragment resets the title and
		// hides the extra header controls when its view is created.
		MainActivity.txtTitle.setText("Recently Played Stations");
		MainActivity.rightBtn.setVisibility(View.GONE);
		MainActivity.metaDataText.setVisibility(View.GONE);
		MainActivity.favoriteRightText.setVisibility(View.GONE);
		return rootView;
	}

	private void getData() {
		try {
			recentStations = MyDatabaseHelper.getMyWrittableDatabase(
					getActivity()).getAllRecentPlayedStation();
			// Reverses the order in place, so rows returned as A, B, C are listed as C, B, A.
			Collections.reverse(recentStations);
			listView.setAdapter(new RecentPlayedStationAdapter(getActivity(),
					R.layout.recent_played_station_row, recentStations));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fields keep the row layout id and an inflater taken from the context, so getView can inflate
	 * rows without asking for them again.
	 */
	class RecentPlayedStationAdapter extends ArrayAdapter<StationData> {
		Context context;
		int resource;
		ArrayList<StationData> data;
		LayoutInflater inflater;

		public RecentPlayedStationAdapter(Context context, int resource,
				ArrayList<StationData> data) {
			super(context, resource, data);
			this.context = context;
			this.resource = resource;
			this.data = data;
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StationData itemData = getItem(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(resource, parent, false);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.recent_station_image);
				viewHolder.textView = (TextView) convertView
						.findViewById(R.id.recent_station_name);
				viewHolder.progresbar = (ProgressBar) convertView
						.findViewById(R.id.recent_station_loading);
				viewHolder.playButton=(ImageView)convertView.findViewById(R.id.recent_play_button);
				viewHolder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(itemData.s_title);
			// A null or empty image path falls back to a fixed drawable; otherwise Volley loads
			// the image, showing the loading drawable until it arrives.
			// A recycled row drops the request of the station it showed before, so that picture
			// cannot land in it later.
			if (viewHolder.imageRequest != null)
				viewHolder.imageRequest.cancelRequest();
			if (itemData.s_imagePath != null && !itemData.s_imagePath.equals("")) {
				ImageLoader imageLoader = MyVolley.getImageLoader();
				viewHolder.imageRequest = imageLoader.get(itemData.s_imagePath, ImageLoader
						.getImageListener(viewHolder.imageView,
								R.drawable.loading_image, 0));
			}else{
				viewHolder.imageView.setImageResource(R.drawable.about_app);
			}
			// Titles are compared by string equality, so two stations with the same title both
			// show the play button while the player runs.
			if(Globals.isPlayerRunning  && Globals.currentPlayingStationTitle.equals(itemData.s_title)){
				viewHolder.playButton.setVisibility(View.VISIBLE);
				viewHolder.indicator.setVisibility(View.GONE);
			}else{
				viewHolder.playButton.setVisibility(View.GONE);
				viewHolder.indicator.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

	/**
	 * Stored as the row's tag so recycled rows skip findViewById; imageRequest keeps the pending
	 * Volley request so it can be cancelled on reuse.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView textView;
		ProgressBar progresbar;
		ImageView playButton;
		ImageView indicator,playImage;
		ImageLoader.ImageContainer imageRequest;
	}

}
