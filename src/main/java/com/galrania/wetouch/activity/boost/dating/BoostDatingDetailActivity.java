/*
 * Detail of one boost dating, opened by IntentLauncher.startBoostDatingDetail with the boost id,
 * member id and nickname (INPUT_STRING_BOOST_ID, INPUT_STRING_MEMBER_ID, INPUT_STRING_NICK_NAME). Its
 * content comes with a later issue.
 */
package com.galrania.wetouch.activity.boost.dating;

import com.galrania.wetouch.activity.base.SessionActivity;

public class BoostDatingDetailActivity extends SessionActivity {
}
