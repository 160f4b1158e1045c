/*
 * Shows one photo full-screen from a URI passed in the launching intent and lets the user save it
 * to the gallery. onCreate reads the URI and inflates the binding before bindContentView, so
 * loadImage and setListeners always see a non-null binding. Tapping the image view checks storage
 * permission, then runs a second Glide load that decodes the same URI to a Bitmap and hands it to
 * ImageSaver.
 */
package com.galrania.wetouch.activity.profile;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.ImageSaver;
import com.galrania.wetouch.util.StringUtils;
import app.binding.PhotoPageBinding;

public class PreviewPhotoActivity
	extends SessionActivity {

	private PhotoPageBinding binding;

	private String photoUri;

	private void loadImage() {
		// A missing or empty extra leaves the photo view blank instead of passing the value to
		// Glide.
		if (StringUtils.isEmpty(this.photoUri))
			return;

		Glide.with(this).load(this.photoUri).fitCenter()
				.into(binding.photoView);
	}

	private void setListeners() {
		this.binding.imageView.setOnClickListener(this::onDownloadClick);
	}

	private void onDownloadClick(View v) {
		this.savePhoto();
	}

	private void savePhoto() {

		// From Android 13 on, the legacy storage permission is not checked at all. Below that, a
		// missing grant triggers the request and this call ends without saving, so the save
		// happens only on a later tap.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.WRITE_EXTERNAL_STORAGE }, 999);
				return;
			}
		}

		// The load runs asynchronously, and the bitmap arrives in onResourceReady once it has been
		// decoded.
		Glide.with(this).asBitmap().load(this.photoUri)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource,
							Transition<? super Bitmap> transition) {

						dismissDialog();

						// The name is "wt_" followed by the epoch milliseconds, so saves made in
						// different milliseconds get distinct names.
						ImageSaver.saveBitmapToGallery(PreviewPhotoActivity.this,
								resource,
								"wt_" + System.currentTimeMillis());
					}
				});
	}

	private void bindContentView() {
		loadImage();
		setListeners();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.photoUri = getIntent().getStringExtra("INPUT_STRING_PHOTO_URI");

		this.binding = PhotoPageBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		setStatusBarColor2(Color.BLACK);

		this.bindContentView();
	}
}
