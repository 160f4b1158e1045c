/*
 * The app's home screen: LoginActivity starts it once the init request succeeds (and notification
 * launches reach it through LoginActivity and NotificationActionActivity), passing on the
 * notification action and extras or the data Uri of its own intent. Its layout holds the bottom
 * bar that the list pages (ChatListFragment, DynamicListFragment) hand to their lists through
 * getBottomView. Its tabs come with a later issue.
 */
package com.galrania.wetouch.activity.home;

import android.os.Bundle;
import android.view.View;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;

public class HomeActivity extends SessionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }

    public View getBottomView() {
        return findViewById(R.id.home_bottom_view);
    }
}
