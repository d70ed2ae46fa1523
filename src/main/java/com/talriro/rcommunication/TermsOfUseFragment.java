/*
 * Shows the legal text passed in its arguments under the key TAG in one TextView, or "No Data
 * found" when there are no arguments or no text.
 */
package com.talriro.rcommunication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TermsOfUseFragment extends Fragment {
	public static final String TAG = "TermsOfUseFragment";
	TextView textView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.terms_of_use_layout, container, false);
		textView = (TextView) view.findViewById(R.id.term_of_use);
		
		Bundle extras = getArguments();
		String termsof_useData;
		if (extras != null) {
			// The two-argument getString returns the default when the key is missing or its value
			// is null.
			termsof_useData = extras.getString(TermsOfUseFragment.TAG, "No Data found");
		} else {
			termsof_useData = "No Data found";
		}
		textView.setText(termsof_useData);
		
		return view;
	}
}
