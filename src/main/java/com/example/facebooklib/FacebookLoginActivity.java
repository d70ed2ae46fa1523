package com.example.facebooklib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Connects the app to Facebook: opens the active session, with the SDK's login screen when there
 * is no stored token, and finishes once it is open or has failed.
 */
public class FacebookLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing true lets the SDK show its login screen when no token is cached. The callback
		// can run several times as the state moves on.
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				onSessionStateChanged(session, state);
			}
		});
	}

	protected void onSessionStateChanged(Session session, SessionState state) {
		// Passing states such as opening are ignored; only a final open or closed state toasts and
		// finishes.
		if (state.isOpened() || state.isClosed()) {
			Toast.makeText(this, state.isOpened() ? "Facebook connected" : "Facebook login failed",
					Toast.LENGTH_SHORT).show();
			// A failed sign-in leaves no active session, so Connect opens the sign-in again.
			if (state.isClosed() && Session.getActiveSession() == session) {
				Session.setActiveSession(null);
			}
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login screen's result has to reach the session for the open to complete and the
		// callback to run.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
}
