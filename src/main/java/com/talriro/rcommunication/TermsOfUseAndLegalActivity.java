/*
 * Fetches the legal text over HTTP when the activity is created and shows a progress dialog while
 * it loads. HttpGetAsync reports back through HttpResponseDelegate. responseReceived places a
 * TermsOfUseFragment in the container with the text in its arguments, and responseFailure shows a
 * toast. Both callbacks close the dialog first.
 */
package com.talriro.rcommunication;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.talriro.rcommunication.HTTP.HttpGetAsync;
import com.talriro.rcommunication.HTTP.HttpResponseDelegate;
import com.talriro.rcommunication.HTTP.RequestVO;

public class TermsOfUseAndLegalActivity extends  FragmentActivity implements HttpResponseDelegate{

	ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_of_use_and_legal);
		getData();
	}

	private void getData() {	
		HttpGetAsync httpgetAsync = new HttpGetAsync();
		RequestVO request = new RequestVO();
		request.context = this;
		request.delegate = this;
		// The fragment's TAG doubles as the service name, and String is the type that
		// responseReceived casts the result to.
		request.serviceName = TermsOfUseFragment.TAG;
		request.responseClass = String.class;
		request.url = "http://www.station-provider.example/legal.php";
		httpgetAsync.execute(request);
		// create progress dialog instance
		mProgressDialog = AppUtils.createProgressDialog(this, "Working", "Fetching Data...");
		mProgressDialog.show();
	}

	@Override
	public void responseReceived(Object result) {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
		}
		String terms_of_use = (String) result;

		TermsOfUseFragment fragment = new TermsOfUseFragment();
		Bundle extras = new Bundle();
		extras.putString(TermsOfUseFragment.TAG, terms_of_use);
		fragment.setArguments(extras);
		// commitAllowingStateLoss lets the swap go through even if the response arrives after the
		// activity has saved its state, where a plain commit would throw.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.terms_of_use_container, fragment, TermsOfUseFragment.TAG)
				.commitAllowingStateLoss();
	}

	/**
	 * On failure the progress dialog closes and the user is told.
	 */
	@Override
	public void responseFailure(String failure) {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
		}
		Toast.makeText(this, Constants.SERVER_UNREACHABLE, Toast.LENGTH_SHORT).show();
	}

}
