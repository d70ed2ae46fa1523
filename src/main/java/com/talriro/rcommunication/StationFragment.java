/*
 * Builds the stations screen: one table groups stations under genre headers and another under city
 * headers, both filled from the shared lists in Globals. Two toggle labels show one table and hide
 * the other. onCreateView measures the screen, fills both tables through setGenreData and
 * setLocationData, and restores whichever table Globals.isPreviousSelectedStationListToggleGenre
 * names. Tapping a station row puts that StationData into a NowPlayingFragment and swaps it into
 * the main frame. The toggle choice and the playing station are read from Globals and written back
 * to it, so they outlive this fragment.
 */
package com.talriro.rcommunication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.talriro.rcommunication.HTTP.Globals;
import com.talriro.rcommunication.HTTP.MyVolley;
import com.talriro.rcommunication.VO.StationData;

import java.util.ArrayList;

public class StationFragment extends Fragment {

	public static final String TAG = "StationFragment";
	private TextView stationLocationToggle, stationGenreToggle, noDataText;
	private TableLayout stationGenresTable, stationLocationTable;
	ArrayList<StationData> StationGenreList = new ArrayList<StationData>();
	ArrayList<StationData> StationLocationList = new ArrayList<StationData>();
	/**
	 * Width of the display in pixels, set on each onCreateView and halved for each toggle.
	 */
	private int screenWidth;
	private boolean isStationsGenreLoaded = false, isStationLocationLoaded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// calculate screen width
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// The metrics of the default display give the full width, so a 1080-pixel-wide screen
		// gives 540 pixels to each toggle below.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;

		View view = inflater.inflate(R.layout.station_list_layout, container, false);
		stationGenresTable = (TableLayout) view.findViewById(R.id.station_by_genre_table);
		stationLocationTable = (TableLayout) view.findViewById(R.id.station_by_location_table);
		// Stretching every column lets the single cell in each row fill the whole table width.
		stationGenresTable.setStretchAllColumns(true);
		stationLocationTable.setStretchAllColumns(true);

		// The ids are used as they stand: favoritesong binds the location toggle and
		// favoritestation binds the genre toggle.
		stationLocationToggle = (TextView) view.findViewById(R.id.favoritesong);
		stationGenreToggle = (TextView) view.findViewById(R.id.favoritestation);
		noDataText = (TextView) view.findViewById(R.id.favorite_nodata_text);

		// each toggle button takes half of the screen width
		stationLocationToggle.getLayoutParams().width = screenWidth / 2;
		stationGenreToggle.getLayoutParams().width = screenWidth / 2;
		// genre toggle selected by default; 0xFFFFFF is a fully transparent background

		stationGenreToggle.setTextColor(Color.BLACK);
		stationGenreToggle.setBackgroundColor(0xFFFFFF);
		// The unselected toggle gets the left-shaped drawable and white text, so it reads as the
		// inactive half.
		stationLocationToggle.setBackgroundResource(R.drawable.toggle_left);
		stationLocationToggle.setTextColor(Color.WHITE);

		// When neither list is present, the app's own launch intent is started instead of building
		// the tables, and the tables in this view stay empty.
		if (Globals.genredata == null && Globals.locationdata == null) {
			Intent i = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
			startActivity(i);

		} else {
			// Both tables are filled now, even the hidden one, so toggling later only flips
			// visibility and never rebuilds rows.
			setGenreData();
			setLocationData();
		}

		// Restores the last chosen table. The genre branch repeats the default styling above, and
		// the location branch mirrors it with the right-hand drawable on the genre toggle. The
		// flag is written back in both branches.
		if (Globals.isPreviousSelectedStationListToggleGenre) {
			stationGenresTable.setVisibility(View.VISIBLE);
			stationLocationTable.setVisibility(View.GONE);
			stationGenreToggle.setTextColor(Color.BLACK);
			stationGenreToggle.setBackgroundColor(0xFFFFFF);
			stationLocationToggle.setBackgroundResource(R.drawable.toggle_left);
			stationLocationToggle.setTextColor(Color.WHITE);
			Globals.isPreviousSelectedStationListToggleGenre = true;
		} else {
			stationGenresTable.setVisibility(View.GONE);
			stationLocationTable.setVisibility(View.VISIBLE);
			stationLocationToggle.setTextColor(Color.BLACK);
			stationLocationToggle.setBackgroundColor(0xFFFFFF);
			stationGenreToggle.setBackgroundResource(R.drawable.toggle_right);
			stationGenreToggle.setTextColor(Color.WHITE);
			Globals.isPreviousSelectedStationListToggleGenre = false;
		}

		stationLocationToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The device counts as having no position only when both strings are exactly
				// "0.000000", so the coordinates must be in this six-decimal form to match. In
				// that case a dialog is shown and the genre table stays visible.
				if (Globals.latitude.equals("0.000000") && Globals.longitude.equals("0.000000")) {
					AlertDialog.Builder alt_build = new AlertDialog.Builder(StationFragment.this.getActivity());
					alt_build.setMessage("Sorry,but we were unable to locate you. Try allowing Current Location then restart.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = alt_build.create();
					alert.setTitle("No location data");
					alert.show();
				} else {
					// Same styling as the location branch of the restore step, and storing false
					// makes the next onCreateView reopen the location table.
					stationGenresTable.setVisibility(View.GONE);
					stationLocationTable.setVisibility(View.VISIBLE);
					stationLocationToggle.setTextColor(Color.BLACK);
					stationLocationToggle.setBackgroundColor(0xFFFFFF);
					stationGenreToggle.setBackgroundResource(R.drawable.toggle_right);
					stationGenreToggle.setTextColor(Color.WHITE);
					Globals.isPreviousSelectedStationListToggleGenre = false;

				}
			}
		});

		stationGenreToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the location case, and storing true makes the genre table the one
				// restored next time.
				stationGenresTable.setVisibility(View.VISIBLE);
				stationLocationTable.setVisibility(View.GONE);
				stationGenreToggle.setTextColor(Color.BLACK);
				stationGenreToggle.setBackgroundColor(0xFFFFFF);
				stationLocationToggle.setBackgroundResource(R.drawable.toggle_left);
				stationLocationToggle.setTextColor(Color.WHITE);
				Globals.isPreviousSelectedStationListToggleGenre = true;

			}
		});

		// The title bar belongs to the activity and is shared by screens, so this screen sets its
		// own title and hides the right button, the metadata text and the favorite label.
		MainActivity.txtTitle.setText("Stations");
		MainActivity.rightBtn.setVisibility(View.GONE);
		MainActivity.metaDataText.setVisibility(View.GONE);
		MainActivity.favoriteRightText.setVisibility(View.GONE);
		return view;
	}

	/**
	 * This function returns a station row view
	 * 
	 * @param c
	 *            context
	 * @param stationData
	 *            StationData object
	 * @param layout_id
	 *            layout id of view
	 * @return {@link View}
	 */
	private View getStationRowView(Context c, StationData stationData, int layout_id) {

		// inflate layout into view
		View rowview = ((LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout_id, null, false);

		// The layout passed in must contain station_name, station_image, station_play_button and
		// indicator for these lookups to find views.
		TextView genreText = (TextView) rowview.findViewById(R.id.station_name);
		ImageView stationImage = (ImageView) rowview.findViewById(R.id.station_image);
		final ImageView playButton = (ImageView) rowview.findViewById(R.id.station_play_button);
		ImageView indicator = (ImageView) rowview.findViewById(R.id.indicator);

		genreText.setText(stationData.s_title);
		// The play button replaces the indicator only on a row whose title equals the playing
		// station's title. Rows are built once, so this state is taken at the time onCreateView
		// runs.
		if (Globals.isPlayerRunning && Globals.currentPlayingStationTitle.equals(stationData.s_title)) {
			playButton.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.GONE);
		} else {
			playButton.setVisibility(View.GONE);
			indicator.setVisibility(View.VISIBLE);
		}

		// A null or empty path gets the bundled about_app image. Otherwise Volley's shared loader
		// shows loading_image until the picture arrives, and the error resource of 0 leaves
		// loading_image in place if the load fails.
		if (stationData.s_imagePath != null && !stationData.s_imagePath.equals("")) {
			ImageLoader imageLoader = MyVolley.getImageLoader();
			imageLoader.get(stationData.s_imagePath, ImageLoader.getImageListener(stationImage, R.drawable.loading_image, 0));
		} else {
			stationImage.setImageResource(R.drawable.about_app);
		}

		return rowview;
	}

	/**
	 * Inflates a group header row and sets its text to gName; the layout must hold
	 * station_row_station.
	 */
	private View getStationRowGroupView(Context c, String gName, int layout_id) {

		// inflate layout into view
		View rowview = ((LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout_id, null, false);

		TextView genreText = (TextView) rowview.findViewById(R.id.station_row_station);
		genreText.setText(gName);
		return rowview;
	}

	/**
	 * For each genre with a non-null, non-empty name, adds a header row followed by one clickable
	 * row per station. A genre with three stations therefore adds four rows. Unnamed genres are
	 * skipped together with their stations. Rows are only appended, and the table is not cleared
	 * here.
	 */
	private void setGenreData() {
		for (int i = 0; i < Globals.genredata.size(); i++) {
			if (Globals.genredata.get(i).genresName != null && !Globals.genredata.get(i).genresName.equals("")) {
				TableRow stationGroupRow = new TableRow(getActivity());
				View stationGroupRowView = getStationRowGroupView(getActivity(), Globals.genredata.get(i).genresName, R.layout.station_row_header_layout);
				stationGroupRow.addView(stationGroupRowView);
				stationGenresTable.addView(stationGroupRow);
				for (int j = 0; j < Globals.genredata.get(i).genresStationDataArrList.size(); j++) {
					TableRow stationRow = new TableRow(getActivity());
					View stationRowView = getStationRowView(getActivity(), Globals.genredata.get(i).genresStationDataArrList.get(j), R.layout.station_row_layout);
					// The StationData is stored as the row's tag, so the click listener reads it
					// back from the clicked view instead of capturing the loop indices.
					stationRow.setTag(Globals.genredata.get(i).genresStationDataArrList.get(j));
					stationRow.addView(stationRowView);
					stationGenresTable.addView(stationRow);
					stationRow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							StationData tempStationData = (StationData) v.getTag();

							if (tempStationData != null) {
								// Passes the station as a Parcelable under the key
								// "NowPlayingFragment" and replaces the main frame. Adding the
								// transaction to the back stack lets Back return to this list.
								// sLastLoadedFragment records the screen now shown.
								NowPlayingFragment nowPlayingFragment = new NowPlayingFragment();
								Bundle extras = new Bundle();
								extras.putParcelable("NowPlayingFragment", tempStationData);
								nowPlayingFragment.setArguments(extras);
								getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, nowPlayingFragment, "NowPlayingFragment").addToBackStack("NowPlayingFragment").commit();
								Globals.sLastLoadedFragment = "NowPlayingFragment";

							}
						}
					});
				}
			}
		}
	}

	/**
	 * Builds the location table the same way setGenreData builds the genre table, grouping by city
	 * name from Globals.locationdata and skipping unnamed cities.
	 */
	private void setLocationData() {
		for (int i = 0; i < Globals.locationdata.size(); i++) {
			if (Globals.locationdata.get(i).cityName != null && !Globals.locationdata.get(i).cityName.equals("")) {
				TableRow stationGroupRow = new TableRow(getActivity());
				View stationGroupRowView = getStationRowGroupView(getActivity(), Globals.locationdata.get(i).cityName, R.layout.station_row_header_layout);
				stationGroupRow.addView(stationGroupRowView);
				stationLocationTable.addView(stationGroupRow);
				for (int j = 0; j < Globals.locationdata.get(i).locationStationDataArrList.size(); j++) {
					TableRow stationRow = new TableRow(getActivity());
					View stationRowView = getStationRowView(getActivity(), Globals.locationdata.get(i).locationStationDataArrList.get(j), R.layout.station_row_layout);
					stationRow.setTag(Globals.locationdata.get(i).locationStationDataArrList.get(j));
					stationRow.addView(stationRowView);
					stationLocationTable.addView(stationRow);

					stationRow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							StationData tempStationData = (StationData) v.getTag();
							if (tempStationData != null) {
								NowPlayingFragment nowPlayingFragment = new NowPlayingFragment();
								Bundle extras = new Bundle();
								extras.putParcelable("NowPlayingFragment", tempStationData);
								nowPlayingFragment.setArguments(extras);
								getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, nowPlayingFragment, "NowPlayingFragment").addToBackStack("NowPlayingFragment").commit();
								Globals.sLastLoadedFragment = "NowPlayingFragment";

							}
						}
					});
				}
			}
		}
	}

	private void notifyDatasetChangeforTable() {
		setGenreData();
	}

}
