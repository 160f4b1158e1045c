/*
 * Lists of boost datings, opened by IntentLauncher.startBoostDatingList with the page to show
 * (INPUT_INT_PAGE_INDEX): 0 the public dating posts (DatingPublicListFragment), 1 my dating post
 * and its applicants (MyDatingApplyListFragment). The tab bar on top is the container view that
 * the pages' lists animate as they scroll (getContainerView); it also opens the city search that
 * filters the public posts.
 */
package com.galrania.wetouch.activity.boost.dating;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.IntentLauncher;

import app.dating.ui.DatingPublicListFragment;
import app.dating.ui.MyDatingApplyListFragment;

public class BoostDatingListActivity extends SessionActivity implements View.OnClickListener {

    private View containerView;

    public View getContainerView() {
        return containerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_dating_list);
        containerView = findViewById(R.id.dating_list_tab_container);
        findViewById(R.id.dating_public_tab_txv).setOnClickListener(this);
        findViewById(R.id.dating_my_tab_txv).setOnClickListener(this);
        findViewById(R.id.dating_city_search_btn).setOnClickListener(this);
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.dating_list_content);
        showPage(restored == null ? getIntent().getIntExtra("INPUT_INT_PAGE_INDEX", 0)
                : restored instanceof MyDatingApplyListFragment ? 1 : 0);
    }

    private void showPage(int pageIndex) {
        Fragment fragment = pageIndex == 1 ? new MyDatingApplyListFragment() : new DatingPublicListFragment();
        findViewById(R.id.dating_public_tab_txv).setSelected(pageIndex != 1);
        findViewById(R.id.dating_my_tab_txv).setSelected(pageIndex == 1);
        // The city search filters only the public posts.
        findViewById(R.id.dating_city_search_btn).setVisibility(pageIndex == 1 ? View.GONE : View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dating_list_content, fragment, fragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dating_public_tab_txv) {
            showPage(0);
        } else if (id == R.id.dating_my_tab_txv) {
            showPage(1);
        } else if (id == R.id.dating_city_search_btn) {
            IntentLauncher.startPublicDatingCitySearch(this);
        }
    }
}
