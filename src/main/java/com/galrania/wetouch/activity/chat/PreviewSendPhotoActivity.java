/*
 * Shows one photo, given as a URI string in the "INPUT_STRING_PHOTO_URI" extra, with a send
 * button. After the user confirms in a dialog, the same URI is returned under
 * "OUTPUT_STRING_PHOTO_URI" with RESULT_OK. onCreate first sets RESULT_CANCELED, so leaving any
 * other way reports a cancel.
 */
package com.galrania.wetouch.activity.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.binding.PhotoButtonBinding;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.util.StringUtils;

public class PreviewSendPhotoActivity extends SessionActivity
{
	private String photoUri;
	private PhotoButtonBinding binding;

	private void loadPhoto()
	{
		// A null or empty URI leaves the view blank instead of parsing.
		if (StringUtils.isEmpty(photoUri))
			return;
		Uri uri = Uri.parse(photoUri);
		// Scaled to fit inside the view. The JPEG format and quality 90 apply to how Glide encodes
		// the transformed bitmap for its cache.
		Glide.with(this).asBitmap().load(uri).fitCenter().encodeFormat(Bitmap.CompressFormat.JPEG).encodeQuality(90).into(binding.photoView);
	}

	private void bindListeners()
	{
		binding.actionButton.setOnClickListener(this::onSendClicked);
	}

	private void onSendClicked(View view)
	{
		showSendConfirmDialog();
	}

	private void onConfirmSend(DialogInterface dialog, int id)
	{
		Intent sendIntent = new Intent();
		// The caller gets back the unchanged input string, not a copy of the image.
		sendIntent.putExtra("OUTPUT_STRING_PHOTO_URI", photoUri);
		setResult(RESULT_OK, sendIntent);
		finish();
	}

	private void showSendConfirmDialog()
	{
		new AlertDialog.Builder(this).setMessage(R.string.confirm_send_photo_message)
				.setPositiveButton(R.string.confirm, this::onConfirmSend).setNegativeButton(R.string.cancel, (dialog, id) ->
				{
				}).show();
	}

	private void bindContentView()
	{
		loadPhoto();
		bindListeners();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);

		Intent intent = getIntent();
		photoUri = intent.getStringExtra("INPUT_STRING_PHOTO_URI");

		binding = PhotoButtonBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		setStatusBarColor2(Color.BLACK);
		bindContentView();
	}
}
