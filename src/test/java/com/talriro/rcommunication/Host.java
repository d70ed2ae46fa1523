package com.talriro.rcommunication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.talriro.rcommunication.HTTP.Globals;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.StandInServer;

/**
 * Plays Android's part for the app under Robolectric: starts the stand-in server, starts each
 * activity and service that the app starts (resolved through the manifest), destroys the services
 * that it stops, and runs the main looper.
 */
public class Host {

	public final StandInServer server;
	private final int requestsBefore;
	public final List<Activity> activities = new ArrayList<>();
	/** The activities that are not destroyed, the top one last, and those of them that are stopped. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Activity> stopped = new ArrayList<>();
	/** Intents that no component of the app answers: e-mail, browser, dialer, market. */
	public final List<Intent> external = new ArrayList<>();
	private final Map<String, Service> services = new HashMap<>();
	private final Application app = RuntimeEnvironment.getApplication();
	private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	private final NetworkInfo network = connectivity.getActiveNetworkInfo();

	public Host() throws Exception {
		server = StandInServer.start();
		requestsBefore = server.requests().size();
		Globals.sDatavo = null;
		Globals.genredata = null;
		Globals.locationdata = null;
		Globals.sortedStationData = null;
		Globals.unSortedStationData = null;
		Globals.latitude = Globals.longitude = "0.000000";
		Globals.sLastLoadedFragment = Globals.currentPlayingStationTitle = Globals.songName = Globals.artistName = "";
		Globals.currentStationData = Globals.stationDataForInterruptionHandling = null;
		Globals.streamingURL = null;
		Globals.isPlayerRunning = Globals.isAudioMute = Globals.isNetworkComing = Globals.networkIntrupted = false;
		Globals.isFavoriteSongDeleteOptionEnable = Globals.isTwitterAlreadyCancel = false;
		Globals.isPreviousSelectedStationListToggleGenre = true;
		Globals.currentSeekbarProgress = 0;
		NowPlayingFragment.isServiceMuteByCall = false;
		// A dropped helper's finalize closes whichever helper is current: keep the old ones reachable.
		RETIRED_HELPERS.add(clearStatic(MyDatabaseHelper.class, "sSingleDbObj"));
		clearStatic(Session.class, "staticContext");
		clearStatic(com.talriro.rcommunication.HTTP.MyVolley.class, "mRequestQueue");
		clearStatic(com.talriro.rcommunication.HTTP.MyVolley.class, "mImageLoader");
		MainMenuFragment.nowPlayingView = null;
		Session.setActiveSession(null);
		// The device plays any stream that it is given.
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
	}

	private static final List<Object> RETIRED_HELPERS = new ArrayList<>();

