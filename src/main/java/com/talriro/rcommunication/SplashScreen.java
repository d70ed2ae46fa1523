/*
 * Splash activity. When online, it starts network-provider location updates that write into
 * Globals.latitude and Globals.longitude, then uses a SharedPreferences flag to decide whether to
 * ask for location. On first run a dialog appears: Ok saves the flag and the current coordinates,
 * while Don't Allow sets zero coordinates and saves a different flag. Later runs load the saved
 * coordinates. Every online path ends in splashScreenWait, which starts MainActivity after three
 * seconds and closes the splash. Offline, an alert is shown and the activity finishes.
 */
package com.talriro.rcommunication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.talriro.rcommunication.HTTP.Globals;

public class SplashScreen extends Activity implements LocationListener {
	private LocationManager locationManager;
	private SharedPreferences firstInstallationSharedPreferences;
	private static final String IS_FIRST_INSTALLED = "isFirstInstalled",
			IS_RESPOND_TO_DIALOG = "isRespondTODialog";
	public static final String LATITUDE = "latitude";
	/**
	 * These strings are the keys the preferences are stored under, so changing them loses values
	 * already saved.
	 */
	public static final String LONGITUDE = "logitude";
	/**
	 * requestLocationUpdates takes milliseconds and meters, so updates come at most every 1000 *
	 * 60 = 60000 ms (one minute) and after a move of 10 meters.
	 */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10,
			MIN_TIME_BW_UPDATES = 1000 * 60;

	private boolean network_enabled;
	/**
	 * Static, so it is shared across instances; onLocationChanged writes coordinates only while it
	 * is true, and the timer thread clears it after launching MainActivity.
	 */
	private static boolean isSplashActive = false;
	/**
	 * Request user for current location
	 */
	private AlertDialog.Builder alertDialogBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		isSplashActive = true;
		if (Globals.isConnectingToInternet(this)) {
			firstInstallationSharedPreferences = getSharedPreferences(
					"firstinstallation", Context.MODE_PRIVATE);
			// Getting LocationManager object
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// Getting network status
			network_enabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With the network provider off, no updates arrive, and the Ok handler saves nothing
			// because it checks the same flag.
			if (network_enabled) {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER,
						MIN_TIME_BW_UPDATES,
						MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
			}
		} else {
			AlertDialog.Builder altBuilder = new AlertDialog.Builder(this);
			altBuilder.setTitle("Couldn't reach the server");
			altBuilder
					.setMessage(
							"Please make sure that you have a proper internet connection, and try again.")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});

			AlertDialog alert = altBuilder.create();
			alert.show();
			// Preferences are not loaded without a connection
			return;
		}
		alertDialogBuilder = new AlertDialog.Builder(this);

		// Setting Dialog Message
		alertDialogBuilder
				.setMessage("RComm Would Like To Use Your Current Location!")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (network_enabled) {
							SharedPreferences.Editor editor = firstInstallationSharedPreferences
									.edit();
							editor.putBoolean(IS_FIRST_INSTALLED, true);
							// Saves whatever Globals holds at tap time; if no fix has arrived yet,
							// the values in Globals from before are kept.
							editor.putString(LATITUDE, Globals.latitude);
							editor.putString(LONGITUDE, Globals.longitude);
							editor.commit();

						}
						splashScreenWait();
					}

				})
				.setNegativeButton("Don't Allow",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// This branch sets IS_RESPOND_TO_DIALOG, not IS_FIRST_INSTALLED,
								// and only the latter is checked below, so the dialog appears
								// again on the next launch.
								Globals.latitude = "0.000000";
								Globals.longitude = "0.000000";
								SharedPreferences.Editor editor = firstInstallationSharedPreferences
										.edit();
								editor.putBoolean(IS_RESPOND_TO_DIALOG, true);
								editor.commit();
								splashScreenWait();
							}
						});

		if (!firstInstallationSharedPreferences.getBoolean(IS_FIRST_INSTALLED,
				false)) {
			// Showing Alert Message
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

		} else {
			// The defaults match the zero coordinates written when location is refused.
			Globals.latitude = firstInstallationSharedPreferences.getString(
					LATITUDE, "0.000000");
			Globals.longitude = firstInstallationSharedPreferences.getString(
					LONGITUDE, "0.000000");
			splashScreenWait();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location listener ends with the splash.
		if (locationManager != null) {
			// locationManager is null on the offline path, where no updates were requested.
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {

		if (isSplashActive) {
			Globals.latitude = String.valueOf(location.getLatitude());
			Globals.longitude = String.valueOf(location.getLongitude());
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	private void splashScreenWait() {
		// The wait runs on a background thread, so the UI stays responsive; the Intent is resolved
		// by its action string through an intent filter, not by class.
		Thread timer = new Thread() {
			public void run() {
				try {
					sleep(3000);
					Intent openStartingPoint = new Intent(
							"com.talriro.rcommunication.MainActivity");
					startActivity(openStartingPoint);
					isSplashActive = false;
					finish();
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
		};
		timer.start();
	}
}
