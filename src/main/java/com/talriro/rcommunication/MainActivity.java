/*
 * Hosts the app's single screen: a left slide-out drawer holding the menu and a main frame holding
 * the current page. On creation it checks connectivity and either asks the server for all station
 * data or shows a dialog that ends the activity. When the response arrives, responseReceived
 * stores it in Globals, groups stations by genre and by city, then loads the menu and home
 * fragments. Those groupings read the response list before unSortStationByNearestLocation trims
 * it, so the call order matters. Key handlers close an open drawer on Back and keep the
 * now-playing seek bar in step with the music volume.
 */
package com.talriro.rcommunication;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talriro.rcommunication.HTTP.Globals;
import com.talriro.rcommunication.HTTP.HttpGetAsync;
import com.talriro.rcommunication.HTTP.HttpResponseDelegate;
import com.talriro.rcommunication.HTTP.MyVolley;
import com.talriro.rcommunication.HTTP.RequestVO;
import com.talriro.rcommunication.VO.GenresData;
import com.talriro.rcommunication.VO.LocationData;
import com.talriro.rcommunication.VO.StationAndFeatureDataVO;
import com.talriro.rcommunication.VO.StationData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MainActivity extends FragmentActivity implements HttpResponseDelegate,View.OnClickListener
{
	/**
	 * Static, so MainMenuFragment and other classes can open and close the drawer through the
	 * class rather than through an activity reference.
	 */
	public static MenuDrawer mMenuDrawer;
	//DECLARE INSTANCE OF ACTIVITY
	public static MainActivity _instance;
	//DECLARE TITLE TEXTVIEW
	public static TextView txtTitle,metaDataText,favoriteRightText;
	//DECLARE RIGHT BUTTON OF TITLEBAR
	public static ImageView rightBtn;

	/**
	 * Read by both key handlers to copy the music-stream volume into the seek bar.
	 */
	AudioManager audioManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        // The drawer wraps the window, so layouts are set through it rather than through
        // setContentView. activity_main becomes the content, and menu_scrollview becomes the menu
        // container that responseReceived fills.
        mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
        mMenuDrawer.setContentView(R.layout.activity_main);
        mMenuDrawer.setMenuView(R.layout.menu_scrollview);

        _instance = this;
        MyVolley.init(this);

        View header =  findViewById(R.id.header_layout);

		//Header TextView
		txtTitle = (TextView)header.findViewById(R.id.txtHeading);
		txtTitle.setText("Station Player");

		LinearLayout menu = (LinearLayout)header.findViewById(R.id.panelIconLeft);
		menu.setOnClickListener(this);

		//Right Button Image
		rightBtn = (ImageView)header.findViewById(R.id.btnRight);

		metaDataText = (TextView)header.findViewById(R.id.metaDataTxt);
		
		favoriteRightText =(TextView)header.findViewById(R.id.favoriteRightEdit);

		// Without a connection no request is made, and the dialog's only button finishes the
		// activity.
		if (Globals.isConnectingToInternet(this)) {
			getData();
		} else {
			new AlertDialog.Builder(this)
				    .setTitle("No Internet")
				    .setMessage("Internet connection is required to run the App")
				    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				            finish();
				        }
				     })
				     .setIcon(android.R.drawable.ic_dialog_alert)
				     .show();
		}
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private ArrayList<GenresData> genreArrlist;
	ProgressDialog mProgressDialog;
	/**
	 * Sends one asynchronous GET. The progress dialog shown here is dismissed in responseReceived
	 * or responseFailure, whichever one the delegate calls. Latitude and longitude are whatever
	 * Globals holds at this moment.
	 */
	private void getData() {

		HttpGetAsync httpgetAsync = new HttpGetAsync();
		RequestVO request = new RequestVO();
		request.context = MainActivity.this;
		request.delegate = this;
		request.serviceName = "MainService";

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("dID", "X");
		params.put("ulLat",Globals.latitude);
		params.put("ulLon", Globals.longitude);


		request.params = params;
		request.responseClass = StationAndFeatureDataVO.class;
		request.url = "http://stations.example/app/appWelcome.php";
		httpgetAsync.execute(request);

		mProgressDialog = AppUtils.createProgressDialog(this, "Working",
				"Fetching Data...");
		mProgressDialog.show();
	}

	@Override
	public void responseReceived(Object result) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// The cast relies on the responseClass set in getData.
		StationAndFeatureDataVO datavo = (StationAndFeatureDataVO) result;

		Globals.sDatavo = datavo;
		setGenresData(datavo);
		setLocationData(datavo);

		// commitAllowingStateLoss lets the swap go through even if the response lands after the
		// activity has saved its state, where a plain commit would throw.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_scroll_view, new MainMenuFragment(),
						MainMenuFragment.TAG).commitAllowingStateLoss();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_frame_layout, new HomeFragment(),
						"HomeFragment").commitAllowingStateLoss();

		// Recorded so the menu sees Home as loaded, and a tap on Home then only closes the drawer.
		Globals.sLastLoadedFragment = "HomeFragment";

		// Runs last because it deletes stations without coordinates from datavo's own list, which
		// Globals.sDatavo shares. The genre groups built above therefore still hold those
		// stations.
		Globals.unSortedStationData = unSortStationByNearestLocation(datavo);
	}

	@Override
	
	public void responseFailure(String failure) {
		// A failed station request closes the progress dialog and says so.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		Toast.makeText(this, Constants.SERVER_UNREACHABLE, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		// true marks the key as handled; every other key falls through to the default handling at
		// the end.
		boolean onKeyDown = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The back key closes an open or opening drawer instead of leaving.
			int mDrawerState = mMenuDrawer.getDrawerState();

			if (mDrawerState == MenuDrawer.STATE_OPEN || mDrawerState == MenuDrawer.STATE_OPENING) {
				mMenuDrawer.closeMenu();
				return onKeyDown;
			}

			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) 
			{
				if(NowPlayingFragment.seek_bar!=null)
				{
					NowPlayingFragment.seek_bar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				}
				return onKeyDown;
			}
		}
		
		onKeyDown = super.onKeyDown(keyCode, event);
		
		return onKeyDown;
	}

	/**
	 * Returns the name of the top back stack entry, or an empty string when the stack is empty.
	 */
	private String getCurrentFragmentName() {
		return getSupportFragmentManager().getBackStackEntryCount() > 0 ? getSupportFragmentManager()
				.getBackStackEntryAt(
						getSupportFragmentManager().getBackStackEntryCount() - 1)
				.getName() : "";
	}

	public void onClick(View v) {

		switch (v.getId()) {

		// Tapping the header's left panel toggles the drawer; a drawer that is still opening
		// counts as open and is closed.
		case R.id.panelIconLeft:

			int mDrawerState = mMenuDrawer.getDrawerState();

			if (mDrawerState == MenuDrawer.STATE_OPEN || mDrawerState == MenuDrawer.STATE_OPENING) {
				mMenuDrawer.closeMenu();
			} else {
				mMenuDrawer.openMenu();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Groups stations by s_genres in first-seen order. A HashSet records the names already
	 * grouped; a new name starts a group, and a repeat is appended to the matching group by a
	 * linear scan. For genres Rock, Jazz, Rock this gives Rock with two stations and Jazz with
	 * one, which the sort turns into Jazz, Rock. Globals.genredata is replaced only when the list
	 * has stations, so an empty response leaves the previous groups in place.
	 */
	private void setGenresData(StationAndFeatureDataVO allStationData) {
		if (allStationData != null) {
			ArrayList<GenresData> genredata = new ArrayList<GenresData>();
			ArrayList<StationData> stationData = allStationData.body.stationData;
			Set<String> tempGenre = new HashSet<String>();
			if (stationData != null && stationData.size() > 0) {

				for (int i = 0; i < stationData.size(); i++) {
					StationData item = stationData.get(i);

					if (tempGenre.add(item.s_genres)) {
						GenresData g_data = new GenresData();
						g_data.genresName = item.s_genres;
						g_data.genresStationDataArrList.add(item);
						genredata.add(g_data);
					} else {
						for (int j = 0; j < genredata.size(); j++) {
							GenresData genreGroupData = genredata.get(j);
							// Null-safe, since a null genre forms a group of its own until it is
							// dropped below.
							if (TextUtils.equals(genreGroupData.genresName, item.s_genres)) {
								genreGroupData.genresStationDataArrList
										.add(item);
							}
						}
					}
				}
				
				// A null genre cannot be compared with compareTo, so its group is dropped here
				// before the sort.
				Globals.genredata = new ArrayList<GenresData>();
				for (int i = 0; i < genredata.size(); i++) {
					if (genredata.get(i).genresName != null) {
						Globals.genredata.add(genredata.get(i));
					}
				}

				Collections.sort(Globals.genredata, new Comparator<GenresData>() {

					public int compare(GenresData lhs, GenresData rhs) {
						return lhs.genresName
								.compareTo(rhs.genresName);
					}
				});

			}
		}
	}

	/**
	 * Groups the distance-sorted stations by s_city the same way, so groups come out in the order
	 * of each city's first station and keep the sorted order inside each group. Unlike genres, a
	 * null city keeps its group. Globals.sortedStationData is set even when the list is empty.
	 */
	private void setLocationData(StationAndFeatureDataVO allStationData) {
		if (allStationData != null) {
			ArrayList<LocationData> locationdata = new ArrayList<LocationData>();
			ArrayList<StationData> stationData = sortStationByNearestLocation(allStationData);

			Globals.sortedStationData = stationData;
			Set<String> tempLocation = new HashSet<String>();
			if (stationData != null && stationData.size() > 0) {

				for (int i = 0; i < stationData.size(); i++) {
					StationData item = stationData.get(i);

					if (tempLocation.add(item.s_city)) {
						LocationData l_data = new LocationData();
						l_data.cityName = item.s_city;
						l_data.locationStationDataArrList.add(item);
						locationdata.add(l_data);
					} else {
						for (int j = 0; j < locationdata.size(); j++) {
							LocationData locationGroupData = locationdata
									.get(j);
							if (TextUtils.equals(locationGroupData.cityName,
									item.s_city)) {
								locationGroupData.locationStationDataArrList
										.add(item);
							}
						}
					}
				}

				Globals.locationdata = locationdata;
			}
		}
	}

	/**
	 * Keeps stations with a non-null s_title and coordinates and sorts them with Arrays.sort, which
	 * relies on StationData being Comparable (its compareTo parses the coordinates).
	 */
	private ArrayList<StationData> sortStationByNearestLocation(StationAndFeatureDataVO allStationData) {
		ArrayList<StationData> stationData = allStationData.body.stationData;
		ArrayList<StationData> tempList = new ArrayList<StationData>();

		for (int i = 0; i < stationData.size(); i++) {
			// Stations lacking a title or either coordinate are left out entirely, so they appear
			// in neither the sorted list nor the city groups.
			if (stationData.get(i).s_title != null && stationData.get(i).s_coordLat != null
					&& stationData.get(i).s_coordLon != null) {
				tempList.add(stationData.get(i));
			}

		}

		// Copied into an array because Arrays.sort works on arrays. The result is wrapped in a new
		// ArrayList so that it can be resized.
		StationData sortedStationData[] = new StationData[tempList.size()];

		for (int i = 0; i < tempList.size(); i++) {
			sortedStationData[i] = tempList.get(i);
		}
		Arrays.sort(sortedStationData);

		return new ArrayList<StationData>(Arrays.asList(sortedStationData));
	}

	/**
	 * Unlike the sorted variant, it keeps stations without a title. It also changes the response
	 * list itself, removing null entries and those missing a coordinate.
	 */
	private ArrayList<StationData> unSortStationByNearestLocation(StationAndFeatureDataVO allStationData) {
		ArrayList<StationData> stationData = allStationData.body.stationData;

		// Backwards, so that a removal does not skip the station after it.
		for (int i = stationData.size() - 1; i >= 0; i--) {
			if (stationData.get(i) == null
					|| stationData.get(i).s_coordLat == null
					|| stationData.get(i).s_coordLon == null) {
				stationData.remove(i);
			}
		}

		// The server order of every station with coordinates, for the grid when there is no
		// location fix.
		StationData sortedStationData[] = new StationData[stationData.size()];

		for (int i = 0; i < stationData.size(); i++) {
			sortedStationData[i] = stationData.get(i);
		}

		return new ArrayList<StationData>(Arrays.asList(sortedStationData));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Volume keys are consumed on release after the seek bar is set from the current music-stream
	 * volume, while key-down passes them to the default handler. Every other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		boolean onKeyUp = true;
		
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) 
		{
			if(NowPlayingFragment.seek_bar!=null)
			{
				NowPlayingFragment.seek_bar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			}
		}
		else {
			onKeyUp = super.onKeyUp(keyCode, event);
		}
		
		return onKeyUp;
	}
}
