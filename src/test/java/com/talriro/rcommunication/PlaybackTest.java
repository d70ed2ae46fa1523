/*
 * Plays stations from Home under Robolectric and checks the Now Playing screen, the playback
 * service, the song line, favourites, contact buttons, volume, phone calls and network changes.
 * Each test launches the app through a new Host. play selects a grid cell, taps its play icon and
 * waits until Host has created MyService and the app reports its player running. Host keeps
 * intents meant for other apps in external and creates or destroys services as the app starts or
 * stops them, so the tests read outgoing intents from the end of external and the service's state
 * from isRunning. Host's media player setup gives every stream an hour of playable media.
 */
package com.talriro.rcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.talriro.rcommunication.HTTP.Globals;
import com.talriro.rcommunication.VO.StationData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Home's order from the fix in Chicago: News Talk, Blues Radio, Classic Hits, Jazz FM, Rock 101. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	private Host host;
	private MainActivity main;
	private AudioManager audio;

	@Before
	public void launch() throws Exception {
		host = new Host();
		main = host.launch();
		// The tests set and read the music stream volume through this AudioManager.
		audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
	}

	private void play(int homePosition) {
		host.playFromHome(homePosition);
		host.await(() -> host.isRunning(MyService.class) && Globals.isPlayerRunning);
	}

	/**
	 * Reads which drawable resource the play/pause button shows, taken from the shadow's record of
	 * the resource it was created from.
	 */
	private int playPauseIcon() {
		return shadowOf(NowPlayingFragment.play_pause.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void nowPlayingPlaysTheStationAndShowsItsSong() {
		play(0);
		assertEquals("News Talk", MainActivity.txtTitle.getText().toString());
		assertEquals("http://streams.example/newstalk/live", Globals.streamingURL);
		// The song title arrives from the stream's metadata, so the test follows the app until the
		// text shows it.
		host.await(() -> "Headlines".contentEquals(MainActivity.metaDataText.getText()));
		assertEquals(R.drawable.now_playing_pause_btn, playPauseIcon());
		assertEquals("News Talk", MyDatabaseHelper.getMyWrittableDatabase(main).getAllRecentPlayedStation().get(0).s_title);

		// Going Home empties the back stack and shows the now-playing bar; tapping the bar returns
		// to News Talk with playback still running.
		host.tapItem(R.id.menulist, 0);
		assertEquals("R Communications", MainActivity.txtTitle.getText().toString());
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(View.VISIBLE, MainMenuFragment.nowPlayingView.getVisibility());
		MainMenuFragment.nowPlayingView.performClick();
		host.follow();
		assertEquals("News Talk", MainActivity.txtTitle.getText().toString());
		assertTrue(Globals.isPlayerRunning);
	}

	@Test
	public void afterASwitchTheSongLineShowsOnlyTheNewStationsSongs() {
		play(0);
		host.await(() -> "Headlines".contentEquals(MainActivity.metaDataText.getText()));
		host.tapItem(R.id.menulist, 0);
		play(3);
		List<String> shown = new ArrayList<>();
		// Records every text set on the song line from here on, including texts replaced before
		// the test could read them.
		MainActivity.metaDataText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				shown.add(text.toString());
			}
			public void afterTextChanged(Editable text) { }
		});
		for (int minute = 1; minute <= 2; minute++) {
			int before = shown.size();
			host.advance(65_000);
			host.await(() -> shown.size() > before); // each refresh runs on a worker thread
		}
		// Over two refreshes 65 s apart, every text shown after switching to Jazz FM must be a
		// Jazz FM song; none may come from News Talk.
		List<String> jazz = List.of("So What", "Naima", "Feeling Good");
		assertFalse(shown.isEmpty());
		assertTrue(shown.toString(), jazz.containsAll(shown));
		assertTrue(Globals.songName, jazz.contains(Globals.songName));
	}

	@Test
	public void aPlaylistStationPlaysItsFirstEntry() {
		// Rock 101 streams through a playlist, and the streaming URL must be the playlist's first
		// entry.
		play(4);
		assertEquals("Rock 101", MainActivity.txtTitle.getText().toString());
		assertEquals("http://streams.example/rock101/live", Globals.streamingURL);
	}

	@Test
	public void thePlayButtonStopsAndStartsTheStream() {
		play(0);
		MyService service = MyService.getInstance();
		// Pausing ends the player, stops the service and hides the now-playing bar; playing again
		// waits for a new start.
		host.tap(R.id.play_pause);
		assertFalse(host.isRunning(MyService.class));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(service.mMediaPlayer).getState());
		assertFalse(Globals.isPlayerRunning);
		assertEquals(R.drawable.now_playing_play_btn, playPauseIcon());
		assertEquals(View.GONE, MainMenuFragment.nowPlayingView.getVisibility());

		host.tap(R.id.play_pause);
		host.await(() -> Globals.isPlayerRunning);
		assertEquals(R.drawable.now_playing_pause_btn, playPauseIcon());

		host.tap(R.id.play_pause);
		// Offline, the play tap shows only a toast and starts no service.
		host.setOnline(false);
		host.tap(R.id.play_pause);
		assertEquals("Please connect to the Internet to play stream.", ShadowToast.getTextOfLatestToast());
		assertFalse(host.isRunning(MyService.class));
	}

	@Test
	public void aPlayerErrorShowsTheAlertAndResetsThePlayer() {
		// The player answers a call in a wrong state as Android's does.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		play(0);
		MyService service = MyService.getInstance();
		// A server-died error must clear the flag and show the alert; Ok returns the same player
		// object to IDLE.
		shadowOf(service.mMediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		host.follow();
		assertFalse(Globals.isPlayerRunning);
		assertEquals("Our Live Audio Feed isn't working right now", shadowOf(host.dialog()).getMessage().toString());
		host.clickDialogButton("Ok");
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(service.mMediaPlayer).getState());
		assertEquals(R.drawable.now_playing_play_btn, playPauseIcon());
	}

	@Test
	public void anUnavailableStationIsReportedAndLeft() {
		// Two stations that cannot play, one with no stream and one with a .pls link. Each is set
		// as the current station and opened through the now-playing bar; the alert must name it
		// and Ok must return to Home.
		String[][] stations = {{"No Stream FM", null}, {"Empty List FM", "http://streams.example/gone/live.pls"}};
		for (String[] station : stations) {
			StationData data = new StationData();
			data.s_title = station[0];
			data.s_stream = station[1];
			Globals.currentStationData = data;
			MainMenuFragment.nowPlayingView.performClick();
			host.follow();
			assertFalse(NowPlayingFragment.mProgressDialog.isShowing());
			assertEquals(station[0] + " is temporarily unavailable", shadowOf(host.dialog()).getMessage().toString());
			host.clickDialogButton("Ok");
			assertEquals("R Communications", MainActivity.txtTitle.getText().toString());
		}
	}

	@Test
	public void theFavouriteDialogStoresTheStationOnceAndTheSong() {
		play(0);
		host.await(() -> "Headlines".equals(Globals.songName));
		String[] expected = {"Station added to Favorite list.", "This Station has been already added to favorites"};
		// The first station tap stores News Talk, and the second finds it already stored.
		for (String toast : expected) {
			host.tap(R.id.favorite_button);
			ShadowDialog.getLatestDialog().findViewById(R.id.favorite_to_station).performClick();
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
		host.tap(R.id.favorite_button);
		ShadowDialog.getLatestDialog().findViewById(R.id.favorite_to_song).performClick();
		assertEquals("Song added to Favorite list.", ShadowToast.getTextOfLatestToast());
		MyDatabaseHelper database = MyDatabaseHelper.getMyWrittableDatabase(main);
		assertEquals("News Talk", database.getAllFavoriteStation().get(0).s_title);
		assertEquals("Headlines", database.getAllFavoriteSong().get(0).songTitle);

		Globals.songName = ""; // a stream that sends no title
		// With no title, the song option shows an alert instead of a toast.
		host.tap(R.id.favorite_button);
		ShadowDialog.getLatestDialog().findViewById(R.id.favorite_to_song).performClick();
		host.follow();
		assertEquals("Song Info is not available", shadowOf(host.dialog()).getMessage().toString());
	}

	@Test
	public void contactButtonsVolumeAndAds() {
		play(0); // News Talk: an e-mail address, no phone number, no ads
		host.tap(R.id.email);
		// The e-mail button sends a chooser, with the e-mail intent inside it as EXTRA_INTENT.
		Intent chooser = host.external.get(host.external.size() - 1);
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("desk@newstalk.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// With no phone number, both the call and the text buttons show the same alert.
		for (int button : new int[] {R.id.phone_call, R.id.text_msg}) {
			host.tap(button);
			assertEquals("Sorry! Information not available.", shadowOf(host.dialog()).getMessage().toString());
		}

		// The seek bar sets the music volume; the volume icon mutes it to 0, and a second tap
		// restores 5.
		NowPlayingFragment.seek_bar.setProgress(5);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		host.tap(R.id.volume_img);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		host.tap(R.id.volume_img);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		host.tapItem(R.id.menulist, 0);
		play(3); // Jazz FM: a phone number and two ads, the first with a link
		// Call asks for confirmation first; both the dial intent and the SMS intent carry the
		// station's number.
		host.tap(R.id.phone_call);
		host.clickDialogButton("Call");
		Intent dial = host.external.get(host.external.size() - 1);
		assertEquals("tel:5045550101", dial.getDataString());
		host.tap(R.id.text_msg);
		assertEquals("5045550101", host.external.get(host.external.size() - 1).getStringExtra("address"));

		// Each ad page's view is tagged with its image URL; the linked ad opens its link as an
		// external intent.
		ViewPager ads = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(2, ads.getAdapter().getCount());
		ads.findViewWithTag("http://images.example/ads/jazz-club.jpg").performClick();
		host.follow();
		assertEquals("http://www.jazz-club.example/", host.external.get(host.external.size() - 1).getDataString());
	}

	/** A call with the music at 7, answered or not: muted while it lasts, then 7 again. */
	private void call(boolean answered) {
		TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		// The volume is set just before ringing, so getting 7 back afterwards shows the app kept
		// the level from when the call began.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		if (answered) {
			shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
			assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** The call listeners registered with this context's telephony service. */
	private static int callListeners(Context context) throws Exception {
		// Reads ShadowTelephonyManager's private phoneStateRegistrations map by reflection; its
		// size counts the registered call listeners.
		Field registrations = ShadowTelephonyManager.class.getDeclaredField("phoneStateRegistrations");
		registrations.setAccessible(true);
		return ((Map<?, ?>) registrations.get(shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)))).size();
	}

	@Test
	public void connectivityCallsAndVolumeKeys() throws Exception {
		// Calls are tested on a .pls station, on News Talk, and again after a pause and replay;
		// none of these may leave more than one call listener.
		play(4); // Rock 101, a .pls station
		call(false);
		host.tapItem(R.id.menulist, 0);
		play(0);
		call(true);
		host.tap(R.id.play_pause);
		host.tap(R.id.play_pause);
		host.await(() -> Globals.isPlayerRunning);
		call(false);

		assertEquals(1, callListeners(main));

		// Each drop stops the service and the player. Reconnecting restarts News Talk without a
		// tap, and a call afterwards still mutes and restores the volume.
		for (int drop = 1; drop <= 2; drop++) {
			host.setOnline(false);
			main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			host.follow();
			assertFalse(host.isRunning(MyService.class));
			assertFalse(Globals.isPlayerRunning);
			host.setOnline(true);
			main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			host.await(() -> Globals.isPlayerRunning);
			assertTrue(host.isRunning(MyService.class));
			assertEquals("News Talk", Globals.currentPlayingStationTitle);
			call(false);
		}
		assertEquals(1, callListeners(main.getApplicationContext()));

		// Releasing a volume key makes the seek bar follow the music volume, here 9.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		main.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(9, NowPlayingFragment.seek_bar.getProgress());
	}
}
