/*
 * Names a genre and groups its stations in an initially empty list.
 */
package com.talriro.rcommunication.VO;

import java.util.ArrayList;

public class GenresData {
    public String genresName;
    public ArrayList<StationData> genresStationDataArrList = new ArrayList<>();
}
