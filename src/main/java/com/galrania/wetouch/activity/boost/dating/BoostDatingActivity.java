/*
 * Boost dating screen, opened by IntentLauncher.startBoostDating with the selected boost type
 * (INPUT_INT_SELECT_PAYMENT_BOOST_TYPE). Its content comes with a later issue.
 */
package com.galrania.wetouch.activity.boost.dating;

import com.galrania.wetouch.activity.base.SessionActivity;

public class BoostDatingActivity extends SessionActivity {
}
