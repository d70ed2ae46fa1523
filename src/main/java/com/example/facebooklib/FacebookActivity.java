package com.example.facebooklib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

/**
 * Shares on Facebook: opens the active session, then shows the SDK's feed dialog with the name,
 * description and picture of the extras "facebook_name", "facebook_desc" and "facebook_image",
 * and finishes when the dialog ends.
 */
public class FacebookActivity extends Activity {

	private WebDialog feedDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (state.isOpened() && feedDialog == null) {
					showFeedDialog(session);
				} else if (state.isClosed()) {
					Toast.makeText(FacebookActivity.this, "Facebook login failed", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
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
						boolean posted = error == null && values != null && values.getString("post_id") != null;
						Toast.makeText(FacebookActivity.this, posted ? "Posted on Facebook" : "Nothing posted",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				}).build();
		feedDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
}
