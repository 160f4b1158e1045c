/*
 * Dialog for the fast message, opened by IntentLauncher.startFastMessageDialog with
 * BOOLEAN_IS_SEND_FAST_MESSAGE. Its content comes with a later issue.
 */
package com.galrania.wetouch.activity.more.setting;

import com.galrania.wetouch.activity.base.SessionActivity;

public class FastMessageDialogActivity extends SessionActivity {
}
