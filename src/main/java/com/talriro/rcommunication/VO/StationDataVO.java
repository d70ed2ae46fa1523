/*
 * Pairs a station list with a feature list; both start null.
 */
package com.talriro.rcommunication.VO;

import java.util.ArrayList;

public class StationDataVO {
    public ArrayList<StationData> stationData;
    public ArrayList<FeatureData> featureData;
}
