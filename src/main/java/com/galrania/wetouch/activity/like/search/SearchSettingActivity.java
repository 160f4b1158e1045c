/*
 * Screen for editing the search preferences: an age range and a maximum distance. onCreate shows
 * the empty state and starts PreferTask. When it succeeds, the returned PreferDataEntity becomes
 * preferData and the two DoubleSeekBarView sliders are built from it. Slider listeners write every
 * change straight into that same object. The Done menu item sends it with EditPreferTask. On
 * success a settings-changed broadcast goes out and the screen closes with a slide-down animation.
 */
package com.galrania.wetouch.activity.like.search;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.ui.DoubleSeekBarView;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.like.EditPreferTask;
import com.galrania.wetouch.webservice.task.like.PreferTask;
import com.galrania.wetouch.webservice.task.like.entity.PreferDataEntity;

public class SearchSettingActivity extends SessionActivity 
		implements PreferTask.PreferResponseListener, 
		EditPreferTask.EditPreferResponseListener
{
	/**
	 * Null until onPreferResponseSuccess; the sliders edit this object in place, so the saved
	 * request carries whatever the user last dragged.
	 */
	private PreferDataEntity preferData;
	
	
	/**
	 * 初始化年龄区间滑块视图
	 */
	private void initAgeSlider(int seletedMinAge, int seletedMaxAge)
	{
		DoubleSeekBarView seekBarAge = (DoubleSeekBarView) findViewById(R.id.seekBarAge);		
		seekBarAge.setUnitString(getString(R.string.global_suit));
		seekBarAge.setBottomSeekBarColor(getResources().getColor(R.color.pink_grey));
		seekBarAge.setTopSeekBarColor(getResources().getColor(R.color.colorPrimary));
		seekBarAge.setBigRadiusPointColor(getResources().getColor(R.color.colorPrimary));
		seekBarAge.setSmallRadiusPointColor(getResources().getColor(R.color.pink));
		// The age range is fixed at 18 to 55. A stored maximum above 55 is shown clamped, for
		// example 60 becomes 55, while the minimum is passed through unclamped.
		seekBarAge.setMinUnit(18);
		seekBarAge.setMinValue(seletedMinAge);		
		seekBarAge.setMaxUnit(55);
		seekBarAge.setMaxValue(seletedMaxAge > 55 ? 55 : seletedMaxAge);
		seekBarAge.setMinMaxValueColor(getResources().getColor(R.color.white));
		// The listener is attached after the initial values are set, so those set calls cannot
		// write into preferData; a clamped maximum reaches preferData only once the user moves the
		// thumb.
		seekBarAge.setDoubleSeekBarViewListener(new DoubleSeekBarView.OnRangeChangeListener()
		{
			@Override
			public void onMinValueChanged(int minValue)
			{
				preferData.setMinAge(minValue);
			}
			@Override
			public void onMaxValueChanged(int maxValue)
			{
				preferData.setMaxAge(maxValue);
			}
			@Override
			public void onRangeChanged(int leftValue, int rightValue) {}
		});
	}
	
	/**
	 * 初始化距离区间滑块视图
	 */
	private void initDistanceSlider(int seletedDistance, String distanceUnit, int distanceMax)
	{
		DoubleSeekBarView seekBarDistance = (DoubleSeekBarView) findViewById(R.id.seekBarDistance);		
		seekBarDistance.setBottomSeekBarColor(getResources().getColor(R.color.pink_grey));
		seekBarDistance.setTopSeekBarColor(getResources().getColor(R.color.colorPrimary));
		seekBarDistance.setBigRadiusPointColor(getResources().getColor(R.color.colorPrimary));
		seekBarDistance.setSmallRadiusPointColor(getResources().getColor(R.color.pink));
		seekBarDistance.setUnitString(getString(R.string.search_distance)+"("+distanceUnit+")");
		
		// The distance lower bound is 2 when the unit is km (in any case) and 1 for any other
		// unit; the upper bound comes from the server's distanceMax.
		int min = (distanceUnit.equalsIgnoreCase("km") ? 2 : 1);
		seekBarDistance.setMinUnit(min);
		seekBarDistance.setMaxUnit(distanceMax);
		seekBarDistance.setMaxValue(seletedDistance);
		
		seekBarDistance.setMinMaxValueColor(getResources().getColor(R.color.white));
		// Only one thumb is shown, so only the max value is meaningful and it is stored as the
		// distance.
		seekBarDistance.setOneValuePoint(true);
		seekBarDistance.setDoubleSeekBarViewListener(new DoubleSeekBarView.OnRangeChangeListener() {
			@Override
			public void onRangeChanged(int leftValue, int rightValue) {}
			@Override
			public void onMinValueChanged(int minValue) {}
			@Override
			public void onMaxValueChanged(int maxValue)
			{
				preferData.setDistance(maxValue);				
			}
		});
	}
	
	/**
	 * 保存搜索邀请条件
	 */
	private void saveSearchSettings()
	{
		// Pressing Done before the preferences have loaded does nothing.
		if(preferData == null) return;
		
		showDialog("", "");
		requestEditPrefer();
	}
	
	/**
	 * 请求编辑搜索邀请条件
	 */
	private void requestEditPrefer()
	{
		executeLegacyTask(new EditPreferTask(this, preferData));
	}
	
	/**
	 * 请求获取搜索邀请条件 
	 */
	private void requestPrefer()
	{
		executeLegacyTask(new PreferTask(this));
	}
	
	/**
	 * 绑定获取数据后Activity的内容
	 */
	private void bindContentView()
	{
		initAgeSlider(preferData.getMinAge(), 
				preferData.getMaxAge());
		
		initDistanceSlider( preferData.getDistance(), 
				preferData.getDistanceUnit(), 
				preferData.getDistanceMax() );
	}
	
	/**
	 * 绑定Toolbar并设置标题颜色和背景色
	 */
	private void bindToolbar() 
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		setSupportActionBar(toolbar);
	} 
	
	
	@Override
	public void finish()
	{
		super.finish();
		// The exit animation is applied on every close path, including the one after a successful
		// save.
		overridePendingTransition(0, R.anim.like_slide_out_to_bottom);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 设置状态栏颜色
		setStatusBarColor2(getResources().getColor(R.color.colorPrimary));
		// 切换效果
		overridePendingTransition(R.anim.like_slide_in_from_bottom, R.anim.alpha_20_to_100);
		// 绑定内容视图
		setContentView(R.layout.activity_search_setting);
		// 内容视图id
		setStateViewId(R.id.view_content);
		// 绑定Toolbar控件并设置标题颜色
		bindToolbar();
		// 初始化显示空状态
		showEmptyState();
		// 请求惯用邀请条件
		requestPrefer();		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_search_setting, menu);
		return true;
	}

	@Override
	public void onEditPreferResponseError(int errorCode, String msg)
	{
		dismissDialog();
		showToast(errorCode, msg);
	}

	@Override
	public void onEditPreferResponseNetworkError(ErrorType errorType)
	{
		dismissDialog();
		showError(errorType, true);		
	}

	@Override
	public void onEditPreferResponseSuccess()
	{
		// 发送搜索设置改变广播
		BroadcastSender.sendSearchSettingChange(SearchSettingActivity.this);
		
		dismissDialog();
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch(id)
		{
			case R.id.search_setting_done:
				saveSearchSettings();
				return true;
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPreferResponseError(int errorCode, String msg)
	{
		// A server error on load only shows a toast; the screen stays in its empty state.
		showToast(errorCode, msg);
	}

	@Override
	public void onPreferResponseNetworkError(ErrorType errorType)
	{
		showError(errorType, false);
	}

	@Override
	public void onPreferResponseSuccess(PreferDataEntity prefer)
	{
		// preferData must be assigned before bindContentView, because both sliders read their
		// starting values from it.
		preferData = prefer;
		
		// 显示内容视图
		showStateView();
		// 绑定Activity内容
		bindContentView();
	}

	/**
	 * Retry repeats the initial load from the empty state.
	 */
	@Override
	protected void onRetry()
	{
		// 初始化显示空状态
		showEmptyState();
		// 请求惯用邀请条件
		requestPrefer();	
	}
}
