/*
 * Models one station as string fields with paired accessors, and lets it be written to and rebuilt
 * from an Android Parcel. writeToParcel and readFromParcel move the 24 string fields in one fixed
 * order, and CREATOR rebuilds instances through the Parcel constructor, which calls
 * readFromParcel. compareTo ranks two stations by the GetDistance value from the shared Globals
 * latitude and longitude to each station's s_coordLat and s_coordLon, so an ascending sort puts
 * the smaller value first. A second constructor copies another station's delete flag and s_ fields
 * through the setters.
 */
package com.talriro.rcommunication.VO;

import android.os.Parcel;
import android.os.Parcelable;

import com.talriro.rcommunication.CompareLocationLotAndLonToCurrentLocation;
import com.talriro.rcommunication.HTTP.Globals;

/**
 * Its natural order depends on the current values in Globals, not only on the two stations
 * compared, so the same pair can compare differently once those values change.
 */
public class StationData  implements Parcelable, Comparable<StationData> {

    public String stationid;
    public String s_title;
    public String s_imagePath;
    public String s_stream;
    public String s_meta;
    public String s_city;
    /**
     * Coordinates are kept as text; compareTo parses them with Double.parseDouble, so each must be
     * decimal text such as 51.5, or a sort throws NumberFormatException, or NullPointerException
     * when the field is null.
     */
    public String s_coordLat;
    public String s_coordLon;
    public String s_genres;
    public String s_email;
    public String s_phoneN;
    public String s_phoneS;
    public String s_ad01_ip;
    public String s_ad01_u;
    public String s_ad02_ip;
    public String s_ad02_u;
    public String s_ad03_ip;
    public String s_ad03_u;
    public String s_ad04_ip;
    public String s_ad04_u;
    public String s_ad05_ip;
    public String s_ad05_u;
    public String s_ad06_ip;
    public String s_ad06_u;
    /**
     * The parcel does not carry this flag: writeToParcel skips it, so an instance rebuilt through
     * CREATOR starts with false here.
     */
    public boolean isDeleteVisible;

    public boolean isDeleteVisible() {
        return isDeleteVisible;
    }

    public void setDeleteVisible(boolean deleteVisible) {
        isDeleteVisible = deleteVisible;
    }

    public String getStationid() {
        return stationid;
    }

    public void setStationid(String stationid) {
        this.stationid = stationid;
    }

    public String getS_title() {
        return s_title;
    }

    public void setS_title(String s_title) {
        this.s_title = s_title;
    }

    public String getS_imagePath() {
        return s_imagePath;
    }

    public void setS_imagePath(String s_imagePath) {
        this.s_imagePath = s_imagePath;
    }

    public String getS_stream() {
        return s_stream;
    }

    public void setS_stream(String s_stream) {
        this.s_stream = s_stream;
    }

    public String getS_meta() {
        return s_meta;
    }

    public void setS_meta(String s_meta) {
        this.s_meta = s_meta;
    }

    public String getS_city() {
        return s_city;
    }

    public void setS_city(String s_city) {
        this.s_city = s_city;
    }

    public String getS_coordLat() {
        return s_coordLat;
    }

    public void setS_coordLat(String s_coordLat) {
        this.s_coordLat = s_coordLat;
    }

    public String getS_coordLon() {
        return s_coordLon;
    }

    public void setS_coordLon(String s_coordLon) {
        this.s_coordLon = s_coordLon;
    }

    public String getS_genres() {
        return s_genres;
    }

    public void setS_genres(String s_genres) {
        this.s_genres = s_genres;
    }

    public String getS_email() {
        return s_email;
    }

    public void setS_email(String s_email) {
        this.s_email = s_email;
    }

    public String getS_phoneN() {
        return s_phoneN;
    }

    public void setS_phoneN(String s_phoneN) {
        this.s_phoneN = s_phoneN;
    }

    public String getS_phoneS() {
        return s_phoneS;
    }

    public void setS_phoneS(String s_phoneS) {
        this.s_phoneS = s_phoneS;
    }

    public String getS_ad01_ip() {
        return s_ad01_ip;
    }

