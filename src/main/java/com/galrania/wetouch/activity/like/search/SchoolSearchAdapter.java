/*
 * RecyclerView adapter for the school picker: row 0 is a search box and every later row is a
 * school with a check icon. Typing in the box rebuilds filteredSchools from the full list. Rows
 * then show the filtered list when it is non-empty and the full list otherwise. Check marks come
 * from the selectedSchoolIds list shared with the activity. Row taps map the adapter position back
 * to a school ID and pass it to SchoolSelectListener, which changes the selection and asks for a
 * refresh.
 */
package com.galrania.wetouch.activity.like.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.helper.ViewAnimations;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.rank.entity.SchoolRankItemEntity;

import java.util.ArrayList;
import java.util.List;

public class SchoolSearchAdapter extends RecyclerView.Adapter
{
	/**
	 * schools is the full list from the caller. filteredSchools holds the current search matches
	 * or one placeholder row; when empty, the full list is shown.
	 */
	private List schools, filteredSchools = new ArrayList();
	private SchoolSelectListener listener;
	/**
	 * Becomes true at the first text change and never resets, so each rebind of the search row
	 * after notifyDataSetChanged puts focus back in the box while the user types.
	 */
	private boolean focusRequested;
	private ArrayList<String> selectedSchoolIds;
	
	
	public SchoolSearchAdapter(SchoolSelectListener listener, List schools, ArrayList selectedSchoolIds)
	{
		this.listener = listener;
		this.schools = schools;
		this.selectedSchoolIds = selectedSchoolIds;
	}
	
	/**
	 * 过滤学校
	 */
	private void filterSchools(Context context, String filterStr)
	{
		// Matching is a case-sensitive substring test on the name; entries with an empty ID or ID
		// "0" never appear in search results.
		for(SchoolRankItemEntity school : (List<SchoolRankItemEntity>) schools)
		{
			// 过滤不符合条件的学校名称
			if(!StringUtils.isEmpty(school.getSchoolName()) && 
					school.getSchoolName().contains(filterStr) &&
					!StringUtils.isEmpty(school.getSchoolId()) &&
					!school.getSchoolId().equalsIgnoreCase("0"))
			{
				filteredSchools.add(school);
			}
		}
		// 如果没有搜索到任何学校则创建一个假的学校提示
		if(!StringUtils.isEmpty(filterStr) && filteredSchools.isEmpty())
		{
			SchoolRankItemEntity fakeSchool = new SchoolRankItemEntity();
			fakeSchool.setSchoolName(context.getString(R.string.global_no_school));
			fakeSchool.setSchoolId("-1"); //标志一个假的学校提示
			filteredSchools.add(fakeSchool);
		}
		
		// 更新适配器
		notifyDataSetChanged();
	}
	

	public interface SchoolSelectListener
	{
		public void onSchoolSelected(String schoolId);
	}
	
	
	@Override
	public int getItemCount()
	{
		// One extra row is added for the search box. Example: 10 schools with 3 matches gives 4
		// rows; with no query it gives 11.
		return (filteredSchools.isEmpty() ? schools.size() : filteredSchools.size()) + 1;
	}

