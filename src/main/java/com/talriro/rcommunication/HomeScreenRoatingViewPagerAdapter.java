/*
 * Supplies the featured pager with one HomeScreenRoatingFragment per FeatureData, in list order. A
 * null list counts as zero pages.
 */
package com.talriro.rcommunication;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talriro.rcommunication.VO.FeatureData;

import java.util.ArrayList;

public  class HomeScreenRoatingViewPagerAdapter extends FragmentStatePagerAdapter{

    private ArrayList<FeatureData> featureData;

    public HomeScreenRoatingViewPagerAdapter(FragmentManager fm,ArrayList<FeatureData> featureData) {
        super(fm);
        this.featureData = featureData;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount, so a null list is never indexed here.
        FeatureData fd = featureData.get(position);
        return HomeScreenRoatingFragment.newInstance(fd);
    }

    @Override
    public int getCount() {
        return featureData!=null?featureData.size():0;
    }


}
