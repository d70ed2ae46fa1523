/*
 * Drives the app under Robolectric through a Host, which launches it, runs its main looper and
 * starts the activities it asks for. The tests check Home's featured pager and station grid and
 * the Favorites screen's station and song lists. Each test gets a new Host and MainActivity from
 * launch, so the app's static Globals are reset first. Steps that change the screen go through
 * tap, tapItem, follow or advance, so pending looper work and newly started activities run before
 * the assertions. markedPage and isOpen judge what is drawn or laid out, not the app's own fields.
 */
package com.talriro.rcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.example.facebooklib.FacebookActivity;
import com.example.twitterlib.TwitterMainActivity;
import com.example.twitterlib.WebViewActivity;
import com.example.viewpagerlibrary.CirclePageIndicator;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.talriro.rcommunication.HTTP.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

/** Home's order from the fix in Chicago: News Talk, Blues Radio, Classic Hits, Jazz FM, Rock 101. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndFavoritesTest {

	private Host host;
	private MainActivity main;

	/**
	 * Runs before each test: launch answers the location prompt with Ok and returns only once Home
	 * shows the stations, so every test starts on Home.
	 */
	@Before
	public void launch() throws Exception {
		host = new Host();
		main = host.launch();
	}

	/** The page that the indicator draws filled. */
	private static int markedPage(CirclePageIndicator indicator) {
		// The indicator draws into a 200 by 20 bitmap, and the shadow canvas records each circle
		// it draws together with its paint.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888));
		indicator.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		int marked = -1;
		// A circle's index in the draw history is taken as its page number; filled circles mark
		// the current page.
		for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
			if (drawn.getDrawnCircle(i).paint.getStyle() == Paint.Style.FILL) {
				// The first filled circle sets marked to its index and any further one sets it to
				// -2. A result of -1 (none filled) or -2 (more than one filled) then fails against
				// any page number.
				marked = marked == -1 ? i : -2;
			}
		}
		return marked;
	}

	@Test
	public void featuredPagerRotatesAndOpensAFeature() {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		CirclePageIndicator indicator = (CirclePageIndicator) main.findViewById(R.id.indicator);
		// Three featured pages, so rotation wraps modulo 3.
		assertEquals(3, pager.getAdapter().getCount());
		int first = pager.getCurrentItem();
		assertEquals(first, markedPage(indicator));
		for (int step = 1; step <= 3; step++) {
			// Each 6000 ms of app time moves the pager on by one page: from page 2 the steps give
			// 0, 1, 2. The indicator must follow each move.
			host.advance(6000);
			assertEquals((first + step) % 3, pager.getCurrentItem());
			assertEquals((first + step) % 3, markedPage(indicator));
		}
		// instantiateItem returns the fragment held for page 0; clicking the first child of its
		// root view starts WebViewActivity, which follow then sets up.
		Fragment feature = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 0);
		((ViewGroup) feature.getView()).getChildAt(0).performClick();
		host.follow();
		WebViewActivity web = (WebViewActivity) host.current();
		WebView view = (WebView) web.findViewById(R.id.webView1);
		assertEquals("http://www.radiowave.example/featured/festival", shadowOf(view).getLastLoadedUrl());

		// Going back finishes the web view; follow destroys it and restarts MainActivity, and
		// rotation must carry on from the page the pager shows then.
		web.onBackPressed();
		host.follow();
		int back = pager.getCurrentItem();
		for (int step = 1; step <= 2; step++) {
			host.advance(6000);
			assertEquals((back + step) % 3, pager.getCurrentItem());
		}
	}

	/**
	 * The grid child's index is taken as the adapter position.
	 */
	private View cell(int position, int id) {
		return ((GridView) main.findViewById(R.id.station_grid)).getChildAt(position).findViewById(id);
	}

	/** The grid draws its cells anew, as after a scroll or a layout pass. */
	private void redrawGrid() {
		((android.widget.BaseAdapter) ((GridView) main.findViewById(R.id.station_grid)).getAdapter()).notifyDataSetChanged();
		// The 100 ms advance lets the grid rebind its cells before cell() reads them.
		host.advance(100);
	}

	@Test
	public void gridSelectsAStationAndShowsMarks() {
		// Stores Classic Hits, third in Home's order, as a favourite.
		MyDatabaseHelper.getMyWrittableDatabase(main).insertFavoriteStation(Globals.sortedStationData.get(2));
		// Going to Favorites and back to Home builds the grid again, so the favourite mark shows
		// only on cell 2.
		host.tapItem(R.id.menulist, 3);
		host.tapItem(R.id.menulist, 0);
		assertEquals(View.VISIBLE, cell(2, R.id.station_favorite_item).getVisibility());
		assertEquals(View.GONE, cell(1, R.id.station_favorite_item).getVisibility());

		// Selecting a cell shows its play icon and overlay. After a redraw, selecting cell 1 must
		// also clear cell 0's icon, so the check covers cells the adapter has bound again.
		host.tapItem(R.id.station_grid, 0);
		assertEquals(View.VISIBLE, cell(0, R.id.play_station).getVisibility());
		assertEquals(View.VISIBLE, cell(0, R.id.transparent_imageview).getVisibility());
		redrawGrid();
		host.tapItem(R.id.station_grid, 1);
		host.advance(100);
		assertEquals(View.GONE, cell(0, R.id.play_station).getVisibility());
		assertEquals(View.VISIBLE, cell(1, R.id.play_station).getVisibility());
		redrawGrid();
		// Cell 1's play icon starts Blues Radio; await follows the app until the player flag is
		// set.
		cell(1, R.id.play_station).performClick();
		host.await(() -> Globals.isPlayerRunning);
		assertEquals("Blues Radio", MainActivity.txtTitle.getText().toString());

		// Back on Home, only the playing station's cell shows the now-playing mark, and tapping
		// that cell again keeps Blues Radio as the title.
		host.tapItem(R.id.menulist, 0);
		assertEquals(View.VISIBLE, cell(1, R.id.grid_nowplaying_indicator).getVisibility());
		assertEquals(View.GONE, cell(0, R.id.grid_nowplaying_indicator).getVisibility());
		host.tapItem(R.id.station_grid, 1);
		assertEquals("Blues Radio", MainActivity.txtTitle.getText().toString());
	}

	@Test
	public void favoritesListsEditsAndDeletes() {
		// With nothing stored, both the station tab and the song tab show the empty-list text.
		host.tapItem(R.id.menulist, 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.favorite_nodata_text).getVisibility());
		host.tap(R.id.favoritesong);
		assertEquals(View.VISIBLE, main.findViewById(R.id.favorite_nodata_text).getVisibility());

		MyDatabaseHelper database = MyDatabaseHelper.getMyWrittableDatabase(main);
		// Positions 0 and 3 are News Talk and Jazz FM. Leaving for Home and coming back builds the
		// lists again from the database.
		database.insertFavoriteStation(Globals.sortedStationData.get(0));
		database.insertFavoriteStation(Globals.sortedStationData.get(3));
		database.insertFavoriteSong("So What");
		host.tapItem(R.id.menulist, 0);
		host.tapItem(R.id.menulist, 3);
		ListView stations = (ListView) main.findViewById(R.id.favorite_stations_list);
		assertEquals(View.VISIBLE, stations.getVisibility());
		assertEquals(2, stations.getAdapter().getCount());
		// The song tab shows the song list and hides the station list.
		host.tap(R.id.favoritesong);
		ListView songs = (ListView) main.findViewById(R.id.favorite_songs_list);
		assertEquals(View.VISIBLE, songs.getVisibility());
		assertEquals(View.GONE, stations.getVisibility());
		assertEquals(1, songs.getAdapter().getCount());

		host.tap(R.id.favoritestation);
		// Edit mode turns the button text to Cancel and shows a delete button on each station row.
		host.tap(R.id.favoriteRightEdit);
		assertEquals("Cancel", MainActivity.favoriteRightText.getText().toString());
		host.advance(100);
		View delete = stations.getChildAt(0).findViewById(R.id.btn_favorite_station_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Deleting row 0, News Talk, after confirming leaves only Jazz FM, both in the list and in
		// the database.
		delete.performClick();
		host.clickDialogButton("Delete");
		assertEquals(1, stations.getAdapter().getCount());
		assertEquals(1, database.getAllFavoriteStation().size());
		assertEquals("Jazz FM", database.getAllFavoriteStation().get(0).s_title);
		host.tap(R.id.favoriteRightEdit);
		assertEquals("Edit", MainActivity.favoriteRightText.getText().toString());

		// Tapping the remaining favourite row plays that station straight away.
		host.tapItem(R.id.favorite_stations_list, 0);
		host.await(() -> Globals.isPlayerRunning);
		assertEquals("Jazz FM", MainActivity.txtTitle.getText().toString());
	}

	/**
	 * Sends a left swipe across the row's vertical middle as four touch events 20 ms apart. The
	 * finger goes down 10 px from the list's right edge, moves 60 px left, moves on to x 20 and
	 * lifts there. The 100 ms advance lets the row settle.
	 */
	private void swipeLeft(SwipeListView list, int position) {
		View row = list.getChildAt(position);
		float y = row.getTop() + row.getHeight() / 2f;
		float right = list.getWidth() - 10;
		long time = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] xs = {right, right - 60, 20, 20};
		for (int i = 0; i < actions.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, actions[i], xs[i], y, 0));
		}
		host.advance(100);
	}

	/**
	 * Open means child 0 of the row is visible and child 1 has been moved left.
	 */
	private static boolean isOpen(View row) {
		return ((ViewGroup) row).getChildAt(0).getVisibility() == View.VISIBLE
				&& ((ViewGroup) row).getChildAt(1).getTranslationX() < 0;
	}

	@Test
	public void aSwipedSongRowSharesTheSong() {
		// The title has spaces and an ampersand, so the search link must encode them as %20 and
		// %26 while the share text keeps them as they are.
		MyDatabaseHelper.getMyWrittableDatabase(main).insertFavoriteSong("Miles Davis & Co");
		host.tapItem(R.id.menulist, 3);
		host.tap(R.id.favoritesong);
		host.advance(100);
		SwipeListView songs = (SwipeListView) main.findViewById(R.id.favorite_songs_list);
		View row = songs.getChildAt(0);
		assertFalse(isOpen(row));
		swipeLeft(songs, 0);
		assertTrue(isOpen(row));

		// Buy and mail start intents that no app component answers, so Host records them in
		// external. The two share buttons start app activities, which are read from the shadow
		// before follow would start them.
		row.findViewById(R.id.btn_buy).performClick();
		host.follow();
		assertEquals("http://www.amazon.com/s/ref=nb_sb_noss?url=search-alias%3Ddigital-music&field-keywords=Miles%20Davis%20%26%20Co",
				host.external.get(host.external.size() - 1).getDataString());
		row.findViewById(R.id.mail).performClick();
		host.follow();
		assertEquals("Check out this song: Miles Davis & Co",
				host.external.get(host.external.size() - 1).getStringExtra(Intent.EXTRA_TEXT));
		row.findViewById(R.id.twitter).performClick();
		Intent tweet = shadowOf(main).getNextStartedActivity();
		assertEquals(TwitterMainActivity.class.getName(), tweet.getComponent().getClassName());
		assertEquals("Miles Davis & Co", tweet.getStringExtra("tweet_post"));
		row.findViewById(R.id.facebook).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("Miles Davis & Co", share.getStringExtra("facebook_desc"));

		// In edit mode neither a swipe nor a long press opens the row, and the share button starts
		// nothing.
		host.tap(R.id.favoriteRightEdit);
		host.advance(100);
		row = songs.getChildAt(0);
		assertFalse(isOpen(row));
		swipeLeft(songs, 0);
		songs.getOnItemLongClickListener().onItemLongClick(songs, row, 0, 0);
		host.advance(100);
		assertFalse(isOpen(row));
		row.findViewById(R.id.twitter).performClick();
		assertEquals(null, shadowOf(main).peekNextStartedActivity());

		// Out of edit mode a long press opens the row, and closeOpenedItems closes it again.
		host.tap(R.id.favoriteRightEdit);
		host.advance(100);
		row = songs.getChildAt(0);
		songs.getOnItemLongClickListener().onItemLongClick(songs, row, 0, 0);
		host.advance(100);
		assertTrue(isOpen(row));
		songs.closeOpenedItems();
		host.advance(100);
		assertFalse(isOpen(row));

		host.tap(R.id.favoriteRightEdit); // Favorites left in Edit, then opened anew
		// tapSongButton goes Home, back to Favorites and long-presses the first row. Exactly one
		// new external intent shows that the row opened and the mail button worked after Favorites
		// was opened anew.
		int sent = host.external.size();
		host.tapSongButton(R.id.mail);
		assertEquals(sent + 1, host.external.size());
	}
}
