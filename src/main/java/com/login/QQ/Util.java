/*
 * Keeps at most one result dialog tracked in a static field and shows toasts for an Activity.
 * showResultDialog posts to the main looper, closes any tracked dialog, then builds and shows the
 * new one. toastMessage goes through the activity's runOnUiThread.
 */
package com.login.QQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Dialog and toast helpers for the QQ sign-in answers. Both run on the UI thread, whatever thread calls.
 */
public class Util {

	/**
	 * Holds only the most recent dialog, and with it the context it was built from, until
	 * dismissDialog clears it.
	 */
	private static AlertDialog dialog;

	public static void showResultDialog(final Context context, final String msg, final String title) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The earlier dialog is closed first, so repeated results replace each other
				// instead of stacking.
				dismissDialog();
				dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton("知道了", null).create();
				dialog.show();
			}
		});
	}

	/**
	 * Closes the dialog showResultDialog opened, if it is still showing.
	 */
	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog had already closed, so a later call never dismisses a stale
		// dialog.
		dialog = null;
	}

	public static void toastMessage(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
