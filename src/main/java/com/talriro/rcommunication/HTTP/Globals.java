/*
 * Keeps app-wide state in static fields: the fetched stations and their genre and city groupings,
 * the location fix, the playing station with its stream and song details, and player, sound and
 * network flags. Nothing here synchronizes these fields. isConnectingToInternet reports whether an
 * active network is connected.
 */
package com.talriro.rcommunication.HTTP;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talriro.rcommunication.VO.GenresData;
import com.talriro.rcommunication.VO.LocationData;
import com.talriro.rcommunication.VO.StationAndFeatureDataVO;
import com.talriro.rcommunication.VO.StationData;

import java.util.ArrayList;

/**
 * State shared by the screens, the player service and the connectivity receiver.
 */
public class Globals {

	public static StationAndFeatureDataVO sDatavo;
	public static ArrayList<GenresData> genredata;
	public static ArrayList<LocationData> locationdata;
	public static ArrayList<StationData> sortedStationData;
	public static ArrayList<StationData> unSortedStationData;

	/** "0.000000" for both means that there is no location fix. */
	public static String latitude = "0.000000";
	public static String longitude = "0.000000";

	public static String sLastLoadedFragment = "";

	public static StationData currentStationData;
	public static StationData stationDataForInterruptionHandling;
	public static String currentPlayingStationTitle = "";
	public static String streamingURL;
	public static String songName = "";
	public static String artistName = "";
	public static boolean isPlayerRunning;

	public static boolean isAudioMute;
	public static int currentSeekbarProgress;

	public static boolean isNetworkComing;
	public static boolean networkIntrupted;

	public static boolean isPreviousSelectedStationListToggleGenre = true;
	public static boolean isFavoriteSongDeleteOptionEnable;
	public static boolean isTwitterAlreadyCancel;

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can give null when the service is absent; that counts as offline.
		if (connectivity == null) {
			return false;
		}
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, as in airplane mode, which
		// also counts as offline.
		return info != null && info.isConnected();
	}
}
