/*
 * Builds the home screen: a pager of featured items that moves one page every 6000 ms, and a grid
 * of stations that shows favourite marks and a now-playing mark. Tapping a cell selects it,
 * showing an overlay and a play button; the play button opens NowPlayingFragment for that station.
 * If the player is running and the tapped station is the one playing, it opens directly. The click
 * handler, the grid adapter and the selection helpers share mCurrentSelectedPosition, the stored
 * overlay and play views, tempStationData and playImageClickListener, so a cell the grid rebuilds
 * gets its selection back. When Globals.sDatavo is null, the fragment starts the app's launch
 * intent and leaves the layout empty.
 */
package com.talriro.rcommunication;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.example.viewpagerlibrary.CirclePageIndicator;
import com.talriro.rcommunication.HTTP.Globals;
import com.talriro.rcommunication.HTTP.MyVolley;
import com.talriro.rcommunication.VO.StationData;

import java.util.ArrayList;

public class HomeFragment extends Fragment{

    public static final String TAG = "HomeFragment";

    /**
     * Declared but not read by any code in this class.
     */
    private final String PLAY_IMAGE_TAG = "play";

    private ViewPager mViewpager;
    private ImageView playImage;
    private ImageView transparent_imageView;

    /**
     * Grid position of the selected station, or -1 for none. A tap sets it, opening
     * NowPlayingFragment resets it, and getView compares each position against it to redraw the
     * selection.
     */
    private int mCurrentSelectedPosition = -1;

    /**
     * Set once the pager has an adapter. onResume posts the slider only when it is true, so a
     * fragment that took the relaunch branch never posts a runnable.
     */
    private boolean isViewPagerLoaded;

    private CirclePageIndicator indicator;

