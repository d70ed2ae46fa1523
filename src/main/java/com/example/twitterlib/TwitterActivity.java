package com.example.twitterlib;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/**
 * Receives the OAuth callback URL from WebViewActivity: on a denial it posts nothing; otherwise it
 * trades the verifier for the access token, stores it and posts the tweet that waits.
 */
public class TwitterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri callback = getIntent().getData();
		final String verifier = callback == null ? null
				: callback.getQueryParameter(ConstantValues.URL_PARAMETER_TWITTER_OAUTH_VERIFIER);
		// A missing verifier, a denial or no request token all end without posting. The static
		// token is also empty after the process has been restarted.
		if (verifier == null || callback.getQueryParameter(ConstantValues.TWITTER_DENIED) != null
				|| TwitterMainActivity.requestToken == null) {
			Toast.makeText(this, "Twitter login cancelled", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		new TwitterMainActivity.TwitterTask(this) {
			@Override
			protected String run(Twitter twitter) throws TwitterException {
				AccessToken accessToken = twitter.getOAuthAccessToken(TwitterMainActivity.requestToken, verifier);
				// Cleared once used, so a repeated callback finds no token and posts nothing.
				TwitterMainActivity.requestToken = null;
				// Stored before the tweet, so a failed post still keeps the login for next time.
				TwitterMainActivity.storeAccessToken(TwitterActivity.this, accessToken);
				twitter.updateStatus(TwitterMainActivity.waitingTweet);
				return "Tweet posted";
			}
		}.execute();
	}
}
