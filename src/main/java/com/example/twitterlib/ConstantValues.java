package com.example.twitterlib;

/**
 * Twitter OAuth settings. The consumer key and secret are placeholders: the app's real ones are
 * not part of this repository.
 */
public class ConstantValues {
	public static final String TWITTER_CONSUMER_KEY = "rcomm-consumer-key";
	public static final String TWITTER_CONSUMER_SECRET = "rcomm-consumer-secret";
	/**
	 * Sent when asking for the request token; the verifier comes back as a query parameter of this
	 * URL.
	 */
	public static final String TWITTER_CALLBACK_URL = "http://callback.rcomm.example/twitter";
	public static final String URL_PARAMETER_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	/**
	 * The callback carries this query parameter when the user refuses access.
	 */
	public static final String TWITTER_DENIED = "denied";
}