    public void setS_ad01_ip(String s_ad01_ip) {
        this.s_ad01_ip = s_ad01_ip;
    }

    public String getS_ad01_u() {
        return s_ad01_u;
    }

    public void setS_ad01_u(String s_ad01_u) {
        this.s_ad01_u = s_ad01_u;
    }

    public String getS_ad02_ip() {
        return s_ad02_ip;
    }

    public void setS_ad02_ip(String s_ad02_ip) {
        this.s_ad02_ip = s_ad02_ip;
    }

    public String getS_ad02_u() {
        return s_ad02_u;
    }

    public void setS_ad02_u(String s_ad02_u) {
        this.s_ad02_u = s_ad02_u;
    }

    public String getS_ad03_ip() {
        return s_ad03_ip;
    }

    public void setS_ad03_ip(String s_ad03_ip) {
        this.s_ad03_ip = s_ad03_ip;
    }

    public String getS_ad03_u() {
        return s_ad03_u;
    }

    public void setS_ad03_u(String s_ad03_u) {
        this.s_ad03_u = s_ad03_u;
    }

    public String getS_ad04_ip() {
        return s_ad04_ip;
    }

    public void setS_ad04_ip(String s_ad04_ip) {
        this.s_ad04_ip = s_ad04_ip;
    }

    public String getS_ad04_u() {
        return s_ad04_u;
    }

    public void setS_ad04_u(String s_ad04_u) {
        this.s_ad04_u = s_ad04_u;
    }

    public String getS_ad05_ip() {
        return s_ad05_ip;
    }

    public void setS_ad05_ip(String s_ad05_ip) {
        this.s_ad05_ip = s_ad05_ip;
    }

    public String getS_ad05_u() {
        return s_ad05_u;
    }

    public void setS_ad05_u(String s_ad05_u) {
        this.s_ad05_u = s_ad05_u;
    }

    public String getS_ad06_ip() {
        return s_ad06_ip;
    }

    public void setS_ad06_ip(String s_ad06_ip) {
        this.s_ad06_ip = s_ad06_ip;
    }

    public String getS_ad06_u() {
        return s_ad06_u;
    }

    public void setS_ad06_u(String s_ad06_u) {
        this.s_ad06_u = s_ad06_u;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors that need
        // special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings go out in this exact order, and readFromParcel reads them back by position
        // alone, so adding, removing or reordering a field here must be mirrored there, or every
        // later value lands in the wrong member; flags is ignored.
        dest.writeString(stationid);
        dest.writeString(s_title);
        dest.writeString(s_imagePath);
        dest.writeString(s_stream);
        dest.writeString(s_meta);
        dest.writeString(s_city);
        dest.writeString(s_coordLat);
        dest.writeString(s_coordLon);
        dest.writeString(s_genres);
        dest.writeString(s_email);
        dest.writeString(s_phoneN);
        dest.writeString(s_phoneS);
        dest.writeString(s_ad01_ip);
        dest.writeString(s_ad01_u);
        dest.writeString(s_ad02_ip);
        dest.writeString(s_ad02_u);
        dest.writeString(s_ad03_ip);
        dest.writeString(s_ad03_u);
        dest.writeString(s_ad04_ip);
        dest.writeString(s_ad04_u);
        dest.writeString(s_ad05_ip);
        dest.writeString(s_ad05_u);
        dest.writeString(s_ad06_ip);
        dest.writeString(s_ad06_u);
    }

    /**
     * Leaves every string null and isDeleteVisible false; compareTo on an instance whose
     * coordinates are still null throws NullPointerException from Double.parseDouble.
     */
    public StationData() { }

    /**
     * Used by CREATOR; all reading is left to readFromParcel, so the parcel must have been filled
     * by writeToParcel in the same order.
     */
    public StationData(Parcel source) {
        readFromParcel(source);
    }


