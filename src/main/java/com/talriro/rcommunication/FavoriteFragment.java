/*
 * Shows saved favorite stations and songs from MyDatabaseHelper in two lists, one visible at a
 * time. Two toggle labels switch lists, and stationFavToggleOnOrOFF records the current one, so
 * the Edit/Cancel text in MainActivity's header knows which list its tap acts on. That tap flips
 * the list's delete mode by setting isDeleteVisible on every item and refreshing its adapter; the
 * song mode is also copied into Globals. Tapping a station opens NowPlayingFragment with it. The
 * flags are instance fields, so they persist while this fragment waits on the back stack and its
 * view is rebuilt.
 */
package com.talriro.rcommunication;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.FavoriteSongAdapter;
import com.fortysevendeg.swipelistview.FavoriteStationAdapter;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.talriro.rcommunication.HTTP.Globals;
import com.talriro.rcommunication.VO.FavoriteSong;
import com.talriro.rcommunication.VO.StationData;

import java.util.ArrayList;

public class FavoriteFragment extends Fragment {

    public static final String TAG = "FavoriteFragment";


    /**
     * Stations use a plain ListView; songs use a SwipeListView so a row can be swiped left to
     * reveal its back view.
     */
    private ListView stationsListView;
    private SwipeListView songsListView;


    ArrayList<StationData> favoriteStationList = new ArrayList<StationData>();
    ArrayList<FavoriteSong> favoriteSongList = new ArrayList<FavoriteSong>();

    /**
     * Static, so this adapter is reachable from other classes and stays set after this fragment's
     * view is gone; a new one replaces it each time onCreateView runs.
     */
    public static FavoriteSongAdapter favorateSongAdapter;
    private FavoriteStationAdapter favorateStationAdapter;

    /**
     * Set once the matching adapter is attached, so later toggle taps only change visibility
     * instead of setting the adapter again.
     */
    private boolean isFavoriteStationsLoaded = false;
    private boolean isFavoriteSongsLoaded = false;

    /**
     * Delete mode for each list; each is flipped by the header's right-hand text and decides
     * whether that text reads Edit or Cancel.
     */
    private boolean isFavoriteStationDeleteOptionEnable = false;
    private boolean isFavoriteSongDeleteOptionEnable = false;

    /**
     * True while stations are the current tab; the header tap uses it to choose which list's
     * delete mode to flip.
     */
    private boolean stationFavToggleOnOrOFF = true;

    private TextView songsFavToggle;
    private TextView stationFavToggle;
    private TextView favoriteNoDataText;

    private int screenWidth;

    public FavoriteFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Supplies both favorite lists below; these same list objects are what the adapters show
        // and the edit loops change.
        MyDatabaseHelper dbHelper = MyDatabaseHelper.getMyWrittableDatabase(getActivity());

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // widthPixels is the display width in pixels; it sizes the toggles and the swipe offset
        // and is passed to both adapters.
        screenWidth = displaymetrics.widthPixels;

        View rootView = inflater.inflate(R.layout.favorite_layout, container, false);

        stationsListView = (ListView) rootView.findViewById(R.id.favorite_stations_list);
        songsListView = (SwipeListView)rootView.findViewById(R.id.favorite_songs_list);

        songsFavToggle = (TextView) rootView.findViewById(R.id.favoritesong);
        stationFavToggle = (TextView) rootView.findViewById(R.id.favoritestation);

        favoriteNoDataText = (TextView) rootView.findViewById(R.id.favorite_nodata_text);

        // The header text starts as Edit; the empty-list checks below may change it.
        MainActivity.favoriteRightText.setText("Edit");
        // The adapter reads the song delete mode from Globals, so it starts as this screen does.
        Globals.isFavoriteSongDeleteOptionEnable = isFavoriteSongDeleteOptionEnable;

        favoriteStationList = dbHelper.getAllFavoriteStation();
        favoriteSongList = dbHelper.getAllFavoriteSong();