	@Override
	public int getItemViewType(int position)
	{
		if (position == 0)
			return 0;
		return 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		if(viewHolder instanceof SearchBoxHolder)
		{
			if(focusRequested) ((SearchBoxHolder) viewHolder).searchEditText.requestFocus();
			
			SearchBoxHolder searchBoxHolder = (SearchBoxHolder) viewHolder;
			Context context = searchBoxHolder.clearButton.getContext();
			Editable text = searchBoxHolder.searchEditText.getText();
			// The clear button is shown only while the box contains text.
			if(StringUtils.isEmpty(text.toString()))
				ViewAnimations.fadeOut(context, searchBoxHolder.clearButton);
			else
				ViewAnimations.fadeIn(context, searchBoxHolder.clearButton);
		}
		else if(viewHolder instanceof SchoolItemHolder)
		{
			// Shifts past the search row so position indexes the school lists.
			position--;
			if(position < 0) return;
			
			SchoolRankItemEntity school = null;
			// Uses the same list choice as getItemCount, filtered first and then full.
			if(!filteredSchools.isEmpty() && position < filteredSchools.size())
			{
				school = (SchoolRankItemEntity) filteredSchools.get(position);
			}
			else if(!schools.isEmpty() && position < schools.size())
			{
				school = (SchoolRankItemEntity) schools.get(position);
			}
			else return;
			
			SchoolItemHolder schoolItemHolder = (SchoolItemHolder) viewHolder;
			
			schoolItemHolder.nameText.setText(school.getSchoolName());
			// Holders are recycled, so clickability and icon state are reset before the
			// placeholder check can change them.
			schoolItemHolder.itemContainer.setClickable(true);
			schoolItemHolder.checkIcon.setVisibility(View.VISIBLE);
			schoolItemHolder.checkIcon.setSelected(false);
			
			// 假的学校提示不可点击，也不显示选中图标
			if(!StringUtils.isEmpty(school.getSchoolId()) && 
					school.getSchoolId().equalsIgnoreCase("-1"))
			{
				schoolItemHolder.itemContainer.setClickable(false);
				schoolItemHolder.checkIcon.setVisibility(View.GONE);
				return;
			}
			
			// The check icon is selected when the school's ID appears in the shared selection
			// list.
			for(String schoolId : selectedSchoolIds)
			{
				if( !StringUtils.isEmpty(school.getSchoolId()) && 
						schoolId.equalsIgnoreCase(school.getSchoolId()))
				{
					schoolItemHolder.checkIcon.setSelected(true);
					
					break;
				}
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType == 0)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_school_search_box, parent, false);
			return new SearchBoxHolder(view);
		}
		else
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_school_search_selectable, parent, false);
			return new SchoolItemHolder(view);
		}
	}
	
	public class SearchBoxHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TextWatcher
	{
		View clearButton;
		EditText searchEditText;
		Context context;
		
		public SearchBoxHolder(View view)
		{
			super(view);
			context = view.getContext();			
			bindViews(view);
		}
		
		private void bindViews(View view)
		{
			searchEditText = (EditText) view.findViewById(R.id.schoolSearchEditText);
			searchEditText.addTextChangedListener(this);
			
			clearButton = view.findViewById(R.id.clearButton);
			clearButton.setOnClickListener(this);
		}

		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.clearButton:
					if(searchEditText != null) searchEditText.getText().clear();
					ViewAnimations.fadeOut(context, clearButton);
					break;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			// Every change clears the old matches first; empty text then simply shows the full
			// list again.
			focusRequested = true;
			filteredSchools.clear();
			
			if(StringUtils.isEmpty(s.toString()))
				notifyDataSetChanged();
			else
			{
				SchoolSearchAdapter.this.filterSchools(context, s.toString());
				ViewAnimations.fadeIn(context, clearButton);
			}
		}
	}

	public class SchoolItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		View itemContainer;
		TextView nameText;
		ImageView checkIcon;
		
		public SchoolItemHolder(View view)
		{
			super(view);
			bindViews(view);
		}
		
		private void bindViews(View view)
		{
			itemContainer = view.findViewById(R.id.school_item_container);
			itemContainer.setOnClickListener(this);

			nameText = (TextView) view.findViewById(R.id.school_name_item);
			checkIcon = (ImageView) view.findViewById(R.id.school_selected_icon);
		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.school_item_container:
					// Subtracts the search row, using the same list choice as onBindViewHolder to
					// find the tapped school.
					int position = getAdapterPosition() - 1;
					if(position < 0) return;
					
					String schoolId = "";
					if(!filteredSchools.isEmpty() && position < filteredSchools.size())
					{
						schoolId = 
								((SchoolRankItemEntity) filteredSchools.get(position)).getSchoolId();
					}
					else if(!schools.isEmpty() && position < schools.size())
					{
						schoolId = 
								((SchoolRankItemEntity) schools.get(position)).getSchoolId();
					}					
					// A missing ID is reported as "0", which the activity treats as the exclusive
					// choice.
					schoolId = (StringUtils.isEmpty(schoolId) ? "0" : schoolId);					
					listener.onSchoolSelected(schoolId);
					break;
				default:
					break;
			}
		}
		
	}
}