    /**
     * Copies through the setters, so each string reference is shared with the source; strings are
     * immutable, so a later setter call on either object does not show up in the other.
     */
    public StationData(StationData stationData, double locLat, double locLon){
        setDeleteVisible(stationData.isDeleteVisible);
        setS_title(stationData.s_title);
        setS_imagePath(stationData.s_imagePath);
        setS_stream(stationData.s_stream);
        setS_meta(stationData.s_meta);
        setS_city(stationData.s_city);
        setS_coordLat(stationData.s_coordLat);
        setS_coordLon(stationData.s_coordLon);
        setS_genres(stationData.s_genres);
        setS_email(stationData.s_email);
        setS_phoneN(stationData.s_phoneN);
        setS_phoneS(stationData.s_phoneS);
        setS_ad01_ip(stationData.s_ad01_ip);
        setS_ad01_u(stationData.s_ad01_u);
        setS_ad02_ip(stationData.s_ad02_ip);
        setS_ad02_u(stationData.s_ad02_u);
        setS_ad03_ip(stationData.s_ad03_ip);
        setS_ad03_u(stationData.s_ad03_u);
        setS_ad04_ip(stationData.s_ad04_ip);
        setS_ad04_u(stationData.s_ad04_u);
        setS_ad05_ip(stationData.s_ad05_ip);
        setS_ad05_u(stationData.s_ad05_u);
        setS_ad06_ip(stationData.s_ad06_ip);
        setS_ad06_u(stationData.s_ad06_u);

    }

    /**
     * Android looks up this public static field named CREATOR when unparceling; createFromParcel
     * builds a fresh instance from the parcel, and newArray returns an array whose slots are all
     * null.
     */
    public static final Creator<StationData> CREATOR = new Creator<StationData>() {
        @Override
        public StationData createFromParcel(Parcel source) {
            return new StationData(source);
        }

        @Override
        public StationData[] newArray(int size) {
            return new StationData[size];
        }

    };
    /**
     * Returns the same shared CREATOR instance on every call.
     */
    public static Creator<StationData> getCreator() {
        return CREATOR;
    }

    /**
     * Public, so an existing object can be refilled in place; it overwrites all 24 strings in
     * writeToParcel's order and leaves isDeleteVisible as it was.
     */
    public void readFromParcel(Parcel source) {
        stationid = source.readString();
        s_title = source.readString();
        s_imagePath= source.readString();
        s_stream= source.readString();
        s_meta = source.readString();
        s_city= source.readString();
        s_coordLat= source.readString();
        s_coordLon= source.readString();
        s_genres= source.readString();
        s_email= source.readString();
        s_phoneN= source.readString();
        s_phoneS= source.readString();
        s_ad01_ip= source.readString();
        s_ad01_u= source.readString();
        s_ad02_ip= source.readString();
        s_ad02_u= source.readString();
        s_ad03_ip= source.readString();
        s_ad03_u= source.readString();
        s_ad04_ip= source.readString();
        s_ad04_u= source.readString();
        s_ad05_ip= source.readString();
        s_ad05_u= source.readString();
        s_ad06_ip= source.readString();
        s_ad06_u= source.readString();
    }

    // Orders stations by their distance from the current location.
    @Override
    public int compareTo(StationData object) {
        // Both distances are recomputed on every comparison from Globals.latitude and
        // Globals.longitude, so those strings must hold parseable numbers before sorting, and if
        // they change during a sort, earlier and later comparisons disagree.
        double distance1 = CompareLocationLotAndLonToCurrentLocation.GetDistance(Double.parseDouble(Globals.latitude), Double.parseDouble(Globals.longitude),
                Double.parseDouble(this.s_coordLat), Double.parseDouble(this.s_coordLon ));

        double distance2 = CompareLocationLotAndLonToCurrentLocation.GetDistance(Double.parseDouble(Globals.latitude), Double.parseDouble(Globals.longitude),
                Double.parseDouble(object.s_coordLat), Double.parseDouble(object.s_coordLon ));

        // Example: distance1 2.5 and distance2 7.0 give -1, so this station comes first in an
        // ascending sort; equal distances give 0, and if either distance is NaN, both tests are
        // false and the result is also 0.
        return distance1 < distance2 ?-1: distance1 > distance2? 1 : 0 ;

    }
}
