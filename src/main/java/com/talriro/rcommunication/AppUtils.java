/*
 * Shows a progress dialog via ProgressDialog.show and returns it, or returns null when showing
 * throws, so callers must check.
 */
package com.talriro.rcommunication;

import android.app.ProgressDialog;
import android.content.Context;

public class AppUtils {

	//Used to show Progress Dialog.
	public static ProgressDialog createProgressDialog(Context ctx, String title, String msg) {
		ProgressDialog dialog = null;
		try {
			dialog = ProgressDialog.show(ctx, title, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}
}
