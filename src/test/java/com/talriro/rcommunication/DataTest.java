/*
 * Robolectric tests that drive MainActivity, NotificationFragment, TermsOfUseAndLegalActivity and
 * HttpGetAsync through a Host made fresh before each test; Host launches screens, taps items,
 * waits with await and lists the fetched URIs with requests(). The tests check how the welcome
 * reply is grouped into Globals and ordered on the home grid, what shows offline or when the
 * server cannot be reached, that a notifications screen recreated mid-fetch fetches again, and
 * that bad replies reach responseFailure. Some tests point the http.proxyPort system property at a
 * silent or closed port and put it back afterwards.
 */
package com.talriro.rcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talriro.rcommunication.HTTP.Globals;
import com.talriro.rcommunication.HTTP.HttpGetAsync;
import com.talriro.rcommunication.HTTP.HttpResponseDelegate;
import com.talriro.rcommunication.HTTP.RequestVO;
import com.talriro.rcommunication.VO.GenresData;
import com.talriro.rcommunication.VO.LocationData;
import com.talriro.rcommunication.VO.StationAndFeatureDataVO;
import com.talriro.rcommunication.VO.StationData;
import com.talriro.rcommunication.VO.StationDataVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	/**
	 * Reads the home grid's StationData items in adapter order and turns them into titles, so the
	 * order shown is what gets compared.
	 */
	private static List<String> gridTitles(MainActivity main) {
		GridView grid = (GridView) main.findViewById(R.id.station_grid);
		List<StationData> stations = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			stations.add((StationData) grid.getAdapter().getItem(i));
		}
		return Host.titles(stations);
	}

	/**
	 * Keeps the last match, since the welcome page can be fetched more than once; null when it was
	 * never fetched.
	 */
	private URI lastWelcomeRequest() {
		URI found = null;
		for (URI uri : host.requests()) {
			if (uri.getPath().equals("/app/appWelcome.php")) {
				found = uri;
			}
		}
		return found;
	}

	@Test
	public void mainActivityFetchesGroupsAndSortsTheStations() {
		MainActivity main = host.launch();
		// The latitude travels in the query as ulLat with six decimals.
		assertTrue(lastWelcomeRequest().getQuery().contains("ulLat=41.881832"));
		boolean progressShown = false;
		// Shown dialogs stay recorded after they close, so this scans them all for the progress
		// dialog and its message.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			progressShown |= dialog instanceof ProgressDialog
					&& "Fetching Data...".equals(shadowOf((ProgressDialog) dialog).getMessage().toString());
		}
		assertTrue(progressShown);
		assertEquals(Arrays.asList("News Talk", "Blues Radio", "Classic Hits", "Jazz FM", "Rock 101"), gridTitles(main));
		String groups = "";
		for (GenresData genre : Globals.genredata) {
			groups += genre.genresName + genre.genresStationDataArrList.size() + " ";
		}
		for (LocationData city : Globals.locationdata) {
			groups += city.cityName + city.locationStationDataArrList.size() + " ";
		}
		// Each group is its name followed by its station count, genres first and then cities: Jazz
		// with two stations gives "Jazz2".
		assertEquals("Jazz2 Rock2 Talk1 Chicago2 New Orleans2 Seattle1 ", groups);
		ImageView image = (ImageView) ((GridView) main.findViewById(R.id.station_grid)).getChildAt(0).findViewById(R.id.station_image);
		// Images arrive asynchronously, so this waits until the first cell holds a bitmap that was
		// not made from loading_image.
		host.await(() -> image.getDrawable() instanceof BitmapDrawable
				&& shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.loading_image);
	}

	@Test
	public void withoutLocationHomeShowsEveryStationInServerOrder() {
		// When the launch answers "Don't Allow", the grid keeps the reply's own order rather than
		// the order of the first test.
		MainActivity main = host.launch(41.88, -87.62, "Don't Allow");
		assertEquals(Arrays.asList("Jazz FM", "Rock 101", "Classic Hits", "News Talk", "Blues Radio"), gridTitles(main));
	}

	@Test
	public void offlineMainActivityFetchesNothing() {
		host.setOnline(false);
		host.start(new Intent("com.talriro.rcommunication.MainActivity"));
		host.follow();
		assertEquals("No Internet", shadowOf(host.dialog()).getTitle().toString());
		// Offline, the screen shows the "No Internet" dialog and never asks for the welcome page.
		assertNull(lastWelcomeRequest());
	}

	@Test
	public void notificationsListAndDetail() throws Exception {
		MainActivity main = host.launch();
		// Menu item 4 opens the notifications; the list fills only after its fetch returns, hence
		// the wait.
		host.tapItem(R.id.menulist, 4);
		host.await(() -> {
			ListView list = (ListView) main.findViewById(R.id.notification_list);
			return list != null && list.getAdapter() != null;
		});
		assertEquals("Notifications", MainActivity.txtTitle.getText().toString());
		assertEquals(3, ((ListView) main.findViewById(R.id.notification_list)).getAdapter().getCount());
		host.tapItem(R.id.notification_list, 0);
		// Opening a notification puts its date in the title bar.
		assertEquals("2026-12-01", MainActivity.txtTitle.getText().toString());
		assertEquals("New station", ((TextView) main.findViewById(R.id.notification_detail_title)).getText().toString());
		assertEquals("Blues Radio from Chicago is now in the app.",
				((TextView) main.findViewById(R.id.notification_detail_description)).getText().toString());
		ImageView image = (ImageView) main.findViewById(R.id.notification_detail_image);
		host.await(() -> image.getDrawable() instanceof BitmapDrawable);

		// The screen is recreated while its fetch is still under way: it fetches again.
		host.tapItem(R.id.menulist, 0);
		NotificationFragment again = new NotificationFragment();
		// A loopback socket that accepts one connection and never replies, so the notifications
		// fetch is still waiting when the fragment's state is saved.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			String port = System.getProperty("http.proxyPort");
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			host.tapItem(R.id.menulist, 4);
			silent.accept().close(); // the fetch reached a server that gives no answer
			System.setProperty("http.proxyPort", port);
			FragmentManager fragments = main.getSupportFragmentManager();
			// Saves the state of the fragment whose fetch is pending and gives it to a fresh
			// instance, which must fetch again and end with all three notifications.
			again.setInitialSavedState(fragments.saveFragmentInstanceState(fragments.findFragmentById(R.id.main_frame_layout)));
			fragments.beginTransaction().replace(R.id.main_frame_layout, again).commit();
			host.follow();
		}
		host.await(() -> again.listView.getAdapter() != null && again.listView.getAdapter().getCount() == 3);

		host.tapItem(R.id.menulist, 0);
		// Offline, opening notifications shows the toast and leaves the home title in place.
		host.setOnline(false);
		host.tapItem(R.id.menulist, 4);
		assertEquals("Notification section could not able to open. Please check your internet connection.",
				ShadowToast.getTextOfLatestToast());
		assertEquals("R Communications", MainActivity.txtTitle.getText().toString());
	}

	@Test
	public void anUnreachableServerClosesEachProgressDialog() {
		host.launch();
		Runnable[] fetches = {() -> host.tapItem(R.id.menulist, 4),
				() -> host.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TermsOfUseAndLegalActivity.class)),
				() -> host.start(new Intent("com.talriro.rcommunication.MainActivity"))};
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing listens there
		try {
			for (Runnable fetch : fetches) {
				// The toast count is taken before each fetch so the wait sees a new toast, not one
				// from an earlier round.
				int toasts = ShadowToast.shownToastCount();
				fetch.run();
				host.await(() -> ShadowToast.shownToastCount() > toasts);
				assertEquals("Couldn't reach the server. Please check your internet connection.", ShadowToast.getTextOfLatestToast());
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			}
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void termsShowTheLegalText() throws Exception {
		// The expected text is read from stubs/data/legal.txt, relative to the working directory,
		// and must match the screen exactly.
		String legal = new String(Files.readAllBytes(Paths.get("stubs/data/legal.txt")), "UTF-8");
		TermsOfUseAndLegalActivity terms = (TermsOfUseAndLegalActivity) host.start(new Intent(
				org.robolectric.RuntimeEnvironment.getApplication(), TermsOfUseAndLegalActivity.class));
		host.await(() -> {
			TextView text = (TextView) terms.findViewById(R.id.term_of_use);
			return text != null && legal.contentEquals(text.getText());
		});
	}

	/**
	 * Sets only what grouping and ordering read: title, genre, city, latitude and one shared
	 * longitude.
	 */
	private static StationData station(String title, String genre, String city, String lat) {
		StationData station = new StationData();
		station.s_title = title;
		station.s_genres = genre;
		station.s_city = city;
		station.s_coordLat = lat;
		station.s_coordLon = "-87.62";
		return station;
	}

	@Test
	public void groupingDropsTheNullGenreAndKeepsRepeatedOnes() {
		MainActivity main = host.launch();
		StationAndFeatureDataVO reply = new StationAndFeatureDataVO();
		reply.body = new StationDataVO();
		reply.body.stationData = new ArrayList<>(Arrays.asList(
				station("A", null, null, "45.0"), station("B", "Rock", "Milwaukee", "43.0"),
				station("C", null, null, "44.0"), station("D", "Rock", "Milwaukee", "43.1"),
				station("E", "Jazz", "Chicago", "41.9"), station("F", null, null, null)));
		// Feeds the reply straight to responseReceived, with no HTTP step.
		main.responseReceived(reply);
		// A, C and F have a null genre and form no group, leaving Jazz and Rock; Rock keeps both B
		// and D, in reply order.
		assertEquals(2, Globals.genredata.size());
		assertEquals("Jazz", Globals.genredata.get(0).genresName);
		assertEquals(Arrays.asList("B", "D"), Host.titles(Globals.genredata.get(1).genresStationDataArrList));
		// F, whose latitude is null, is in neither list; the other five come out as E, B, D, C, A,
		// which here is rising latitude from 41.9 to 45.0.
		assertEquals(Arrays.asList("E", "B", "D", "C", "A"), Host.titles(Globals.sortedStationData));
		assertEquals(3, Globals.locationdata.size());
		// C and A share a null city and land together in the third location group, in sorted
		// order.
		assertEquals(Arrays.asList("C", "A"), Host.titles(Globals.locationdata.get(2).locationStationDataArrList));
		assertEquals(5, Globals.unSortedStationData.size());
	}

	@Test
	public void failedOrUnreadableRepliesReachResponseFailure() {
		final List<String> failures = new ArrayList<>();
		// One URL answers 404; the other answers with a body Gson cannot read as the reply class.
		for (String url : new String[] {"http://stations.example/app/missing.php", "http://www.station-provider.example/legal.php"}) {
			RequestVO request = new RequestVO();
			request.serviceName = "MainService";
			request.url = url;
			request.responseClass = StationAndFeatureDataVO.class;
			request.delegate = new HttpResponseDelegate() {
				public void responseReceived(Object result) {
					failures.add("received " + result);
				}

				public void responseFailure(String failure) {
					failures.add(failure);
				}
			};
			new HttpGetAsync().execute(request);
		}
		// AsyncTask runs tasks one after another by default, so the failures arrive in the order
		// the requests were made.
		host.await(() -> failures.size() == 2);
		assertEquals("MainService: HTTP 404", failures.get(0));
		assertTrue(failures.get(1), failures.get(1).startsWith("MainService: com.google.gson.JsonSyntaxException"));
	}
}
