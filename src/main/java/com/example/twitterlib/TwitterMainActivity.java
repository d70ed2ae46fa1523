package com.example.twitterlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Tweets the text of the extra "tweet_post": at once with the access token stored by an earlier
 * login, otherwise through the OAuth login in WebViewActivity, after which TwitterActivity posts
 * it.
 */
public class TwitterMainActivity extends Activity {

	/**
	 * The same preferences file is read in onCreate and written in storeAccessToken.
	 */
	private static final String PREFERENCES = "twitter";
	/** The login under way: its request token and the tweet that waits for it. */
	static RequestToken requestToken;
	/**
	 * Statics live only as long as the process; if the process ends during the login,
	 * TwitterActivity finds no request token.
	 */
	static String waitingTweet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String tweet = getIntent().getStringExtra("tweet_post");
		SharedPreferences preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
		final String token = preferences.getString("oauth_token", null);
		final String tokenSecret = preferences.getString("oauth_token_secret", null);
		// The preferences are read here on the main thread; the network calls run in the task's
		// background thread.
		new TwitterTask(this) {
			@Override
			protected String run(Twitter twitter) throws TwitterException {
				// With a stored token the tweet goes out at once, with no login.
				if (token != null) {
					twitter.setOAuthAccessToken(new AccessToken(token, tokenSecret));
					twitter.updateStatus(tweet);
					return "Tweet posted";
				}
				// Kept static so TwitterActivity, started later from the callback, can trade it
				// for the access token.
				requestToken = twitter.getOAuthRequestToken(ConstantValues.TWITTER_CALLBACK_URL);
				waitingTweet = tweet;
				Intent login = new Intent(TwitterMainActivity.this, WebViewActivity.class);
				login.putExtra("authentication_url", requestToken.getAuthenticationURL());
				startActivity(login);
				// Null shows no toast. This activity still finishes while the login goes on in
				// WebViewActivity.
				return null;
			}
		}.execute();
	}

	/**
	 * commit writes synchronously, which is acceptable because the caller runs in a TwitterTask
	 * background thread.
	 */
	static void storeAccessToken(Context context, AccessToken accessToken) {
		context.getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit()
				.putString("oauth_token", accessToken.getToken())
				.putString("oauth_token_secret", accessToken.getTokenSecret()).commit();
	}

	/**
	 * Runs one Twitter call off the main thread, then shows its outcome (when it has one) and
	 * finishes the activity.
	 */
	abstract static class TwitterTask extends AsyncTask<Void, Void, String> {
		private final Activity activity;

		TwitterTask(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Runs on the background thread. The returned text is shown as a toast, and null shows
		 * nothing.
		 */
		protected abstract String run(Twitter twitter) throws TwitterException;

		@Override
		protected String doInBackground(Void... nothing) {
			// A new Twitter instance for each task, with the consumer set before any OAuth call.
			Twitter twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(ConstantValues.TWITTER_CONSUMER_KEY, ConstantValues.TWITTER_CONSUMER_SECRET);
			try {
				return run(twitter);
			} catch (TwitterException e) {
				// A Twitter failure becomes the toast text instead of ending the task with an
				// exception.
				return "Twitter failed: " + e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String outcome) {
			if (outcome != null) {
				Toast.makeText(activity, outcome, Toast.LENGTH_SHORT).show();
			}
			// Finishes whatever the outcome, including a failure.
			activity.finish();
		}
	}
}
