/*
 * Checks the app's sharing paths: tweeting a favourite song first through the Twitter login and
 * then with the kept token, sharing the app from About on Twitter and on Facebook, and connecting
 * Facebook from the social settings screen. Before each test, a new Host launches MainActivity.
 * Tweets are read from host.server, so a tweeting test first notes their count in tweetsBefore,
 * and newTweets returns only the tweets after it.
 */
package com.talriro.rcommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.facebooklib.FacebookActivity;
import com.example.facebooklib.FacebookLoginActivity;
import com.example.twitterlib.TwitterMainActivity;
import com.example.twitterlib.WebViewActivity;
import com.facebook.AccessToken;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

	private Host host;
	private MainActivity main;

	@Before
	public void launch() throws Exception {
		host = new Host();
		main = host.launch();
	}

	/**
	 * A test that never sets it leaves it at 0, and newTweets then returns every tweet the server
	 * holds.
	 */
	private int tweetsBefore;

	private List<String> newTweets() {
		List<String> tweets = host.server.tweets();
		return tweets.subList(tweetsBefore, tweets.size());
	}

	/** Plays the user at Twitter's login page: signs in, or denies, and the page redirects. */
	private void answerTwitterLogin(boolean allow) throws Exception {
		host.await(() -> host.current() instanceof WebViewActivity);
		WebView page = (WebView) host.current().findViewById(R.id.webView1);
		// The page's URL is fetched without following redirects, so the Location header holds the
		// callback with the token and verifier. Denying rewrites it from oauth_token onward:
		// ...?oauth_token=abc&oauth_verifier=xyz becomes ...?denied=abc.
		HttpURLConnection login = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		login.setInstanceFollowRedirects(false);
		String callback = login.getHeaderField("Location");
		if (!allow) {
			callback = callback.replaceAll("oauth_token=([^&]*).*", "denied=$1");
		}
		// The callback is handed to the page's WebViewClient directly, the way a redirect of the
		// page would reach it.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback);
		host.follow();
	}

	private void awaitToast(String text) {
		host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFavouriteSongIsTweetedThroughTheLoginThenWithTheStoredToken() throws Exception {
		tweetsBefore = host.server.tweets().size();
		MyDatabaseHelper.getMyWrittableDatabase(main).insertFavoriteSong("So What");
		host.tapSongButton(R.id.twitter);
		// A denied login must give the cancel toast and post nothing.
		answerTwitterLogin(false);
		awaitToast("Twitter login cancelled");
		assertTrue(newTweets().isEmpty());

		host.tapSongButton(R.id.twitter);
		answerTwitterLogin(true);
		awaitToast("Tweet posted");
		assertEquals(List.of("So What"), newTweets());

		// With the token kept from the allowed login, the third tap needs no login: exactly one
		// activity, TwitterMainActivity, is added, and a second tweet arrives.
		int activities = host.activities.size();
		host.tapSongButton(R.id.twitter);
		host.await(() -> newTweets().size() == 2);
		assertEquals(TwitterMainActivity.class, host.activities.get(host.activities.size() - 1).getClass());
		assertEquals(activities + 1, host.activities.size());
	}

	@Test
	public void aboutSharesTheAppOnTwitter() throws Exception {
		tweetsBefore = host.server.tweets().size();
		host.tapItem(R.id.menulist, 5);
		host.tapItem(R.id.menulist, 6);
		host.tapItem(R.id.aboutapp_list, 3);
		answerTwitterLogin(true);
		awaitToast("Tweet posted");
		assertEquals(List.of("Check out the Radiowave app!"), newTweets());

		// Offline, row 3 must answer at once with the connection toast, since no await comes
		// before the check.
		host.setOnline(false);
		host.tapItem(R.id.aboutapp_list, 3);
		assertEquals("Please connect to the internet and try using the application!!!", ShadowToast.getTextOfLatestToast());
	}

	/** The URL that the feed dialog on screen shows. */
	private String feedDialogUrl() {
		host.await(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView page = (WebView) Host.find(dialog.getWindow().getDecorView(), view -> view instanceof WebView);
		return shadowOf(page).getLastLoadedUrl();
	}

	private void signInToFacebook() {
		// Opens the Facebook SDK's active session from an access token built from a fixed string,
		// without a login screen.
		Session.openActiveSessionWithAccessToken(main,
				AccessToken.createFromExistingAccessToken("facebook-token", null, null, null, null), null);
		host.follow();
	}

	@Test
	public void facebookSharingShowsTheFeedDialog() {
		host.tapItem(R.id.menulist, 5);
		host.tapItem(R.id.menulist, 6);
		host.tapItem(R.id.aboutapp_list, 2);
		assertEquals("You don't have Facebook installed in your device, Please install and try again",
				ShadowToast.getTextOfLatestToast());

		// Installing a package named com.facebook.katana is what lets row 2 get past the
		// not-installed toast to FacebookActivity.
		PackageInfo facebookApp = new PackageInfo();
		facebookApp.packageName = "com.facebook.katana";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebookApp);
		signInToFacebook();
		host.tapItem(R.id.aboutapp_list, 2);
		assertEquals(FacebookActivity.class, host.current().getClass());
		String url = feedDialogUrl();
		assertTrue(url, url.contains("name=Radiowave"));
		// Cancelling the feed dialog must end in the "Nothing posted" toast.
		ShadowDialog.getLatestDialog().cancel();
		host.follow();
		assertEquals("Nothing posted", ShadowToast.getTextOfLatestToast());

		MyDatabaseHelper.getMyWrittableDatabase(main).insertFavoriteSong("Naima");
		host.tapSongButton(R.id.facebook);
		url = feedDialogUrl();
		assertTrue(url, url.contains("description=Naima"));
	}

	private TextView facebookStatus() {
		// Lets 100 ms pass, then reads the status text of the social list's row 0.
		host.advance(100);
		ListView social = (ListView) main.findViewById(R.id.sociallist);
		return (TextView) social.getChildAt(0).findViewById(R.id.social_status);
	}

	@Test
	public void socialSettingsConnectsFacebook() {
		main.getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_frame_layout, new SocialSettingsFragments()).commit();
		assertEquals("Connect", facebookStatus().getText().toString());
		// The flow is cancelled first, by returning RESULT_CANCELED to FacebookLoginActivity,
		// which must leave "Connect". It is then completed by opening a session, which must show
		// "OK".
		for (boolean cancel : new boolean[] {true, false}) {
			host.tapItem(R.id.sociallist, 0);
			// A tap on row 0 starts FacebookLoginActivity and, on top of it, the SDK's
			// LoginActivity, which become the last two entries of host.activities.
			Activity login = host.activities.get(host.activities.size() - 2);
			assertEquals(FacebookLoginActivity.class, login.getClass());
			Activity facebookLogin = host.activities.get(host.activities.size() - 1);
			assertEquals(LoginActivity.class, facebookLogin.getClass());
			facebookLogin.finish();
			if (cancel) {
				shadowOf(login).receiveResult(facebookLogin.getIntent(), Activity.RESULT_CANCELED, null);
			} else {
				Session.setActiveSession(null);
				signInToFacebook();
			}
			host.follow();
			assertTrue(login.isFinishing());
			assertEquals(cancel ? "Connect" : "OK", facebookStatus().getText().toString());
		}
		// Once Facebook is connected, another tap must only show the already-connected toast.
		host.tapItem(R.id.sociallist, 0);
		assertEquals("Facebook alredy connected...", ShadowToast.getTextOfLatestToast());
	}
}
