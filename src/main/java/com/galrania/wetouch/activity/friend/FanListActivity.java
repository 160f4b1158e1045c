/*
 * Hosts the fan list screen: it inflates activity_fan_list, makes its toolbar the support action
 * bar with a custom back arrow, and closes the screen when that arrow is pressed. Opening slides
 * this screen in from the right while the previous one slides left, and finish slides it out to
 * the right with no enter animation for the screen underneath.
 */
package com.galrania.wetouch.activity.friend;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;

public class FanListActivity extends SessionActivity
{

    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        setContentView(R.layout.activity_fan_list);
        bindToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindToolbar()
    {
        Toolbar toolbar = findViewById(R.id.activity_fan_list_toolbar);
        // The toolbar must be installed as the support action bar first, or getSupportActionBar
        // below would have nothing to configure.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_bar_back);
    }
}
