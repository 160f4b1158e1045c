/*
 * Lets the user pick up to five schools from a list passed in as JSON, and returns the chosen IDs
 * through a broadcast. onCreate reads the school list and the previously selected IDs from the
 * Intent, then builds a SchoolSearchAdapter that shares the same selectedSchoolIds list. Taps
 * reach onSchoolSelected, which edits that shared list in place and refreshes the adapter. The
 * Done menu item broadcasts the list and closes the screen.
 */
package com.galrania.wetouch.activity.like.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.rank.entity.SchoolRankItemEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchSettingSchoolActivity extends SessionActivity implements SchoolSearchAdapter.SchoolSelectListener 
{
	/**
	 * Intent extra keys shared with the caller: the two inputs are read here, and the output key
	 * labels the ID list in the result broadcast.
	 */
	public static String OUTPUT_SCHOOL_ID_LIST_EXTRA = "INTENT_OUTPUT_STRING_ARRAY_LIST_SELECT_SCHOOL_ID";
	public static String INPUT_SCHOOL_NAME_JSON_EXTRA = "INTENT_INPUT_JSON_STRING_SCHOOL_NAME";
	public static String INPUT_SCHOOL_ID_LIST_EXTRA = "INTENT_INPUT_STRING_ARRAY_LIST_SELECT_SCHOOL_ID";
	
	private SchoolSearchAdapter schoolAdapter;
	/**
	 * Starts empty so the isEmpty check still works when no JSON extra is supplied.
	 */
	private List schools = new ArrayList();
	/**
	 * The same ArrayList instance is handed to the adapter, so in-place edits show after
	 * notifyDataSetChanged. It stays null without the extra, and then every selection is ignored.
	 */
	private ArrayList<String> selectedSchoolIds;
	
	
	/**
	 * 初始化学校选择列表
	 */
	private void initRecyclerView()
	{
		CustomRecyclerView schooSearchList = (CustomRecyclerView) findViewById(R.id.schoolSearchList);
		
		// 设置列表布局管理器
		LinearLayoutManager layoutManager = new LinearLayoutManager(SearchSettingSchoolActivity.this);
        schooSearchList.setLayoutManager(layoutManager);
        
		// 设置列表适配器
		schoolAdapter = new SchoolSearchAdapter(this, schools, selectedSchoolIds);
		schooSearchList.setAdapter(schoolAdapter);
	}
	
	/**
	 * 读取意图附带的参数
	 */
	private void readIntentExtras()
	{
		if(getIntent() == null) return;
		
		String jsonSchoolList = getIntent().getStringExtra(INPUT_SCHOOL_NAME_JSON_EXTRA);
		if(!StringUtils.isEmpty(jsonSchoolList))
		{
			Gson gson = new Gson();
			Type type = new TypeToken<List<SchoolRankItemEntity>>(){}.getType();
			schools = gson.fromJson(jsonSchoolList, type);
		}
		
		selectedSchoolIds = getIntent().getStringArrayListExtra(INPUT_SCHOOL_ID_LIST_EXTRA);
		
		// With no schools to pick from, the screen closes at once.
		if(schools.isEmpty()) finish();
	}
	
	/**
	 * 发送广播返回用户已选择的学校
	 */
	private void returnSelectedSchools()
	{
		// The result is returned as a broadcast rather than an activity result, so the receiver
		// must listen for this exact action string.
		Intent intent = new Intent("ACTION_SEARCH_SETTING_SCHOOL_ITEM_CHANGE");
		intent.putStringArrayListExtra(OUTPUT_SCHOOL_ID_LIST_EXTRA, selectedSchoolIds);
		sendBroadcast(intent);
		finish();
	}
	
	
	/**
	 * 绑定Activity视图内容
	 */
	private void bindContentView()
	{
		// 绑定Toolbar控件并设置标题颜色
		bindToolbar();
		// 初始化选择学校列表
		initRecyclerView();
	}
	
	/**
	 * 绑定Toolbar并设置标题颜色和背景色
	 */
	private void bindToolbar() 
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_school);
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		setSupportActionBar(toolbar);
	} 
	
	
	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.slide_out_to_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 设置状态栏颜色
		setStatusBarColor2(getResources().getColor(R.color.colorPrimary));
		// 切换效果
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
		// 绑定内容视图
		setContentView(R.layout.activity_search_setting_school);
		// 读取意图附带的学校列表和已选学校参数
		readIntentExtras();		
		// 绑定Activity视图内容
		bindContentView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_search_setting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch(id)
		{
			case R.id.search_setting_done:
				returnSelectedSchools();
				return true;
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onSchoolSelected(String schoolId)
	{
		if(StringUtils.isEmpty(schoolId) || selectedSchoolIds == null) return;
		
		// 如果选中的是ID为0的项，则清除已选中的，仅选中该项
		if(schoolId.equalsIgnoreCase("0"))
		{
			selectedSchoolIds.clear();
			selectedSchoolIds.add("0");
			schoolAdapter.notifyDataSetChanged();
			return;
		}
		// Picking any other school drops "0" first, so "0" and real schools never coexist.
		selectedSchoolIds.remove("0");
		
		// Selecting an already chosen ID toggles it off. The method returns right after the
		// removal because continuing the for-each over a modified list would throw
		// ConcurrentModificationException.
		for(String id : selectedSchoolIds)
		{
			if(schoolId.equalsIgnoreCase(id))
			{
				// 如果已选择有这个学校，则移除选择过的学校
				selectedSchoolIds.remove(id);
				schoolAdapter.notifyDataSetChanged();
				return;
			}
		}
		// 如果已选择5个学校，则提示最多选择五个学校
		if(selectedSchoolIds.size() >= 5)
		{
			// The string resource holds a "##" placeholder that is filled with the limit.
			String maxFive = getString(R.string.erre_max_5_schools).replace("##", "5");
			Toast.makeText(SearchSettingSchoolActivity.this, maxFive, Toast.LENGTH_LONG).show();
			return;
		}
		// 选择未选择过的学校
		selectedSchoolIds.add(schoolId);
		schoolAdapter.notifyDataSetChanged();
	}
}
