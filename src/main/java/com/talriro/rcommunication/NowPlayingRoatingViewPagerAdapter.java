/*
 * Feeds the ad carousel one NowPlayingRoatingFragment per ad, in list order, and counts a null
 * list as zero pages. As a state adapter it can drop off-screen page fragments and rebuild them
 * through getItem.
 */
package com.talriro.rcommunication;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talriro.rcommunication.HTTP.NowPlayingAdvertiseData;

import java.util.ArrayList;

public class NowPlayingRoatingViewPagerAdapter  extends FragmentStatePagerAdapter{

	
	private ArrayList<NowPlayingAdvertiseData> data;
	
	public NowPlayingRoatingViewPagerAdapter(FragmentManager fm, ArrayList<NowPlayingAdvertiseData> data) {
		super(fm);
		this.data = data;
	}

	@Override
	public Fragment getItem(int position) {
		NowPlayingAdvertiseData advertise = data.get(position);
		return NowPlayingRoatingFragment.newInstance(advertise);
	}
	
	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}
	
}