    /**
     * Overwritten by every getView call, so it holds the views of the cell built most recently,
     * not of any particular position.
     */
    ViewHolder viewHolder;
    /**
     * Station of the last tapped cell. The play listeners read it when clicked, not when created,
     * so they open whatever station was tapped last.
     */
    StationData tempStationData;
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Runnables posted here run on that thread, where the pager may be changed.
     */
    private Handler handler = new Handler();
    /**
     * This fragment's own, so a destroyed fragment is not kept; each onCreateView replaces it, and
     * onPause removes the one stored at that moment.
     */
    private Runnable animateViewPager;
    /** The play action of the selected cell, given again to that cell when the grid recreates it. */
    private View.OnClickListener playImageClickListener;
    /**
     * Only screenWidth is used, to size grid cells.
     */
    int screenHeight;
    int screenWidth;
    /**
     * Runs each time the view is rebuilt, including on return from the back stack. Because of
     * that, the selection fields must already be reset before leaving this screen.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        //Get the device size
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The metrics are read on every view creation, so the cell size follows the current
        // orientation.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        View v = inflater.inflate(R.layout.homelayout, container, false);

        // Without loaded data, the app's own launch intent is started and the inflated but
        // unfilled layout is returned.
        if(Globals.sDatavo==null){
            Intent i = getActivity().getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName() );
            startActivity(i);

        }
        else{
            mViewpager=(ViewPager)v.findViewById(R.id.pager);
            indicator = (CirclePageIndicator)v.findViewById(R.id.indicator);
            FragmentManager fm = getChildFragmentManager();
            if(Globals.sDatavo==null&&fm==null&&mViewpager==null){
                // Restart the app
                android.os.Process.killProcess(android.os.Process.myPid());

                getActivity().finish();
                getActivity().startActivity(new Intent(getActivity(), SplashScreen.class));
            }
            // The child fragment manager is used because the pages are fragments nested inside
            // this one.
            mViewpager.setAdapter(new HomeScreenRoatingViewPagerAdapter(getChildFragmentManager(), Globals.sDatavo.body.featureData));
            indicator.setViewPager(mViewpager);
            // This flag lets onResume, which runs after onCreateView, post the slider.
            isViewPagerLoaded=true;
            // The runnable must be created before onResume posts it; in the other order a null or
            // stale runnable would be posted.
            startAutoSlider();


            GridView gridView = (GridView) v.findViewById(R.id.station_grid);


            //get the list of favourite station
            MyDatabaseHelper databaseHelper = MyDatabaseHelper.getMyWrittableDatabase(getActivity());
            // Favourites are read once here. The grid's favourite marks show the database as it
            // was when the view was created.
            ArrayList<StationData> favoritedata = databaseHelper.getAllFavoriteStation();

            // The default of "0.000000" for both values means no location was saved.
            SharedPreferences firstInstallationSharedPreferences= getActivity().getSharedPreferences("firstinstallation", Context.MODE_PRIVATE);
            //get the current latitude for sorting
            Globals.latitude=firstInstallationSharedPreferences.getString(SplashScreen.LATITUDE,"0.000000");
            // Read under the keys that SplashScreen saves them with.
            Globals.longitude=firstInstallationSharedPreferences.getString(SplashScreen.LONGITUDE,"0.000000");

            // The unsorted list is used only when both values are still the default. For example,
            // latitude "12.5" with longitude "0.000000" uses the sorted list.
            if(Globals.latitude.equals("0.000000") && Globals.longitude.equals("0.000000")){
            // The same item layout and favourites are used in both cases; only the station list
            // differs.
            gridView.setAdapter(new StationGridAdapter(getActivity(), R.layout.home_gridview_item_layout,Globals.unSortedStationData,favoritedata));
        }
            else{
            gridView.setAdapter(new StationGridAdapter(getActivity(), R.layout.home_gridview_item_layout,Globals.sortedStationData,favoritedata));
        }

            // Set event when user clicks on the grid
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // Three outcomes are possible. If the player is running and the tapped title
                // matches the playing title, NowPlayingFragment opens at once. A tap on the
                // already selected position does nothing. Any other tap moves the selection to
                // this cell.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    // A NullPointerException anywhere in the handler, for example from a null item
                    // when the player is running, shows a "loading" toast instead of ending the
                    // app.
                    try {
                        tempStationData = (StationData) parent.getAdapter().getItem(position);
                        if(Globals.isPlayerRunning ){


                            // Stations are matched by title, not by object or position.
                            if (tempStationData.s_title.equals(Globals.currentPlayingStationTitle)) {
                                NowPlayingFragment nowPlayingFragment = new NowPlayingFragment();
                                Bundle arguments = new Bundle();
                                arguments.putParcelable("NowPlayingFragment", tempStationData);
                                nowPlayingFragment.setArguments(arguments);
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.main_frame_layout, nowPlayingFragment, "NowPlayingFragment")
                                        .addToBackStack("NowPlayingFragment")
                                        .commit();
                                // The selection is cleared before this view is destroyed by the
                                // replace. When the user comes back, onCreateView builds a grid
                                // with no cell selected. isViewPagerLoaded stays true so onResume
                                // restarts the slider.
                                mCurrentSelectedPosition = -1;
                                isViewPagerLoaded=true;
                                Globals.sLastLoadedFragment = "NowPlayingFragment";
                            }else {

                                // A second tap on the selected cell is ignored, so its listener
                                // and overlay are not rebuilt.
                                if (mCurrentSelectedPosition == position) {
                                    return;
                                }

                                ImageView transparent_imageView = (ImageView) view.findViewById(R.id.transparent_imageview);
                                // The overlay slides in with the rightinanimation resource before
                                // the play button becomes visible.
                                Animation in_rightAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rightinanimation);
                                transparent_imageView.setAnimation(in_rightAnimation);
                                transparent_imageView.setVisibility(View.VISIBLE);

                                ImageView playImage = (ImageView) view.findViewById(R.id.play_station);
                                playImage.setVisibility(View.VISIBLE);
                                // The assignment keeps the listener so that getView can attach it
                                // to this cell if the grid rebuilds it.
                                playImage.setOnClickListener(playImageClickListener = new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        NowPlayingFragment nowPlayingFragment = new NowPlayingFragment();
                                        Bundle arguments = new Bundle();
                                        arguments.putParcelable("NowPlayingFragment", tempStationData);
                                        nowPlayingFragment.setArguments(arguments);
                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .replace(R.id.main_frame_layout, nowPlayingFragment, "NowPlayingFragment")
                                                .addToBackStack("NowPlayingFragment")
                                                .commit();
                                        mCurrentSelectedPosition = -1;
                                        isViewPagerLoaded=true;
                                        Globals.sLastLoadedFragment = "NowPlayingFragment";
                                    }
                                });
                                // The previous selection's views must be hidden before
                                // setCurrentSelected replaces the stored views. In the other
                                // order, the new selection would be hidden instead.
                                recentDeselectStation();
                                setCurrentSelected(transparent_imageView, playImage, position);



                                mCurrentSelectedPosition = position;
                            }

                        }else{

                            // When the player is stopped, there is no direct-open case. Every tap
                            // on a new position selects it, and a repeat tap is ignored.
                            if(mCurrentSelectedPosition != position) {

                                ImageView transparent_imageView = (ImageView) view.findViewById(R.id.transparent_imageview);
                                Animation in_rightAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rightinanimation);
                                transparent_imageView.setAnimation(in_rightAnimation);
                                transparent_imageView.setVisibility(View.VISIBLE);

                                ImageView playImage = (ImageView) view.findViewById(R.id.play_station);
                                playImage.setVisibility(View.VISIBLE);
                                playImage.setOnClickListener(playImageClickListener = new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        NowPlayingFragment nowPlayingFragment = new NowPlayingFragment();
                                        Bundle arguments = new Bundle();
                                        arguments.putParcelable("NowPlayingFragment", tempStationData);
                                        nowPlayingFragment.setArguments(arguments);
                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .replace(R.id.main_frame_layout, nowPlayingFragment, "NowPlayingFragment")
                                                .addToBackStack("NowPlayingFragment")
                                                .commit();
                                        mCurrentSelectedPosition = -1;
                                        isViewPagerLoaded=true;
                                        Globals.sLastLoadedFragment = "NowPlayingFragment";
                                    }
                                });
                                recentDeselectStation();
                                setCurrentSelected(transparent_imageView, playImage, position);



                                mCurrentSelectedPosition = position;

                            }
                        }


                    } catch (NullPointerException nullPointerException){

                        Toast.makeText(getActivity(), "Item is loading...", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // MainActivity's shared header views are adjusted: the home title is shown and the
            // right-side controls are hidden.
            MainActivity.txtTitle.setText("R Communications");

            MainActivity.rightBtn.setVisibility(View.GONE);
            MainActivity.metaDataText.setVisibility(View.GONE);
            MainActivity.favoriteRightText.setVisibility(View.GONE);
        }

        return v;
    }


    /*
     * Remembers the views of the selected station so that they
     * can be deselected later
     */

