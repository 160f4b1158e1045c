/*
 * City search for the public boost dating list, opened by
 * IntentLauncher.startPublicDatingCitySearch. Its content comes with a later issue.
 */
package com.galrania.wetouch.activity.boost.dating;

import com.galrania.wetouch.activity.base.SessionActivity;

public class PublicDatingCitySearchActivity extends SessionActivity {
}
