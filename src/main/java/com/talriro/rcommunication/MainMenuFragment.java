/*
 * Builds the drawer menu: a list of labelled rows with icons, plus a now-playing link shown while
 * a player runs. Each list tap compares the wanted page with Globals.sLastLoadedFragment. A
 * different page clears the back stack, closes the drawer through MainActivity's static drawer and
 * replaces the main frame, while the same page only closes the drawer. Position 5 expands or
 * collapses rows 6 and 7 by flipping a flag that the adapter reads on every redraw. The
 * now-playing link instead pushes onto the back stack, so Back returns to the previous page.
 */
package com.talriro.rcommunication;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talriro.rcommunication.HTTP.Globals;

import net.simonvt.menudrawer.MenuDrawer;

public class MainMenuFragment extends Fragment implements View.OnClickListener
{
	public static final String TAG = "MainMenuFragment";
	/**
	 * Starts false, so rows 6 and 7 are hidden until the first tap on position 5. Because it lives
	 * on the fragment, a new fragment instance starts collapsed again.
	 */
	private boolean isSettingAppear =false;
	/**
	 * Static, so it refers to the view of the most recently created menu.
	 */
	public static TextView nowPlayingView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		
		View view = inflater.inflate(R.layout.mainmenu, container, false);
		ListView listview = (ListView) view.findViewById(R.id.menulist);
		
		nowPlayingView = (TextView) view.findViewById(R.id.now_playing);
		
		nowPlayingView.setOnClickListener(this);
		
		// Only made visible here; otherwise it keeps whatever visibility the layout gives it.
		if (Globals.isPlayerRunning) {
			nowPlayingView.setVisibility(View.VISIBLE);
		}

