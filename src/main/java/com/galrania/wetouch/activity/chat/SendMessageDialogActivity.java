/*
 * Steps through a list of members, decoded from a JSON extra, one ViewPager page each, so the user
 * can message or pass on the member shown. entityList and fragmentList are kept index-aligned.
 * currentIndex, updated only through onPageSelected, picks which entity send and pass act on. A
 * successful message closes the screen. A successful pass removes that member from both lists and
 * rebuilds the pager, and the screen closes if that member was the last one.
 */
package com.galrania.wetouch.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.FragmentListAdapter;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.chat.SendMessageEventTask;
import com.galrania.wetouch.webservice.task.chat.entity.SendMessageItemEntity;
import com.galrania.wetouch.webservice.task.chat.v2.SendMessageTask;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;

import java.util.ArrayList;
import java.util.List;

public class SendMessageDialogActivity extends SessionActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
    SendMessageTask.SendMessageResponseListener, SendMessageEventTask.SendMessageEventResponseListener
{
	/**
	 * SendMessageItemEntity values parsed from the intent. Position i matches page i in
	 * fragmentList.
	 */
	private List entityList;
	private List fragmentList;
	/**
	 * Page currently shown. Navigation, send and pass all read it.
	 */
	private int currentIndex = 0;
	private FragmentListAdapter pagerAdapter;

	private void updateNavButtons()
	{
		View prevButton = findViewById(R.id.prevButton);
		prevButton.setOnClickListener(this);
		// Both arrows are hidden when only one page exists. Example with 3 pages: at index 0 only
		// next shows, at 1 both show, at 2 only previous shows.
		prevButton.setVisibility(fragmentList.size() > 1 && currentIndex > 0 ? View.VISIBLE : View.GONE);

		View nextButton = findViewById(R.id.nextButton);
		nextButton.setOnClickListener(this);
		nextButton.setVisibility(fragmentList.size() > 1 && currentIndex < fragmentList.size() - 1 ? View.VISIBLE : View.GONE);
	}

	private void bindCloseButton()
	{
		View closeButton = findViewById(R.id.closeButton);
		closeButton.setOnClickListener(this);
	}

	private void bindPassButton()
	{
		View passButton = findViewById(R.id.passButton);
		passButton.setOnClickListener(this);
	}

	private void setupPager()
	{
		ViewPager viewPager = findViewById(R.id.viewPager);
		fragmentList = new ArrayList();
		for (Object object : entityList)
		{
			SendMessageItemEntity item = (SendMessageItemEntity)object;
			SendMessagePhotoFragment fragment = this.createFragment(item);
			fragmentList.add(fragment);
		}
		pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(pagerAdapter);
		// Keeps all pages alive. With a single page this asks for 0, which ViewPager raises to its
		// minimum of 1.
		viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
		viewPager.addOnPageChangeListener(this);
	}

	private void bindSendButton()
	{
		View sendButton = findViewById(R.id.sendButton);
		sendButton.setOnClickListener(this);
	}

	private SendMessagePhotoFragment createFragment(SendMessageItemEntity entity)
	{
		SendMessagePhotoFragment fragment = new SendMessagePhotoFragment();

		Bundle arguments = new Bundle();
		// Each page gets its member serialized as JSON under the key the fragment reads in
		// parseArguments.
		arguments.putString(SendMessagePhotoFragment.ARG_ITEM_JSON, new Gson().toJson(entity));

		fragment.setArguments(arguments);
		return fragment;
	}

	private void parseIntent()
	{
		Intent intent = getIntent();
		if (intent == null)
		{
			finish();
			return;
		}
		String json = intent.getStringExtra("INPUT_STRING_SEND_MESSAGE_ITEM_LIST_JSON");
		// Gson needs the TypeToken to build SendMessageItemEntity elements instead of generic
		// maps.
		entityList = new Gson().fromJson(json, new TypeToken<List<SendMessageItemEntity>>()
		{
		}.getType());
	}

	private void showPrevious()
	{
		int newIndex = currentIndex - 1;
		if (newIndex < 0)
			return;
		ViewPager viewPager = findViewById(R.id.viewPager);
		// Only moves the pager. currentIndex changes when onPageSelected fires.
		viewPager.setCurrentItem(newIndex);
	}

	private void passCurrent()
	{
		// Guards against an index left past the end after a removal.
		if (currentIndex >= entityList.size())
			return;

		dismissSnackbar();

		Object object = entityList.get(currentIndex);
		SendMessageItemEntity item = (SendMessageItemEntity)object;

		// The response callbacks dismiss this dialog.
		showDialogWithOptions("", "", true);
		sendEvent(SendMessageEventTask.SendMessageEventType.PASS, item.getMemberId());
	}

	private void showNext()
	{
		int newIndex = currentIndex + 1;
		if (newIndex >= fragmentList.size())
			return;
		ViewPager viewPager = findViewById(R.id.viewPager);
		viewPager.setCurrentItem(newIndex);
	}

	private void sendCurrent()
	{
		EditText messageEditText = findViewById(R.id.messageEditText);
		String message = messageEditText.getText().toString();
		// An empty message marks the field with an error and sends nothing.
		if (StringUtils.isEmpty(message))
		{
			messageEditText.setError(getString(R.string.error_no_message_to_send));
			return;
		}

		if (currentIndex >= entityList.size())
			return;

		dismissSnackbar();

		Object object = entityList.get(currentIndex);
		SendMessageItemEntity item = (SendMessageItemEntity)object;

		showDialogWithOptions("", "", true);
		// The message and a SEND event go out as two separate requests. Only the message response
		// closes the screen.
		sendMessage(item.getMemberId(), message);
		sendEvent(SendMessageEventTask.SendMessageEventType.SEND, item.getMemberId());
	}

	private void sendEvent(SendMessageEventTask.SendMessageEventType eventType, String memberId)
	{
		SendMessageEventTask task = new SendMessageEventTask(this, eventType, memberId);
		executeLegacyTask(task);
	}

	private void sendMessage(String receiverId, String message)
	{
		// The receiver and text come from the current page and input field. The trailing 1 is
		// passed as given.
		SendMessageTask task = new SendMessageTask(receiverId, message, 1);
		task.setListener(this);
		executeLegacyTask(task);
	}

	private void bindContentView()
	{
		bindCloseButton();
		setupPager();
		updateNavButtons();
		bindSendButton();
		bindPassButton();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.prevButton:
			{
				showPrevious();
			}
				break;
			case R.id.nextButton:
			{
				showNext();
			}
				break;
			case R.id.sendButton:
			{
				sendCurrent();
			}
				break;
			case R.id.closeButton:
			{
				finish();
			}
				break;
			case R.id.passButton:
			{
				passCurrent();
			}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_message_dialog);
		parseIntent();
		bindContentView();
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		// The only place that moves currentIndex, so the buttons are refreshed with it.
		currentIndex = position;
		updateNavButtons();
	}

	@Override
	public void onSendMessageEventNetworkError(ErrorType errorType)
	{
		dismissDialog();
		this.showError(errorType, true);
	}

	@Override
	public void onSendMessageEventResponseError(int errorCode, String errorMessage)
	{
		dismissDialog();
		this.showToast(errorCode, errorMessage);
	}

	@Override
	public void onSendMessageEventResponseSuccess(SendMessageEventTask.SendMessageEventType eventType, String memberId)
	{
		switch (eventType)
		{
			case PASS:
			{
				dismissDialog();

				// Passing the only member leaves nothing to show, so the screen closes.
				if (entityList.size() == 1)
				{
					finish();
					return;
				}

				for (Object object : entityList)
				{
					SendMessageItemEntity item = (SendMessageItemEntity)object;
					if (StringUtils.isEqual(memberId, item.getMemberId()))
					{
						// Finds the member by id so the matching page is removed from both lists
						// at the same index, keeping them aligned.
						int index = entityList.indexOf(item);
						entityList.remove(index);
						fragmentList.remove(index);
						pagerAdapter.setFragments(fragmentList);
						pagerAdapter.notifyDataSetChanged();
						ViewPager viewPager = findViewById(R.id.viewPager);
						viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
						// The adapter is set again after the fragments change, so the pager
						// rebuilds from the shortened list.
						viewPager.setAdapter(pagerAdapter);
						// Removing the last page moves the selection back one. Example: with 3
						// pages, passing index 2 leaves 2 pages and selects index 1. Otherwise the
						// next member takes over the same index.
						if (index >= fragmentList.size())
							onPageSelected(index - 1);
						else
							onPageSelected(index);
						viewPager.setCurrentItem(currentIndex, false);
						break;
					}
				}
			}
				break;
			// SEND events need no follow-up; the message response handles closing.
			case SEND:
				break;
		}
	}

	@Override
	public void onSendMessageResponseFailed(int errorCode, String errorMessage, ChatMessageItemEntity message)
	{
		dismissDialog();
		showToast(errorCode, errorMessage);
	}

	@Override
	public void onSendMessageResponseNetworkError(ErrorType errorType, ChatMessageItemEntity message)
	{
		dismissDialog();
		showError(errorType, true);
	}

	@Override
	public void onSendMessageResponseSuccess(String clientId, ChatMessageItemEntity message)
	{
		dismissDialog();

		Toast.makeText(this, R.string.message_sent_message, Toast.LENGTH_LONG).show();
		// One sent message ends the whole dialog, even if more members remain.
		this.finish();
	}
}
