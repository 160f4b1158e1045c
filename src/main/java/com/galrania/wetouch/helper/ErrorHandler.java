/*
 * Shows the message for a failed request and reacts to certain return codes by sending the user
 * back to the login screen or to coin purchase.
 */
package com.galrania.wetouch.helper;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galrania.wetouch.activity.login.LoginActivity;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.StringUtils;

/**
 * 錯誤狀態
 */
public abstract class ErrorHandler {
	public static void handleError(Context context,
								   int returnCode,
								   String description) {
		if (context == null) {
			return;
		}

		// With no description, the bare return code is shown as a toast only in debug mode;
		// otherwise the user sees nothing.
		if (StringUtils.isEmpty(description)) {
			if (AppSettings.debugMode) {
				Toast.makeText(
						context,
						"returnCode: " + returnCode,
						Toast.LENGTH_LONG
				).show();
			}
		} else {
			Toast.makeText(
					context,
					description,
					Toast.LENGTH_LONG
			).show();
		}

		// These codes end the session. All but -993 clear the stored session, and the login screen
		// is started, with the code attached only for -998. System.exit(0) then terminates the
		// process.
		if (returnCode == -999 || returnCode == -998 || returnCode == -996 ||
				returnCode == -995 || returnCode == -993 || returnCode == -992 ||
				returnCode == -990) {
			if (returnCode != -993) {
				LoginManager.getInstance().clearSession();
			}

			// show login page
			AppSettings.getInstance().setApplicationStarted(false);
			Intent intent = new Intent(context, LoginActivity.class);
			if (returnCode == -998) {
				intent.putExtra("INTENT_INPUT_INT_ERROR_RETURN_CODE", returnCode);
			}
			context.startActivity(intent);
			System.exit(0);
		} else if (returnCode == -99) {
			IntentLauncher.startPurchaseCoinsDialog(context);
		}
	}
}
