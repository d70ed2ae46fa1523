/*
 * Drives the app's screens under Robolectric through a Host helper and checks what they show or
 * send: the splash's location prompt and offline dialog, the drawer menu, stations by genre and by
 * city, the recently played list and its row pictures, and the About rows' intents. Titles are
 * read from MainActivity's static txtTitle, the drawer from its static mMenuDrawer, and location
 * from Globals' static fields.
 */
package com.talriro.rcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talriro.rcommunication.HTTP.Globals;
import com.talriro.rcommunication.HTTP.MyVolley;
import com.talriro.rcommunication.VO.StationData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
	}

	/**
	 * Text of the view in MainActivity's static txtTitle, which the tests use to tell which screen
	 * is on show.
	 */
	private String title() {
		return MainActivity.txtTitle.getText().toString();
	}

	private Intent lastExternal() {
		return host.external.get(host.external.size() - 1);
	}

	@Test
	public void splashAsksForTheLocationUntilAllowed() {
		// The first launch, with the location declined, must take at least 3000 ms by the wall
		// clock and leave Globals.latitude at "0.000000".
		long start = System.currentTimeMillis();
		host.launch(41.88, -87.62, "Don't Allow");
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertEquals("0.000000", Globals.latitude);

		// Started again from the launcher, the splash must ask for the location, and after a fix
		// and Ok the latitude must be kept in the firstinstallation preferences under
		// SplashScreen.LATITUDE.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.talriro.rcommunication");
		host.start(launcher);
		assertEquals("RComm Would Like To Use Your Current Location!", shadowOf(host.dialog()).getMessage().toString());
		host.locate(41.881832, -87.623177);
		host.clickDialogButton("Ok");
		host.awaitHome();
		assertEquals("41.881832", RuntimeEnvironment.getApplication()
				.getSharedPreferences("firstinstallation", 0).getString(SplashScreen.LATITUDE, null));

		// A third start must show no prompt, finish the splash without any tap and leave
		// Globals.latitude equal to the kept value.
		Activity splash = host.start(launcher);
		assertTrue(host.dialog() == null || !host.dialog().isShowing());
		host.await(() -> splash.isFinishing());
		assertEquals("41.881832", Globals.latitude);
	}

	@Test
	public void offlineSplashClosesTheApp() {
		// Offline is set before start because the dialog is read as soon as start returns.
		host.setOnline(false);
		Activity splash = host.start(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.talriro.rcommunication"));
		assertEquals("Couldn't reach the server", shadowOf(host.dialog()).getTitle().toString());
		host.clickDialogButton("Ok");
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theDrawerOpensEachScreen() {
		MainActivity main = host.launch();
		View menuButton = main.findViewById(R.id.panelIconLeft);
		menuButton.performClick();
		// Each await holds the test until the drawer reaches that state, so no tap or key lands
		// while the drawer is still changing.
		host.await(() -> MainActivity.mMenuDrawer.getDrawerState() == 8);
		menuButton.performClick();
		host.await(() -> MainActivity.mMenuDrawer.getDrawerState() == 0);
		MainActivity.mMenuDrawer.openMenu();
		host.await(() -> MainActivity.mMenuDrawer.getDrawerState() == 8);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.await(() -> MainActivity.mMenuDrawer.getDrawerState() == 0);

		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
		MainActivity.mMenuDrawer.openMenu();
		host.await(() -> MainActivity.mMenuDrawer.getDrawerState() == 8);
		host.tapItem(R.id.menulist, 0);
		host.await(() -> MainActivity.mMenuDrawer.getDrawerState() == 0);
		assertSame(home, main.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout));

		String[] titles = {"Recently Played Stations", "Stations", "Favorites", "Notifications", "R Communications"};
		int[] positions = {1, 2, 3, 4, 0};
		for (int i = 0; i < titles.length; i++) {
			host.tapItem(R.id.menulist, positions[i]);
			// A fresh local is needed because the lambda can only capture effectively final
			// variables and i changes. Only row 4 is waited on, until the notification list has an
			// adapter; for the other rows the condition holds from the start.
			int position = positions[i];
			host.await(() -> position != 4 || ((ListView) main.findViewById(R.id.notification_list)).getAdapter() != null);
			assertEquals(titles[i], title());
		}

		// getChildAt(6) is row 6 only while the list shows its first row. Row 5 toggles row 6
		// between GONE and VISIBLE, and the third tap shows it again so that row 6 can be tapped
		// to open About.
		ListView menu = (ListView) main.findViewById(R.id.menulist);
		assertEquals(View.GONE, menu.getChildAt(6).getVisibility());
		host.tapItem(R.id.menulist, 5);
		assertEquals(View.VISIBLE, menu.getChildAt(6).getVisibility());
		host.tapItem(R.id.menulist, 5);
		assertEquals(View.GONE, menu.getChildAt(6).getVisibility());
		host.tapItem(R.id.menulist, 5);
		host.tapItem(R.id.menulist, 6);
		assertEquals("About", title());
	}

	/** The menu row at this position, when the list shows it. */
	private static View menuRow(ListView menu, int position) {
		// getChildAt counts only the rows on screen, so the position is shifted by the first
		// visible one: with rows 2 to 7 on screen, position 6 is child 4. A position off screen
		// gives an index outside the children, where ViewGroup.getChildAt returns null.
		return menu.getChildAt(position - menu.getFirstVisiblePosition());
	}

	/**
	 * The h200dp qualifier makes the screen 200dp tall, short enough that the menu has to scroll.
	 */
	@Test
	@Config(qualifiers = "h200dp")
	public void aScrolledMenuTogglesAboutAppAndKeepsItsRows() {
		MainActivity main = host.launch();
		ListView menu = (ListView) main.findViewById(R.id.menulist);
		// Two 100 px steps down and two back up, with 100 ms after each, send rows off screen and
		// bring them back through ListView's recycling.
		for (int step : new int[] {100, 100, -100, -100}) {
			menu.scrollListBy(step);
			host.advance(100);
		}
		assertEquals(0, menu.getFirstVisiblePosition());
		for (int position = 0; position <= menu.getLastVisiblePosition(); position++) {
			assertEquals(View.VISIBLE, menuRow(menu, position).getVisibility());
			assertEquals(View.VISIBLE, menuRow(menu, position).findViewById(R.id.menuItem_icon).getVisibility());
		}
		host.tapItem(R.id.menulist, 5);
		// Opening row 6 scrolls the list away from the top, so from here on menuRow, not
		// getChildAt, must be used to find row 6.
		assertTrue(menu.getFirstVisiblePosition() > 0);
		host.advance(100);
		assertEquals(View.VISIBLE, menuRow(menu, 6).getVisibility());
		host.tapItem(R.id.menulist, 5);
		host.advance(100);
		assertEquals(View.GONE, menuRow(menu, 6).getVisibility());
		host.tapItem(R.id.menulist, 5);
		host.tapItem(R.id.menulist, 6);
		assertEquals("About", title());
	}

	/**
	 * Clicks the grandparent of the station's name view, taken as the whole row, then calls
	 * host.follow.
	 */
	private void tapStationRow(MainActivity main, String station) {
		View name = Host.findText(main.findViewById(R.id.main_frame_layout), station);
		((View) name.getParent().getParent()).performClick();
		host.follow();
	}

	@Test
	public void stationsByGenreAndByCity() {
		// With the location declined, the city button (favoritesong) must answer with a "No
		// location data" dialog and leave the genre table shown.
		MainActivity main = host.launch(41.88, -87.62, "Don't Allow");
		host.tapItem(R.id.menulist, 2);
		View genres = main.findViewById(R.id.station_by_genre_table);
		assertEquals(View.VISIBLE, genres.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.station_by_location_table).getVisibility());
		assertTrue(Host.findText(genres, "Jazz") != null && Host.findText(genres, "Talk") != null);
		host.tap(R.id.favoritesong);
		assertEquals("No location data", shadowOf(host.dialog()).getTitle().toString());
		assertEquals(View.VISIBLE, genres.getVisibility());

		tapStationRow(main, "Rock 101");
		host.await(() -> Globals.isPlayerRunning);
		assertEquals("Rock 101", title());
		host.tapItem(R.id.menulist, 2);
		View row = Host.findText(main.findViewById(R.id.station_by_genre_table), "Rock 101");
		assertEquals(View.VISIBLE, ((View) row.getParent()).findViewById(R.id.station_play_button).getVisibility());

		Globals.latitude = "41.881832";
		Globals.longitude = "-87.623177";
		host.tap(R.id.favoritesong);
		assertEquals(View.VISIBLE, main.findViewById(R.id.station_by_location_table).getVisibility());
		host.tapItem(R.id.menulist, 0);
		Globals.latitude = "41.881832";
		host.tapItem(R.id.menulist, 2);
		View cities = main.findViewById(R.id.station_by_location_table);
		assertEquals(View.VISIBLE, cities.getVisibility());
		assertTrue(Host.findText(cities, "Seattle") != null);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void recentListsPlayedStationsLastFirst() {
		MainActivity main = host.launch();
		host.tapItem(R.id.menulist, 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.recent_nodata_text).getVisibility());
		// Plays Home rows 0, 1 and 0. The recent list must then hold two stations, latest first:
		// News Talk, played twice, is listed once at the top, with Blues Radio second.
		for (int position : new int[] {0, 1, 0}) {
			host.tapItem(R.id.menulist, 0);
			host.playFromHome(position);
		}
		host.tapItem(R.id.menulist, 1);
		ListView recent = (ListView) main.findViewById(R.id.recent_list);
		assertEquals(2, recent.getAdapter().getCount());
		assertEquals("News Talk", ((StationData) recent.getAdapter().getItem(0)).s_title);
		assertEquals("Blues Radio", ((StationData) recent.getAdapter().getItem(1)).s_title);

		// A row recycled from News Talk, once its picture is here, to a station whose picture is on
		// its way, and back.
		ImageView newsTalkImage = (ImageView) recent.getChildAt(0).findViewById(R.id.recent_station_image);
		// Waits until row 0's image is no longer the loading drawable, so that
		// recycledRowShowsOnlyItsStation can cast it to BitmapDrawable.
		host.await(() -> shadowOf(newsTalkImage.getDrawable()).getCreatedFromResId() != R.drawable.loading_image);
		StationData unseen = new StationData();
		unseen.s_title = "Unseen";
		unseen.s_imagePath = "http://images.example/ads/jazz-club.jpg";
		ArrayAdapter<StationData> adapter = (ArrayAdapter<StationData>) recent.getAdapter();
		adapter.add(unseen);
		recycledRowShowsOnlyItsStation(adapter, recent, 0, 2);
		StationData newsTalk = adapter.getItem(0);
		// With a new URL, the second run, over a StationGenreAdapter with News Talk at 0 and the
		// added station at 1, again meets a picture still on its way.
		unseen.s_imagePath = "http://images.example/ads/guitar-shop.jpg";
		recycledRowShowsOnlyItsStation(new StationGenreAdapter(main, R.layout.recent_played_station_row,
				new ArrayList<>(List.of(newsTalk, unseen))), recent, 0, 1);

		host.tapItem(R.id.recent_list, 1);
		assertEquals("Blues Radio", title());
	}

	/** The loading image stands in while the picture is on its way, and a late one is dropped. */
	private void recycledRowShowsOnlyItsStation(ArrayAdapter<StationData> adapter, ViewGroup parent, int shown, int loading) {
		View row = adapter.getView(shown, null, parent);
		ImageView image = (ImageView) row.findViewById(R.id.recent_station_image);
		Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
		adapter.getView(loading, row, parent);
		assertEquals(R.drawable.loading_image, shadowOf(image.getDrawable()).getCreatedFromResId());
		// The row is bound back to the shown station before the other picture arrives, so that
		// picture reaches a row that now belongs to a different station.
		adapter.getView(shown, row, parent);
		boolean[] arrived = {false};
		// A second request for the same URL tells the test when the picture is here. The extra 200
		// ms lets the row's own callback run, and the row must still hold the very first bitmap
		// object.
		MyVolley.getImageLoader().get(adapter.getItem(loading).s_imagePath, new ImageLoader.ImageListener() {
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// The |= with a null check skips Volley ImageLoader's immediate call, which
				// carries no bitmap when the picture is not cached yet.
				arrived[0] |= response.getBitmap() != null;
			}

			public void onErrorResponse(VolleyError error) {
			}
		});
		host.await(() -> arrived[0]);
		host.advance(200);
		assertSame(picture, ((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void aboutRowsOpenMailMarketAndLegal() {
		MainActivity main = host.launch();
		host.tapItem(R.id.menulist, 5);
		host.tapItem(R.id.menulist, 6);
		ListView about = (ListView) main.findViewById(R.id.aboutapp_list);
		ImageView facebookIcon = (ImageView) about.getChildAt(2).findViewById(R.id.aboutaap_row_image);
		assertEquals(View.VISIBLE, facebookIcon.getVisibility());
		assertEquals(R.drawable.facebook_about_icon, shadowOf(facebookIcon.getDrawable()).getCreatedFromResId());
		ImageView twitterIcon = (ImageView) about.getChildAt(3).findViewById(R.id.aboutaap_row_image);
		assertEquals(R.drawable.twitter_about_icon, shadowOf(twitterIcon.getDrawable()).getCreatedFromResId());

		host.tapItem(R.id.aboutapp_list, 0);
		// Row 0 sends a chooser. Row 5 sends one too, whose EXTRA_INTENT is the mail intent
		// carrying the address. Row 4 opens the legal page, and row 1 opens the market page.
		assertEquals(Intent.ACTION_CHOOSER, lastExternal().getAction());
		host.tapItem(R.id.aboutapp_list, 5);
		Intent report = lastExternal().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info@radiowave.example", report.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		host.tapItem(R.id.aboutapp_list, 4);
		assertEquals("http://www.radiowave.example/legal.php", lastExternal().getDataString());
		host.tapItem(R.id.aboutapp_list, 1);
		assertEquals("market://details?id=com.talriro.rcommunication", lastExternal().getDataString());

		// With no market app, the store's web page opens in the browser.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.talriro.rcommunication"));
		// Only the web intent is given a resolving activity. With activities checked, the market
		// intent finds none, so row 1 must open the store's web URL instead.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
		host.tapItem(R.id.aboutapp_list, 1);
		assertEquals(web.getDataString(), lastExternal().getDataString());
	}
}