    private void setCurrentSelected(ImageView transparent_imageView, ImageView playImage, int CurrentSelectedPosition){
        // Holds views of one grid cell; when the grid rebuilds that cell on screen, getView stores
        // the new views here.
        this.transparent_imageView = transparent_imageView;
        // The stored views are what recentDeselectStation hides on the next selection.
        this.playImage = playImage;
        // A non-clickable overlay does not consume touches, so taps on it still reach the grid
        // cell.
        this.transparent_imageView.setClickable(false);
        mCurrentSelectedPosition = CurrentSelectedPosition;
    }


    private ImageView getCurrentTransparentImageViewSelected(){
        return transparent_imageView;
    }

    private ImageView getCurrentPlayImage(){
        return playImage;
    }

    /**
     * Hides the stored selection's play button and overlay. Before the first selection both are
     * null, so nothing happens.
     */
    private void recentDeselectStation(){
        if(getCurrentPlayImage()!=null){
            getCurrentPlayImage().setVisibility(View.GONE);
        }

        if(getCurrentTransparentImageViewSelected()!=null){
            getCurrentTransparentImageViewSelected().setVisibility(View.GONE);
        }
    }

    private int getmCurrentSelectedPosition(){
        return mCurrentSelectedPosition;
    }


    /**
     * Ignores convertView and inflates a fresh cell on every call. That is why a selected cell can
     * be a new view that needs its state and listener restored.
     */
    class StationGridAdapter extends BaseAdapter {

        LayoutInflater layoutInflater;
        Context context;
        int resource;
        ArrayList<StationData> stationData;
        ArrayList<StationData> favoriteData;


        public StationGridAdapter(Context context, int resource,ArrayList<StationData> stationData,ArrayList<StationData> favoriteData) {
            this.context = context;
            this.resource = resource;
            this.stationData = stationData;
            this.favoriteData=favoriteData;
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid rather than an exception.
            return stationData != null ? stationData.size():0;
        }

