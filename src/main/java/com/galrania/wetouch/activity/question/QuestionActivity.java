/*
 * Shows a fetched group of questions one page at a time in a pager that moves only through
 * showNextQuestion. Questions are requested on create and on retry. On success the group number,
 * reward and list are stored, and one fragment is built per question with its data passed as
 * arguments. currentIndex tracks the visible page and drives the "count/total" progress header. An
 * empty response simply closes the screen.
 */
package com.galrania.wetouch.activity.question;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.FragmentListAdapter;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.ui.CustomViewPager;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.question.QuestionListTask;
import com.galrania.wetouch.webservice.task.question.entity.QuestionItemEntity;
import com.galrania.wetouch.webservice.task.question.entity.RewardEntity;

import question.QuestionFragment;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends SessionActivity implements QuestionListTask.QuestionListTaskListener, View.OnClickListener {
	
	/**
	 * Starts empty so that updateProgressText and showNextQuestion can check isEmpty before any
	 * response has arrived.
	 */
	private List<QuestionItemEntity> questions = new ArrayList<QuestionItemEntity>();
	
	/**
	 * Zero-based index of the visible page. The progress header shows this index plus one.
	 */
	private int currentIndex = 0;
	
	private CustomViewPager viewPager;
	
	private int groupNumber;
	
	private RewardEntity reward;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    setStatusBarColor2(getResources().getColor(R.color.black_33));
	    
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_question);
		
		//set the state view id
		setStateViewId(R.id.question_viewpager);
		
		bindCloseButton();
		
		showEmptyState();
		
		requestQuestions();
	}
	
	@Override
	protected void onRetry() {
		showEmptyState();
		
		requestQuestions();
	}

	private void bindCloseButton() {
		View close = findViewById(R.id.question_head_close_imageview);
		
		close.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//close the dialog(quit the questions)
			case R.id.question_head_close_imageview:
				finish();
				
				break;
		}
	}
	
	/**
	 * count is 1-based. For example, currentIndex 0 with 5 questions shows "1/5". With no
	 * questions the text is left as it is.
	 */
	private void updateProgressText(int count) {
		if (questions.isEmpty()) {
			return;
		}
		
		TextView progressView = (TextView)findViewById(R.id.question_head_progress_textview);
		
		progressView.setText(count + "/" + questions.size());
	}
	
	private void setupViewPager() {
		viewPager = (CustomViewPager)findViewById(R.id.question_viewpager);
		
		List<Fragment> questionFragments = new ArrayList<Fragment>();
		
		int index = 0;
		
		QuestionFragment questionFragment;
		
		Bundle arguments;
		
		for (QuestionItemEntity question : questions) {
			questionFragment = new QuestionFragment();
			
			//arguments
			arguments = new Bundle();
			
			// Every page gets the group number and the reward, so any page, not just the last, can
			// read them.
			arguments.putInt("INPUT_INT_QUESTION_GROUP_NUMBER", groupNumber);
			
			arguments.putInt("INPUT_INT_QUESTION_NUMBER", question.getQuestionNumber());
			
			arguments.putInt("INPUT_INT_QUESTION_TYPE", question.getQuestionType());
			arguments.putString("INPUT_STRING_QUESTION", question.getQuestion());
			arguments.putString("INPUT_STRING_QUESTION_IMAGE_URL", question.getImageUrl());
			
			// Options and answers are added only when non-empty, so a page must handle a missing
			// key. The casts require the entity to hold ArrayList instances; any other List type
			// would throw ClassCastException.
			if (question.getOptions() != null && !question.getOptions().isEmpty()) {
				arguments.putStringArrayList("INPUT_STRING_ARRAY_QUESTION_OPTIONS_LIST", (ArrayList<String>)question.getOptions());
			}
			
			if (question.getAnswers() != null && !question.getAnswers().isEmpty()) {
				arguments.putIntegerArrayList("INPUT_INTEGER_ARRAY_QUESTION_ANSWERS_LIST", (ArrayList<Integer>)question.getAnswers());
			}
			
			//IS_LAST_QUESTION_PAGE
			arguments.putBoolean("INPUT_BOOLEAN_IS_LAST_QUESTION_PAGE", index == questions.size() - 1);
			
			//reward entity
			arguments.putSerializable("INPUT_SERIALIZABLE_REWARD", reward);
			
			questionFragment.setArguments(arguments);
			
			questionFragments.add(questionFragment);
					
			++index;
		}
		
		FragmentListAdapter fragmentAdapter = new FragmentListAdapter(getSupportFragmentManager(), questionFragments);
		
		viewPager.setAdapter(fragmentAdapter);
		// setCanTouch(false) is applied, and the only shown page change is setCurrentItem in
		// showNextQuestion.
		viewPager.setCanTouch(false);
	}
	
	private void requestQuestions() {
		QuestionListTask questionTask = new QuestionListTask(this);
		
		this.executeLegacyTask(questionTask);
		
		return;
	}
	
	private void bindContentView() {
		//progress
		updateProgressText(currentIndex + 1);
		
		//questions
		setupViewPager();
	}
	
	//------------------| View Callback Methods |-----------------------//
	
	public void showNextQuestion() {
		// Does nothing before the pager exists, and stays put on the last question.
		if (questions == null || questions.isEmpty() || viewPager == null) {
			return;
		}
		
		if (currentIndex >= questions.size() - 1) {
			return;
		}
			
		//select next question
		viewPager.setCurrentItem(++currentIndex);
		
		//update progress
		updateProgressText(currentIndex + 1);
	}
	
	//----------------------| Task Callback Methods |-----------------------//
	@Override
	public void onQuestionListResponseSuccess(int groupNumber, RewardEntity reward, List questionList) {
		this.groupNumber = groupNumber;
		this.reward = reward;
		// Replaces the initial empty list with the list from the response.
		this.questions = questionList;
		
		hideLoadingView();
		showStateView();
		
		bindContentView();
	}
	
	@Override
	public void onQuestionListResponseEmpty() {
		hideLoadingView();
		
		// An empty group is not shown at all; the screen just closes.
		finish();
	}
	
	@Override
	public void onQuestionListResponseFailed(int errorCode, String errorMessage) {
		hideLoadingView();
		
		showToast(errorCode, errorMessage);
	}
	
	@Override
	public void onQuestionListResponseNetworkError(ErrorType type) {
		showError(type, false);
	}
}
