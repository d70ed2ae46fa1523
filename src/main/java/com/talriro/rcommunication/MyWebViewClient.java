/*
 * Keeps link navigation inside the WebView and shows one progress dialog from each page start
 * until the page finishes.
 */
package com.talriro.rcommunication;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {
	/**
	 * Must be set before a page starts loading, because the dialog is built on it.
	 */
	public Context context;
	ProgressDialog mProgressDialog;
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
	
/**
 * Returns null when showing the dialog throws.
 */
public static  ProgressDialog createProgressDialog(Context mContext,String title, String message) {
		
		ProgressDialog progButton = null;
		try {
			progButton = ProgressDialog.show(mContext,title,message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return progButton;
	}
	
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
		// The null check keeps repeated start callbacks from stacking dialogs.
		if (mProgressDialog==null) {
		
			mProgressDialog = createProgressDialog(context,"Please Wait","Loading...");
			}
	}


public void onPageFinished(WebView view, String url) {
	
	if (mProgressDialog!=null) {
		
		mProgressDialog.dismiss();
		// Cleared so that the next page load shows a fresh dialog.
		mProgressDialog=null;
		}
}


}