	private static Object clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		Object old = field.get(null);
		field.set(null, null);
		return old;
	}

	/** The requests that the stand-in server received since this host was made. */
	public List<java.net.URI> requests() {
		List<java.net.URI> all = server.requests();
		return all.subList(requestsBefore, all.size());
	}

	/** The device's location fix, on the network provider. */
	public void locate(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	public void setOnline(boolean online) {
		shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
	}

	/**
	 * Starts the app at its launcher activity, with a fix at the given place, answers the location
	 * prompt as a user would, and runs until Home shows the stations.
	 */
	public MainActivity launch(double latitude, double longitude, String answer) {
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		locate(latitude, longitude);
		clickDialogButton(answer);
		return awaitHome();
	}

	public MainActivity launch() {
		return launch(41.881832, -87.623177, "Ok");
	}

	public MainActivity awaitHome() {
		await(() -> current() instanceof MainActivity && Globals.sDatavo != null
				&& "R Communications".contentEquals(MainActivity.txtTitle.getText()));
		return (MainActivity) current();
	}

	/** Starts an activity of the app, as Android does for an intent that resolves to it. */
	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
			external.add(intent);
			return null;
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (below != null && !stopped.contains(below.get())) {
				below.pause();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			if (below != null && !stopped.contains(below.get())) {
				below.stop();
				stopped.add(below.get());
			}
			stack.add(controller);
			activities.add(controller.get());
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The newest activity that has not finished. */
	public Activity current() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing()) {
				return activities.get(i);
			}
		}
		return null;
	}

	/** Runs what is due on the main looper and starts or stops what the app asked for. */
	@SuppressWarnings("unchecked")
	public void follow() {
		for (boolean more = true; more;) {
			shadowOf(Looper.getMainLooper()).idle();
			more = false;
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				start(intent);
				more = true;
			}
			for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
				if (controller.get().isFinishing()) {
					if (!stopped.remove(controller.get())) {
						controller.pause().stop();
					}
					controller.destroy();
					stack.remove(controller);
					more = true;
				}
			}
			if (!stack.isEmpty() && stopped.remove(stack.get(stack.size() - 1).get())) {
				stack.get(stack.size() - 1).restart().resume();
				more = true;
			}
			// The app stops a service before it starts one in the same step.
			while ((intent = shadowOf(app).getNextStoppedService()) != null) {
				Service service = services.remove(intent.getComponent().getClassName());
				if (service != null) {
					service.onDestroy();
				}
				more = true;
			}
			// Android runs onCreate and onStartCommand one after the other, with nothing between.
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				String name = intent.getComponent().getClassName();
				Service service = services.get(name);
				if (service == null) {
					try {
						service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).get();
					} catch (ClassNotFoundException e) {
						throw new AssertionError(e);
					}
					services.put(name, service);
					service.onCreate();
				}
				service.onStartCommand(intent, 0, 1);
				more = true;
			}
		}
	}

	/** Follows the app until the condition holds; fails after ten seconds. */
	public void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10_000;
		while (true) {
			follow();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("The app did not get there in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// The app's clock runs on with the real one while the host waits.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Lets the app's clock run on, as on a device left alone for that long. */
	public void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		follow();
	}

	public boolean isRunning(Class<? extends Service> type) {
		return services.containsKey(type.getName());
	}

	public AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	public void clickDialogButton(String text) {
		follow();
		AlertDialog dialog = dialog();
		for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
			if (dialog.getButton(which) != null && text.contentEquals(dialog.getButton(which).getText())) {
				dialog.getButton(which).performClick();
				follow();
				return;
			}
		}
		throw new AssertionError("No button " + text);
	}

	/** Taps the item at this position of a list or grid of the current screen. */
	public View tapItem(int listId, int position) {
		follow();
		android.widget.AbsListView list = (android.widget.AbsListView) current().findViewById(listId);
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			advance(100);
		}
		View item = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(item, position, list.getItemIdAtPosition(position));
		follow();
		return item;
	}

	/** Taps a view of the current screen. */
	public void tap(int viewId) {
		follow();
		current().findViewById(viewId).performClick();
		follow();
	}

	/** Home: selects the station at this grid position, then taps its play icon. */
	public void playFromHome(int position) {
		tapItem(R.id.station_grid, position).findViewById(R.id.play_station).performClick();
		follow();
	}

	/** Favorites, songs, the first row's back view: taps one of its buttons. */
	public void tapSongButton(int button) {
		tapItem(R.id.menulist, 0);
		tapItem(R.id.menulist, 3);
		tap(R.id.favoritesong);
		advance(100);
		android.widget.ListView songs = (android.widget.ListView) current().findViewById(R.id.favorite_songs_list);
		View row = songs.getChildAt(0);
		songs.getOnItemLongClickListener().onItemLongClick(songs, row, 0, 0);
		advance(100);
		row.findViewById(button).performClick();
		follow();
	}

	/** The titles of these stations, in their order. */
	public static List<String> titles(List<com.talriro.rcommunication.VO.StationData> stations) {
		List<String> titles = new ArrayList<>();
		for (com.talriro.rcommunication.VO.StationData station : stations) {
			titles.add(station.s_title);
		}
		return titles;
	}

	/** The first view under root that shows this text. */
	public static View findText(View root, String text) {
		return find(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText())
				&& view.isShown());
	}

	/** The first view under root, root included, that matches. */
	public static View find(View root, Predicate<View> match) {
		if (match.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
