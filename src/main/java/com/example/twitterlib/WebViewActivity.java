/*
 * Runs a login page inside a WebView and hands the result back to TwitterActivity. onCreate reads
 * the authentication URL from the intent extras, publishes the activity through the static
 * instance and loads the page. The WebView client checks each navigation URL for the OAuth
 * verifier parameter or the denied marker. On either match it sends that URL to TwitterActivity,
 * hides the WebView and clears and refuses cookies. The activity finishes itself in onStop, and
 * onDestroy tears the WebView down.
 */
package com.example.twitterlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talriro.rcommunication.HTTP.Globals;
import com.talriro.rcommunication.MyWebViewClient;
import com.talriro.rcommunication.R;

public class WebViewActivity extends Activity {
	/**
	 * Assigned in onCreate and not reset anywhere in this class, so getInstance returns null
	 * before the first onCreate and may still return this activity after onDestroy.
	 */
	private static WebViewActivity _instance;
	private WebView webView;
	private String authentication_url = "";
	private Boolean isAuthenticated = false;
	private Boolean isCancel = false;

	public static WebViewActivity getInstance() {
		return _instance;
	}

	public WebViewActivity() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_webview);
		// get the intent
		Bundle extras = getIntent().getExtras();
		// The extras bundle is read without a null check, so the activity must be started with
		// extras; a missing authentication_url key falls back to an empty string.
		if (extras.getString("authentication_url") != null) {
			authentication_url = extras.getString("authentication_url");
		} else
			authentication_url = "";
		webView = (WebView) findViewById(R.id.webView1);
		_instance = this;
		configureWebView();
	}

	// WebView: Login, clear Cookies once the OAuth callback is reached
	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDomStorageEnabled(true);

		MyWebViewClient webClient = new MyWebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				super.shouldOverrideUrlLoading(view, url);
				// Both checks are case-insensitive substring matches on the whole URL; a callback
				// carrying the verifier parameter sets isAuthenticated to true while isCancel
				// stays false.
				isAuthenticated = url.toLowerCase().contains(
						ConstantValues.URL_PARAMETER_TWITTER_OAUTH_VERIFIER.toLowerCase());
				isCancel = url.toLowerCase().contains(ConstantValues.TWITTER_DENIED.toLowerCase());
				// Set to true on every intercepted navigation, whatever the two checks find.
				Globals.isTwitterAlreadyCancel = true;
				
				if (isAuthenticated || isCancel) {
					// hide the webView
					// send to caller the url with the information
					Intent intent = new Intent(WebViewActivity.this,
							TwitterActivity.class);
					// The full callback URL, query included, becomes the intent data, so the
					// verifier or the denial travels to TwitterActivity inside it.
					intent.setData(Uri.parse(url));
					startActivity(intent);
					webView.setVisibility(View.INVISIBLE);

					CookieSyncManager.createInstance(WebViewActivity.this);
					CookieManager cookieManager = CookieManager.getInstance();
					// CookieManager is shared by the whole app, so removing and refusing cookies
					// here also means a later login starts without this session's cookies.
					cookieManager.removeAllCookie();
					cookieManager.setAcceptCookie(false);
				}
				// Returning true only on the verifier match stops the WebView from loading the
				// callback itself; a denied URL and every other URL still load normally.
				return isAuthenticated;
			}
		};

		webClient.context = this;
		webView.setWebViewClient(webClient);
		if (authentication_url != null) {
			webView.loadUrl(authentication_url);
		}
	}

	protected void onStop() {
		super.onStop();
		// Finishing on stop means that once TwitterActivity covers this screen, the login page is
		// not kept on the back stack.
		finish();
	}

	
	protected void onDestroy() {
		super.onDestroy();
		// Teardown errors are caught and printed so that onDestroy still completes; nulling
		// webView drops this activity's reference to the destroyed view.
		try{
			webView.getSettings().setBuiltInZoomControls(false);
			webView.clearCache(true);
			webView.destroy();
			webView.destroyDrawingCache();
			// Calling .destroy() will "destroy" your WebView, but it will not release it from memory if you still have references to it.
			webView = null;
		}catch(Exception ex){
			System.out.println(ex);
		}
	}
}