        // A null or empty station list shows the no-data text and hides both lists. A null list
        // leaves the header reading Edit, while an empty one has its text cleared by the next
        // check, so there is nothing to edit.
        if(favoriteStationList == null || favoriteStationList.size() <= 0){
            favoriteNoDataText.setVisibility(View.VISIBLE);
            songsListView.setVisibility(View.GONE);
            stationsListView.setVisibility(View.GONE);

            MainActivity.favoriteRightText.setText("Edit");
        }

        if(favoriteStationList != null && favoriteStationList.size() == 0){
            MainActivity.favoriteRightText.setText("");
        }

        // Rows swipe only to the left and reveal their back view rather than being dismissed.
        songsListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        songsListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
        // screenWidth is a pixel width, so an eighth of it is already in pixels: 135 px on a 1080 px
        // screen.
        songsListView.setOffsetLeft(screenWidth / 8);
        // Zero animation time makes rows open and close at once; a long press opens a row just as
        // a swipe would.
        songsListView.setAnimationTime(0); // Animation time
        songsListView.setSwipeOpenOnLongPress(true); // enable or disable SwipeOpenOnLongPress

        // At most one song row can be checked at a time.
        songsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        /* *
         * Setting LayoutParams to toggles, Getting Width of device from 'screenWidth',
         * Then divide that by 2 to make toggles Equal width */

        songsFavToggle.getLayoutParams().width = screenWidth / 2;
        stationFavToggle.getLayoutParams().width = screenWidth / 2;

        // The starting styles mark stations as the current tab, matching stationFavToggleOnOrOFF
        // being true: black text on a cleared background, while songs get the toggle_left drawable
        // and white text. 0xFFFFFF has a zero alpha byte, so that background is fully transparent.
        stationFavToggle.setTextColor(Color.BLACK);
        stationFavToggle.setBackgroundColor(0xFFFFFF);

        songsFavToggle.setBackgroundResource(R.drawable.toggle_left);
        songsFavToggle.setTextColor(Color.WHITE);

        // Both adapters get the same lists the edit loops change, plus the width and the three
        // views.
        favorateStationAdapter = new FavoriteStationAdapter(getActivity(),
                R.layout.favorite_station_row_layout, favoriteStationList,screenWidth,stationsListView,songsListView,favoriteNoDataText);

        // The song adapter is built now but attached to songsListView only on the first tap of the
        // songs toggle.
        favorateSongAdapter = new FavoriteSongAdapter(getActivity(),
                R.layout.favoritesocial_layout, favoriteSongList,screenWidth,stationsListView,songsListView,favoriteNoDataText);

        // On a new view the station list is attached and shown first. This runs after the no-data
        // check, so stationsListView ends up visible here whichever way that check went.
        if(!isFavoriteStationsLoaded) {
            stationsListView.setAdapter(favorateStationAdapter);
            isFavoriteStationsLoaded = true;
            stationsListView.setVisibility(View.VISIBLE);
            songsListView.setVisibility(View.GONE);
        }

        // Switching to songs: the header label shows the song delete mode as it was left by
        // earlier taps.
        songsFavToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if(isFavoriteSongDeleteOptionEnable){
                    MainActivity.favoriteRightText.setText("Cancel");
                }
                else{
                    MainActivity.favoriteRightText.setText("Edit");
                }

                // Swaps the toggle styles, giving songs the current-tab look that stations had at
                // the start.
                songsFavToggle.setTextColor(Color.BLACK);
                songsFavToggle.setBackgroundColor(0xFFFFFF);

                stationFavToggle.setBackgroundResource(R.drawable.toggle_right);
                stationFavToggle.setTextColor(Color.WHITE);

