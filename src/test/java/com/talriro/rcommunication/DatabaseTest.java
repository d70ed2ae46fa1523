/*
 * Robolectric tests of MyDatabaseHelper: favourite stations and songs are stored once and deleted
 * by title, replaying a station moves it to the end of the recent list, queries close their
 * cursors, and StationData survives a Parcel round trip. Each test creates a Host first and then
 * takes the helper from getMyWrittableDatabase.
 */
package com.talriro.rcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.StrictMode;
import android.os.strictmode.Violation;

import com.talriro.rcommunication.VO.FavoriteSong;
import com.talriro.rcommunication.VO.StationData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private MyDatabaseHelper database;

	@Before
	public void setUp() throws Exception {
		// The Host is created only for what its constructor sets up before the database opens.
		new Host();
		database = MyDatabaseHelper.getMyWrittableDatabase(RuntimeEnvironment.getApplication());
	}

	private static StationData station(String title) {
		StationData station = new StationData();
		station.s_title = title;
		station.s_stream = "http://streams.example/" + title + "/live";
		station.s_ad06_u = "http://ads.example/" + title;
		return station;
	}

	@Test
	public void favouriteStationsAreStoredOnceAndDeletedByTitle() {
		// A new title gives a nonzero result and a repeated title gives 0, with no second row.
		assertNotEquals(0, database.insertFavoriteStation(station("A")));
		assertEquals(0, database.insertFavoriteStation(station("A")));
		assertNotEquals(0, database.insertFavoriteStation(station("B")));
		assertEquals(List.of("A", "B"), Host.titles(database.getAllFavoriteStation()));
		assertEquals("http://ads.example/B", database.getAllFavoriteStation().get(1).s_ad06_u);
		// Columns that were never set come back as empty strings.
		assertEquals("", database.getAllFavoriteStation().get(1).s_email);
		database.deleteFavoriteStation("A");
		assertEquals(List.of("B"), Host.titles(database.getAllFavoriteStation()));
		// A null title is stored once, counts as a repeat of itself and is read back as "".
		assertNotEquals(0, database.insertFavoriteStation(station(null)));
		assertEquals(0, database.insertFavoriteStation(station(null)));
		assertEquals(List.of("B", ""), Host.titles(database.getAllFavoriteStation()));
	}

	@Test
	public void replayingAStationMovesItToTheEndOfRecent() {
		// A null title is stored as "", and inserting a stored title again moves it to the end: A,
		// "", B, then "" again gives A, B, "", then A gives B, "", A.
		for (String title : new String[] {"A", null, "B", null, "A"}) {
			database.insertRecentPlayedStation(station(title));
		}
		assertEquals(List.of("B", "", "A"), Host.titles(database.getAllRecentPlayedStation()));
		assertEquals("http://streams.example/A/live", database.getAllRecentPlayedStation().get(2).s_stream);
	}

	@Test
	public void songsAreKeptOnceAndEmptyTitlesRefused() {
		// An empty or null song title returns 1 yet stores nothing.
		assertEquals(1, database.insertFavoriteSong(""));
		assertEquals(1, database.insertFavoriteSong(null));
		assertTrue(database.getAllFavoriteSong().isEmpty());
		assertNotEquals(0, database.insertFavoriteSong("So What"));
		assertEquals(0, database.insertFavoriteSong("So What"));
		database.insertFavoriteSong("Naima");
		database.deleteFavoriteSong("So What");
		List<FavoriteSong> songs = database.getAllFavoriteSong();
		assertEquals(1, songs.size());
		assertEquals("Naima", songs.get(0).songTitle);
	}

	@Test
	public void everyQueryClosesItsCursor() throws Exception {
		List<Violation> leaks = new ArrayList<>();
		// The penalty listener collects leaked-SQLite reports, and the gc and finalization rounds
		// below make any cursor left open be reported.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
				.penaltyListener(Runnable::run, leaks::add).build());
		database.insertFavoriteSong("So What");
		database.insertFavoriteStation(station("A"));
		database.insertRecentPlayedStation(station("A"));
		database.getAllFavoriteSong();
		database.getAllFavoriteStation();
		database.getAllRecentPlayedStation();
		for (int i = 0; i < 5; i++) {
			System.gc();
			System.runFinalization();
		}
		// Puts the lax policy back so later tests are not watched.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		assertEquals(List.of(), leaks);
	}

	@Test
	public void stationDataSurvivesAParcel() {
		StationData station = station("Jazz FM");
		station.stationid = "7";
		station.s_coordLat = "29.95";
		station.s_ad01_ip = "http://images.example/ads/a.jpg";
		Parcel parcel = Parcel.obtain();
		station.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		StationData copy = StationData.CREATOR.createFromParcel(parcel);
		assertEquals("7", copy.stationid);
		assertEquals("Jazz FM", copy.s_title);
		assertEquals("29.95", copy.s_coordLat);
		assertEquals("http://images.example/ads/a.jpg", copy.s_ad01_ip);
		assertEquals("http://ads.example/Jazz FM", copy.s_ad06_u);
		// Reading must use up exactly what was written, so writeToParcel and the Parcel
		// constructor handle the same fields.
		assertEquals(parcel.dataSize(), parcel.dataPosition());
	}
}
