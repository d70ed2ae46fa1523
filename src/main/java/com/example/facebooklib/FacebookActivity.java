package com.example.facebooklib;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

/**
 * Shares on Facebook: opens the active session as FacebookLoginActivity does, then shows the SDK's
 * feed dialog with the name, description and picture of the extras "facebook_name",
 * "facebook_desc" and "facebook_image", and finishes when the dialog ends.
 */
public class FacebookActivity extends FacebookLoginActivity {

	private WebDialog feedDialog;

	@Override
	protected void onSessionStateChanged(Session session, SessionState state) {
		// An open state can be reported more than once, so the null check keeps the feed dialog to
		// a single showing.
		if (state.isOpened() && feedDialog == null) {
			showFeedDialog(session);
		} else if (state.isClosed()) {
			// Only a closed state goes to the parent, which toasts and finishes; an open state
			// ends through the dialog's listener, not the parent.
			super.onSessionStateChanged(session, state);
		}
	}

	private void showFeedDialog(Session session) {
		Bundle params = new Bundle();
		params.putString("name", getIntent().getStringExtra("facebook_name"));
		params.putString("description", getIntent().getStringExtra("facebook_desc"));
		params.putString("picture", getIntent().getStringExtra("facebook_image"));
		feedDialog = new WebDialog.FeedDialogBuilder(this, session, params)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						// Anything without a post_id counts as nothing posted, whether it is an
						// error or the dialog being dismissed.
						boolean posted = error == null && values != null && values.getString("post_id") != null;
						Toast.makeText(FacebookActivity.this, posted ? "Posted on Facebook" : "Nothing posted",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}).build();
		feedDialog.show();
	}
}