                // With songs present, the adapter is attached on first use only and the song list
                // is shown; with none, the no-data text shows and the header text is cleared.
                if(favoriteSongList != null && favoriteSongList.size() > 0){
                    if(!isFavoriteSongsLoaded){
                        songsListView.setAdapter(favorateSongAdapter);
                        songsListView.setVisibility(View.VISIBLE);
                        stationsListView.setVisibility(View.GONE);

                        isFavoriteSongsLoaded = true;
                    }
                    else{
                        songsListView.setVisibility(View.VISIBLE);
                        stationsListView.setVisibility(View.GONE);
                    }
                    favoriteNoDataText.setVisibility(View.GONE);
                }
                else{
                    favoriteNoDataText.setVisibility(View.VISIBLE);
                    songsListView.setVisibility(View.GONE);
                    stationsListView.setVisibility(View.GONE);

                    MainActivity.favoriteRightText.setText("");
                }

                // From now on, the header tap acts on the song list.
                stationFavToggleOnOrOFF = false;

            }
        });

        stationFavToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same steps as the songs toggle, mirrored for stations, ending with the header
                // tap pointed back at the station list.
                if(isFavoriteStationDeleteOptionEnable){
                    MainActivity.favoriteRightText.setText("Cancel");
                }
                else{
                    MainActivity.favoriteRightText.setText("Edit");
                }


                stationFavToggle.setTextColor(Color.BLACK);
                stationFavToggle.setBackgroundColor(0xFFFFFF);

                songsFavToggle.setBackgroundResource(R.drawable.toggle_left);
                songsFavToggle.setTextColor(Color.WHITE);


                if (favoriteStationList != null
                        && favoriteStationList.size() > 0) {
                    if (!isFavoriteStationsLoaded) {
                        stationsListView.setAdapter(favorateStationAdapter);
                        isFavoriteStationsLoaded = true;

                        stationsListView.setVisibility(View.VISIBLE);
                        songsListView.setVisibility(View.GONE);

                    } else {
                        stationsListView.setVisibility(View.VISIBLE);
                        songsListView.setVisibility(View.GONE);
                    }
                    favoriteNoDataText.setVisibility(View.GONE);
                } else {
                    favoriteNoDataText.setVisibility(View.VISIBLE);
                    songsListView.setVisibility(View.GONE);
                    stationsListView.setVisibility(View.GONE);

                    MainActivity.favoriteRightText.setText("");
                }

                stationFavToggleOnOrOFF = true;

            }
        });


        stationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id){

                // The station adapter's getItem must return StationData for this cast; the object
                // travels to NowPlayingFragment as a Parcelable under the key NowPlayingFragment.
                StationData tempStationData = (StationData) parent.getAdapter().getItem(position);
                Fragment nowPlayingFragment = new NowPlayingFragment();
                Bundle bundle = new Bundle();
				/* Adding StationData object(Parcelable) to bundle,
				 *  So that passing whole object from
				 *  FavoriteFragment to NowPlayingFragment */
                bundle.putParcelable("NowPlayingFragment", tempStationData);
                nowPlayingFragment.setArguments(bundle);
                // replace swaps this fragment out of main_frame_layout, and addToBackStack lets
                // Back return to it, at which point onCreateView runs again on this same instance.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(
                                R.id.main_frame_layout,
                                nowPlayingFragment,
                                "NowPlayingFragment")
                        .addToBackStack("NowPlayingFragment")
                        .commit();
                // The flags are reset before leaving so the adapters are attached again, out of
                // delete mode, when this fragment's view is created anew.
                isFavoriteStationsLoaded = false;
                isFavoriteSongsLoaded = false;
                isFavoriteStationDeleteOptionEnable = false;

                /* Adding Currently Loaded Fragment to
                 * global  varibale
                 * 'sLastLoadedFragment' */
                Globals.sLastLoadedFragment = "NowPlayingFragment";

            }
        });

        // Sets the shared header for this screen; the right-hand text is shown here because it
        // carries Edit/Cancel.
        MainActivity.txtTitle.setText("Favorites");
        MainActivity.rightBtn.setVisibility(View.GONE);
        MainActivity.metaDataText.setVisibility(View.GONE);
        MainActivity.favoriteRightText.setVisibility(View.VISIBLE);

        // The header's right-hand text is a MainActivity view, so this listener is attached again
        // each time this fragment's view is created.
        MainActivity.favoriteRightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // Stations branch: with no stations, nothing changes, not even the mode flag.
               if(stationFavToggleOnOrOFF){
                    if(favoriteStationList != null && favoriteStationList.size() > 0){
                        for (int i = 0; i < favoriteStationList.size(); i++) {

                            StationData data = favoriteStationList.get(i);

                            // Each item gets the opposite of the current mode before the flag
                            // flips. Example: with the mode off, every station gets
                            // isDeleteVisible true, the flag becomes true and the header reads
                            // Cancel; a second tap sets them back to false and Edit.
                            if (!isFavoriteStationDeleteOptionEnable) {
                                data.isDeleteVisible = true;
                            }
                            else {
                                data.isDeleteVisible = false;
                            }

                        }
                        favorateStationAdapter.notifyDataSetChanged();
                        isFavoriteStationDeleteOptionEnable = !isFavoriteStationDeleteOptionEnable;

                        if(isFavoriteStationDeleteOptionEnable){
                            MainActivity.favoriteRightText.setText("Cancel");
                        }
                        else{
                            MainActivity.favoriteRightText.setText("Edit");
                        }
                    }
                }
                else{

                    // Any song row left swiped open is closed before the mode changes.
                    songsListView.closeOpenedItems();

                    if (favoriteSongList != null
                            && favoriteSongList.size() > 0) {
                        for (int i = 0; i < favoriteSongList.size(); i++) {

                            FavoriteSong data = favoriteSongList.get(i);

                            if (!isFavoriteSongDeleteOptionEnable) {
                                data.isDeleteVisible = true;
                            }
                            else {
                                data.isDeleteVisible = false;
                            }

                        }
                    }

                    // Unlike the station branch, the song mode flips even when there are no songs,
                    // and each flip is copied to Globals.
                    isFavoriteSongDeleteOptionEnable = !isFavoriteSongDeleteOptionEnable;
                    Globals.isFavoriteSongDeleteOptionEnable = isFavoriteSongDeleteOptionEnable;


                    // In delete mode, swiping, long-press opening, clicks and the list's enabled
                    // state are all turned off; leaving delete mode restores the settings made in
                    // onCreateView.
                    if(isFavoriteSongDeleteOptionEnable){
                        songsListView.setSwipeMode(SwipeListView.SWIPE_MODE_NONE);
                        songsListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_NONE);
                        songsListView.setSwipeOpenOnLongPress(false);
                        songsListView.setClickable(false);
                        songsListView.setEnabled(false);
                    }
                    else{
                        songsListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
                        songsListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
                        songsListView.setSwipeOpenOnLongPress(true);
                        songsListView.setClickable(true);
                        songsListView.setEnabled(true);
                    }

                    if(isFavoriteSongDeleteOptionEnable){
                        MainActivity.favoriteRightText.setText("Cancel");
                    }
                    else{
                            MainActivity.favoriteRightText.setText("Edit");
                    }

                    // Notified last, once the flag, the Globals copy and the list settings are in
                    // place, so rows redraw with the new mode.
                    favorateSongAdapter.notifyDataSetChanged();
                }
            }
        });
       return rootView;
    }

  
    /* *
     * This method converts dp unit to equivalent pixels,
     * depending on device density.
     * @param dp      A value in dp (density independent pixels) unit, Which repersents here swipe layout offest
     * @return A int value to represent px equivalent to dp depending on
     *         device density    */
    public int convertDpToPixel(float dp){
        // densityDpi divided by DENSITY_DEFAULT (160) is the scale factor; at 480 dpi it is 3.0,
        // so 8 dp gives 24 px. The cast drops any fraction, so 8.3 dp gives 24.9 and returns 24.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    private int convertDpTOPixel(float pixelValue, float density) {

        // Adding 0.5 before the cast rounds non-negative results to the nearest pixel: 10.3 at
        // density 2.0 is 20.6, plus 0.5 is 21.1, which gives 21.
        return (int) (pixelValue * density + 0.5f);

    }
}
