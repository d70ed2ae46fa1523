/*
 * Names a city and groups its stations in an initially empty list.
 */
package com.talriro.rcommunication.VO;

import java.util.ArrayList;

public class LocationData  {
    public String cityName;
    public ArrayList<StationData> locationStationDataArrList = new ArrayList<>();
}
