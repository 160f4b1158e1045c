/*
 * Shows one member's circular avatar, nickname and age as a page inside SendMessageDialogActivity.
 * The member arrives as JSON under ARG_ITEM_JSON, is decoded in onCreate, and is bound when the
 * view is first inflated. The inflated view is kept through getContentView and returned again on
 * later onCreateView calls, so pages the pager recreates are not inflated or bound twice.
 */
package com.galrania.wetouch.activity.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.webservice.task.chat.entity.SendMessageItemEntity;

public class SendMessagePhotoFragment extends MessageFragment
{
	/**
	 * Argument key that SendMessageDialogActivity.createFragment also writes under.
	 */
	public static String ARG_ITEM_JSON = "INPUT_STRING_SEND_MESSAGE_ITEM_JSON";
	private SendMessageItemEntity entity;

	private void bindAge()
	{
		TextView ageTextView = getContentView().findViewById(R.id.ageTextView);
		// Shown after the nickname, so an age of 25 reads ", 25".
		ageTextView.setText(", " + entity.getAge());
	}

	private void bindViews()
	{
		// Nothing is bound until a content view has been inflated.
		if (getContentView() == null)
			return;
		bindPhoto();
		bindNickname();
		bindAge();
	}

	private void bindNickname()
	{
		TextView nicknameTextView = getContentView().findViewById(R.id.nicknameTextView);
		nicknameTextView.setText(entity.getNickname());
	}

	private void bindPhoto()
	{
		FrescoImageView photoImageView = getContentView().findViewById(R.id.photoImageView);
		// The default avatar is used both while loading and when the URL fails to load.
		photoImageView.setRoundAsCircle(true).setPlaceholderImage(getResources().getDrawable(R.drawable.default_avatar))
				.setFailureImage(getResources().getDrawable(R.drawable.default_avatar)).setImageUrl(entity.getPhotoUrl()).loadImageSource();
	}

	private void parseArguments()
	{
		Bundle bundle = getArguments();
		// With no arguments, entity stays null.
		if (bundle == null)
			return;
		String json = bundle.getString(ARG_ITEM_JSON);
		entity = new Gson().fromJson(json, new TypeToken<SendMessageItemEntity>()
		{
		}.getType());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		parseArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflation and binding happen only once; later calls reuse the stored view.
		if (getContentView() == null)
		{
			setContentView(inflater.inflate(R.layout.fragment_send_message_photo, container, false));
			bindViews();
		}
		return getContentView();
	}
}