        @Override
        public Object getItem(int position) {
            return stationData != null ? stationData.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            // Every position reports id 0. The click handler works from the position, not the id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            // The inflater comes from the activity on each call, so getView expects the fragment
            // to be attached.
            layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final StationData data = (StationData) getItem(position);

            viewHolder = new ViewHolder();
            View view = layoutInflater.inflate(resource, parent, false);

            viewHolder.stationFavoriteItem=(ImageView)view.findViewById(R.id.station_favorite_item);
            viewHolder.stationImage = (ImageView) view.findViewById(R.id.station_image);
            viewHolder.transparentImage = (ImageView) view.findViewById(R.id.transparent_imageview);
            viewHolder.homeGridRowLayout = (RelativeLayout) view.findViewById(R.id.home_grid_row_layout);
            viewHolder.playImage = (ImageView) view.findViewById(R.id.play_station);
            viewHolder.gridNowplayingIndicator = (ImageView) view.findViewById(R.id.grid_nowplaying_indicator);


            view.setTag(viewHolder);

            // Cells are square at half the screen width. For example, a width of 1080 px gives 540
            // by 540 px cells.
            viewHolder.homeGridRowLayout.getLayoutParams().height=screenWidth/2;
            viewHolder.homeGridRowLayout.getLayoutParams().width=screenWidth/2;

            if (data.s_imagePath != null) {
                /* Image Loader*/
                ImageLoader imageLoader = MyVolley.getImageLoader();
                // The loading_image drawable is shown while the image loads. Passing 0 as the
                // error resource means no error image is set.
                imageLoader.get(data.s_imagePath, ImageLoader.getImageListener(viewHolder.stationImage, R.drawable.loading_image, 0));
            }


            //check whether the current station is favorite
            int sizeOfFavoriteData=0;
            // Favourites are matched by title. The loop does not stop at a match; a second match
            // only sets the mark visible again.
            if(favoriteData!=null){
                sizeOfFavoriteData=favoriteData.size();
            }
            for(int i=0;i<sizeOfFavoriteData;i++)
            {
                StationData favoritedata=favoriteData.get(i);
                if(data.s_title.equals(favoritedata.s_title)){
                    viewHolder.stationFavoriteItem.setVisibility(View.VISIBLE);
                }
            }

            // The mark appears only while the player runs and a non-empty playing title equals
            // this station's title. Otherwise it is hidden explicitly.
            if (Globals.isPlayerRunning && (Globals.currentPlayingStationTitle != null && !Globals.currentPlayingStationTitle.equals(""))
                    && Globals.currentPlayingStationTitle.equals(data.s_title)) {
                viewHolder.gridNowplayingIndicator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.gridNowplayingIndicator.setVisibility(View.GONE);
            }


            if(mCurrentSelectedPosition != -1 && mCurrentSelectedPosition == position) {
                viewHolder.transparentImage.setVisibility(View.VISIBLE);
                viewHolder.playImage.setVisibility(View.VISIBLE);
                // The recreated cell gets the selection's play action. Once the grid has taken the
                // stored cell off screen, it also becomes the selection that the next one hides; a
                // cell made only for measuring leaves the stored one in place.
                viewHolder.playImage.setOnClickListener(playImageClickListener);
                if (getCurrentPlayImage() == null || getCurrentPlayImage().getParent().getParent() == null) {
                    setCurrentSelected(viewHolder.transparentImage, viewHolder.playImage, position);
                }

            }else{
                viewHolder.transparentImage.setVisibility(View.GONE);
                viewHolder.playImage.setVisibility(View.GONE);

            }

            return view;
        }
    }

    /**
     * Holds one cell's subviews. getView sets it as the view tag but reads the views straight from
     * the holder.
     */
    class ViewHolder {
        ImageView stationFavoriteItem;
        ImageView stationImage;
        ImageView transparentImage;
        ImageView playImage;
        ImageView gridNowplayingIndicator;
        RelativeLayout homeGridRowLayout;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The first slide comes 6000 ms after resuming. After that, the runnable reposts itself.
        if(isViewPagerLoaded){
            handler.postDelayed(animateViewPager, 6000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the pager rotation while paused; onResume posts it again.
        if(handler!=null){
            handler.removeCallbacks(animateViewPager);
        }
    }
    /**
     * Creates a new runnable on each call, replacing the field. Each run advances one page and
     * reposts itself every 6000 ms. With 4 pages, the current item goes 0, 1, 2, 3 and then wraps
     * back to 0.
     */
    private  void startAutoSlider() {
        animateViewPager = new Runnable() {
            public void run() {
                // With no pager, the runnable stops without reposting.
                if (mViewpager != null) {
                    int currentposition = mViewpager.getCurrentItem();
                    int maxitems = mViewpager.getAdapter().getCount();

                    if (maxitems != 0) {
                        // The modulo wraps the last page back to the first. For example, (3 + 1) %
                        // 4 gives 0.
                        mViewpager.setCurrentItem((currentposition + 1) % maxitems, true);
                    } else {
                        mViewpager.setCurrentItem(0, true);

                    }
                    // Reposting from inside the run is what keeps the rotation going, so a single
                    // post from onResume is enough until onPause removes it.
                    handler.postDelayed(animateViewPager, 6000);
                }
            }
        };

    }
}
