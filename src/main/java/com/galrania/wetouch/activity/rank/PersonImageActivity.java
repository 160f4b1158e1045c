/*
 * Shows a full-screen pager of images for the people in a ranking list, which arrives in the
 * launching intent as JSON together with the page to open first. Both are read before the layout
 * is inflated, so the pager and the title can use them right away. The toolbar title follows the
 * selected page as "position / total nickname".
 */
package com.galrania.wetouch.activity.rank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.ui.PhotoViewPager;
import com.galrania.wetouch.webservice.task.rank.entity.PersonRankItemEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PersonImageActivity extends SessionActivity implements ViewPager.OnPageChangeListener {
	
	/**
	 * Callers put the zero-based start page under this key.
	 */
	public static String EXTRA_SELECT_POSITION = "INPUT_INT_SELECT_POSITION";
	
	/**
	 * Callers put a Gson-serialised List<PersonRankItemEntity> under this key.
	 */
	public static String EXTRA_RANK_ITEMS_JSON = "INPUT_STRING_PERSON_RANK_ITEM_LIST_JSON";
	
	private List<PersonRankItemEntity> personRankItems;
	
	/**
	 * Zero-based index of the visible page. onPageSelected keeps it in sync so the title can read
	 * it.
	 */
	public int selectedPosition;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        selectedPosition = readSelectPosition();
    	
        personRankItems = readRankItems();
        
    	setContentView(R.layout.activity_person_image);

    	setupToolbar();
    	
    	showStateView();
    	
    	updateTitle();
    	
    	setupPager();
    }
	
	@Override
	public void onPageScrollStateChanged(int state) {
		return;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		return;
	}

	@Override
	public void onPageSelected(int position) {
		selectedPosition = position;
		
		updateTitle();
		
		return;
	}
	
	private void setupPager() {
		ViewPager photoPager = (PhotoViewPager)findViewById(R.id.person_image_viewPager);
		
		photoPager.setAdapter(new PersonImagePagerAdapter(getSupportFragmentManager(), personRankItems));
		
		// Opens on the position from the intent. The page-change listener is registered after this
		// call.
		photoPager.setCurrentItem(selectedPosition);
		
		photoPager.setOnPageChangeListener(this);
	}
	
	private void updateTitle() {
		if (personRankItems == null || personRankItems.isEmpty()) {
			return;
		}
		
		// Needs selectedPosition to be inside the list. For example, index 2 of 10 items shows "3
		// / 10 " followed by that item's nickname.
		setTitle((selectedPosition + 1) + " / "
				 + personRankItems.size() + " "
				 + personRankItems.get(selectedPosition).getNickname());
	}
	
	/**
	 * Reads the initially selected position from the intent.
	 */
	private int readSelectPosition() {
		Intent intent = getIntent();
		
		if (intent == null) {
			return 0;
		}
		
		// Falls back to the first page when the extra is missing.
		return intent.getIntExtra(EXTRA_SELECT_POSITION, 0);
	}
	
	private void setupToolbar() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.person_image_toolbar);
		
		toolbar.setTitleTextColor(getResources().getColor(R.color.white_FF));
		toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		
		setSupportActionBar(toolbar);
		
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		toolbar.setNavigationOnClickListener(this::onNavigationClick);
	}
	
	private void onNavigationClick(View v) {
		finish();
	}
	
	public List<PersonRankItemEntity> readRankItems() {
		Intent intent = getIntent();
		
		if (intent == null) {
			return new ArrayList<PersonRankItemEntity>();
		}
		
		String json = intent.getStringExtra(EXTRA_RANK_ITEMS_JSON);
		
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
		// PersonRankItemEntity objects rather than maps.
		Type type = new TypeToken<List<PersonRankItemEntity>>() {}.getType();
		
		// If the extra is missing, json is null and Gson returns null rather than an empty list.
		// updateTitle checks for null.
		return new Gson().fromJson(json, type);
	}
}