		// Labels and icons come from two parallel constant arrays indexed by row position, so the
		// icon array needs at least one entry per label.
		listview.setAdapter(new MenuListAdapter(this.getActivity(),R.layout.mainmenu_row_layout,Constants.MENU_LIST,Constants.MENU_LIST_IMAGES));

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				switch (position)
				{
				case 0:
					// The tag and sLastLoadedFragment use the same string, so this check stays
					// false until another page is loaded.
					if(!Globals.sLastLoadedFragment.equals("HomeFragment")){
						clearPreviousFragment();
						closeMenu();
						getActivity().getSupportFragmentManager().beginTransaction().
						replace(R.id.main_frame_layout, new HomeFragment(),"HomeFragment").commit();
					
						Globals.sLastLoadedFragment = "HomeFragment";
					}else{
						closeMenu();
					}					
					break;
					
				case 1:
					if(!Globals.sLastLoadedFragment.equals("RecentPlayedStationFragment")){
						clearPreviousFragment();
						closeMenu();
						getActivity().getSupportFragmentManager().beginTransaction().
						replace(R.id.main_frame_layout, new RecentPlayedStationFragment(), "RecentPlayedStationFragment").commit();
						Globals.sLastLoadedFragment = "RecentPlayedStationFragment";
					}else{
						closeMenu();
					}
									
					break;

				case 2:
					if(!Globals.sLastLoadedFragment.equals("StationFragment")){
						clearPreviousFragment();						
						getActivity().getSupportFragmentManager().beginTransaction().
						replace(R.id.main_frame_layout, new StationFragment(),"StationFragment").commit();
						Globals.sLastLoadedFragment = "StationFragment";
						closeMenu();
					}else{
						closeMenu();
					}					
					
					break;
					
				case 3:
					if(!Globals.sLastLoadedFragment.equals("FavoriteFragment")){
						clearPreviousFragment();
						closeMenu();
						getActivity().getSupportFragmentManager().beginTransaction().
						replace(R.id.main_frame_layout, new FavoriteFragment(),"FavoriteFragment").commit();
						Globals.sLastLoadedFragment = "FavoriteFragment";
					}else{
						closeMenu();
					}
							
					break;
					
				case 4:					
					// The notification page opens only with a connection; otherwise the drawer
					// stays open and a toast explains why.
					if(Globals.isConnectingToInternet(getActivity())) {
						if(!Globals.sLastLoadedFragment.equals("NotificationFragment")){
							clearPreviousFragment();
							closeMenu();
							getActivity().getSupportFragmentManager().beginTransaction().
							replace(R.id.main_frame_layout, new NotificationFragment(),"NotificationFragment").commit();
							Globals.sLastLoadedFragment = "NotificationFragment";
						}else{
							closeMenu();
						}					
					}
					else {
						Toast.makeText(getActivity(), "Notification section could not able to open. Please check your internet connection.", Toast.LENGTH_SHORT).show();
					}
					break;
					
				case 5:					
					
					// Position 5 toggles the next row, which the adapter hides by default; the
					// adapter draws the row again from isSettingAppear, wherever the list is
					// scrolled.
					if (isSettingAppear) {
						isSettingAppear = false;
					} else {
						isSettingAppear = true;
					}
					((MenuListAdapter) parent.getAdapter()).notifyDataSetChanged();
					
					break;
					
				case 6:
					if (!Globals.sLastLoadedFragment.equals("SettingsFragment")) {
						clearPreviousFragment();
						
						closeMenu();
						// Row 6 loads AboutAppFragments but records it as "SettingsFragment", the
						// name the check above compares against.
						getActivity().getSupportFragmentManager().beginTransaction().
						replace(R.id.main_frame_layout, new AboutAppFragments(), "SettingsFragment").commit();
						
						Globals.sLastLoadedFragment = "SettingsFragment";
					}else{
						closeMenu();
					}
				default:

					break;
				}
			}
		});
		return view;
	}
	@Override
	public void onClick(View v) 
	{
		if (v.getId() == R.id.now_playing) 
		{
			NowPlayingFragment nowPlayingFragment = new NowPlayingFragment();
			Bundle extras = new Bundle();
			extras.putParcelable("NowPlayingFragment", Globals.currentStationData);
			nowPlayingFragment.setArguments(extras);
			// Unlike the menu choices, this keeps the back stack and adds an entry, so Back
			// returns to the page beneath. The station travels as a Parcelable under the key
			// "NowPlayingFragment".
			getActivity().getSupportFragmentManager().beginTransaction().
			replace(R.id.main_frame_layout, nowPlayingFragment, "NowPlayingFragment")
			.addToBackStack("NowPlayingFragment").commit();
			
			closeMenu();
			
			Globals.sLastLoadedFragment = "NowPlayingFragment";
		}
	}
	/**
	 * Closes the drawer only when it is open or opening, leaving a closed drawer untouched.
	 */
	private void closeMenu()
	{
		int mDrawerState =MainActivity.mMenuDrawer.getDrawerState();
		if (mDrawerState == MenuDrawer.STATE_OPEN || mDrawerState == MenuDrawer.STATE_OPENING)
		{
			MainActivity.mMenuDrawer.closeMenu();
		}
	}
	/**
	 * Pops each back stack entry, so Back after a menu choice replays none of them.
	 */
	private void clearPreviousFragment()
	{
		// popBackStack only queues the pop, so the entry count read on each pass does not fall,
		// and the loop issues one pop per entry present at the start.
		FragmentManager fm = getActivity().getSupportFragmentManager();
	    for(int i = 0; i < fm.getBackStackEntryCount(); ++i)
	    {
	        fm.popBackStack();
	    }
	}
	
	class MenuListAdapter extends ArrayAdapter<String>
	{

		public MenuListAdapter(Context context, int resource, String[] objects,int[] menuItemImage) 
		{
			super(context, resource, objects);
			this.context = context;
			this.objects = objects;
			this.resource =resource ;
			this.menuItemImage = menuItemImage;
		}
		Context context;
		String[] objects;
		int resource;
		int[] menuItemImage ;
		LayoutInflater layoutInflater;
		
		/**
		 * Reuses recycled rows through the ViewHolder stored as the row tag, inflating and looking
		 * up views only for a new row.
		 */
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			
			ViewHolder viewHolder = null;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				convertView = layoutInflater.inflate(resource, parent, false);
				viewHolder.txtView =(TextView) convertView.findViewById(R.id.menuItem_text);
				viewHolder.imgView =(ImageView) convertView.findViewById(R.id.menuItem_icon);
				
				convertView.setTag(viewHolder);
				
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.txtView.setText(objects[position]);
			
			// Rows 6 and 7 start hidden and are shown by the position 5 toggle; every other row,
			// a recycled one too, is shown with its icon.
			if (position == 6 || position == 7) {
				viewHolder.imgView.setVisibility(View.INVISIBLE);
				convertView.setVisibility(isSettingAppear ? View.VISIBLE : View.GONE);
			} else {
				viewHolder.imgView.setVisibility(View.VISIBLE);
				convertView.setVisibility(View.VISIBLE);
			}
			
			// Rows 6 and 7 still get their icon set here, but it stays invisible.
			viewHolder.imgView.setImageResource(menuItemImage[position]);
			return convertView;
		}
		 
	}
	
  	/**
  	 * Holds the two child views of a row, so a recycled row skips findViewById.
  	 */
  	class ViewHolder
	{
		TextView txtView ;
		ImageView imgView;
	}
}
