/*
 * Lists of boost datings, opened by IntentLauncher.startBoostDatingList with the page to show
 * (INPUT_INT_PAGE_INDEX). Its pages come with a later issue.
 */
package com.galrania.wetouch.activity.boost.dating;

import com.galrania.wetouch.activity.base.SessionActivity;

public class BoostDatingListActivity extends SessionActivity {
}
