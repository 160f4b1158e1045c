/*
 * Hosts a single RankTabFragment under a toolbar, with slide animations on open and on finish. On
 * a fresh start the fragment is created with the rank position from the intent and added to the
 * container, tagged with its class name. After recreation, the restoringFragment flag makes
 * onResume take the existing fragment from the fragment manager by that tag instead of building a
 * new one.
 */
package com.galrania.wetouch.activity.rank;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;

public class RankActivity extends SessionActivity {
	
	private RankTabFragment rankFragment;
	
	/**
	 * True only when the activity is created from saved state. It is cleared on the first
	 * onResume, so later resumes skip the restore step.
	 */
	private boolean restoringFragment;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        
        setStatusBarColor2(getResources().getColor(R.color.black_33));
        
    	setContentView(R.layout.activity_rank);
    	
    	bindContentView();
    	
    	if (savedInstanceState == null) {
    		showInitialFragment();
    		
    		restoringFragment = false;
            
    	}
    	else {
    		
    		restoringFragment = true;
    	}
    }
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (!restoringFragment) {
			return;
		}
		
		restoringFragment = false;
		
		// Reassigning the field makes getRankFragment return the restored instance instead of
		// creating a second one.
		rankFragment = (RankTabFragment)getSupportFragmentManager().findFragmentByTag(RankTabFragment.class.getName());
		
		getSupportFragmentManager().beginTransaction()
								   .show(getRankFragment())
								   .commitAllowingStateLoss();
		return;
	}
	
	/**
	 * The tag is the fragment's class name, which is the same key onResume uses.
	 */
	private void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                                   .add(R.id.rank_fragmentContainer, fragment, fragment.getClass().getName())
                                   .commitAllowingStateLoss();
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.rank_toolbar);
		
		toolbar.setTitleTextColor(getResources().getColor(R.color.white_FF));
		toolbar.setBackgroundColor(getResources().getColor(R.color.black_33));
		
		setSupportActionBar(toolbar);
		
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.rank_toolbar_title);
		
		toolbar.setNavigationOnClickListener(this::onNavigationClick);
	}
	
	private void showInitialFragment() {
		if (getIntent() != null) {
			// Defaults to 0 when the extra is missing, and is passed on to the fragment under its
			// own argument key.
			int rankPostion = getIntent().getIntExtra("INTENT_INPUT_INT_RANK_POSITION", 0);
			
			Bundle arguments = new Bundle();
			arguments.putInt("ARGUMENT_INT_RANK_POSITION", rankPostion);
			
			// Arguments are set before the fragment is added, while it is still unattached.
			getRankFragment().setArguments(arguments);
		}
		
		addFragment(getRankFragment());
		
		getSupportFragmentManager().beginTransaction()
		                           .show(getRankFragment())
		                           .commitAllowingStateLoss();
		return;
	}

	/**
	 * Creates the fragment lazily and reuses it, so repeated calls while setting up return the
	 * same instance.
	 */
	public RankTabFragment getRankFragment() {
		if (rankFragment == null) {
			rankFragment = new RankTabFragment();
		}
		
		return rankFragment;
	}
	
	private void onNavigationClick(View v) {
		finish();
	}
	
	private void bindContentView() {
		setupToolbar();
	}
	
	@Override
	public void finish() {
		super.finish();
		
		// Plays the reverse slide on every finish, including the toolbar's navigation click.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
}
