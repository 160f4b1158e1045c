/*
 * Uploads one image and reports the outcome to an ImageCallback under the image's original path.
 * The bitmap is either passed in, loaded from a content URI in the constructor, or downloaded from
 * url first; after a successful download, the upload starts with the downloaded bitmap. Subclasses
 * supply the upload parameters and URL, which are read each time an upload task is created. The
 * download and upload tasks are kept so cancelTasks can stop them.
 */
package com.galrania.wetouch.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.image.download.DownloadImageTask;
import com.galrania.wetouch.webservice.task.image.upload.UploadImageTask;
import com.galrania.wetouch.webservice.task.image.upload.entity.UploadImageDataEntity;

import java.io.IOException;
import java.util.HashMap;

public abstract class ImageUploader
		implements
		DownloadImageTask.DownloadImageTaskListener,
		UploadImageTask.UploadImageResponseListener {
	// control
	private ImageCallback callback;

	// data
	private boolean debug;
	private Bitmap bitmap;
	private Context context;
	private DownloadImageTask downloadTask;
	private int height, width;
	private String path, url;
	private UploadImageTask uploadTask;

	public ImageUploader(String path,
						 ImageCallback callback,
						 Bitmap bitmap) {
		this.path = path;
		this.callback = callback;
		this.bitmap = bitmap;
	}

	/**
	 * If the bitmap cannot be read, onImageFailed is called from inside the constructor and bitmap
	 * stays null, so a later start uploads nothing.
	 */
	public ImageUploader(Context context,
						 ImageCallback callback,
						 Uri uri) {
		this.context = context;
		path = uri.getPath();
		this.callback = callback;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
		} catch (IOException e) {
			callback.onImageFailed(path);
		}
	}

	protected abstract HashMap<String, String> getUploadParams();

	protected abstract String getUploadUrl();

	private void startDownload(String url) {
		downloadTask = new DownloadImageTask(
				context,
				url,
				this,
				width,
				height
		);
		downloadTask.setDebug(debug);
		downloadTask.execute();
	}

	private void startUpload(Bitmap bitmap) {
		uploadTask = new UploadImageTask(
				this,
				getUploadParams(),
				getUploadUrl(),
				bitmap
		);
		uploadTask.setDebug(debug);
		uploadTask.execute();
	}

	public void cancelTasks() {
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
		if (uploadTask != null) {
			uploadTask.cancel(true);
		}
	}

	public void setDebug2(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Starts nothing when there is neither a url nor a bitmap; call setDebug2 before this so the
	 * flag reaches the tasks.
	 */
	public void start() {
		if (!StringUtils.isEmpty(url)) {
			startDownload(url);
		}
		if (bitmap != null) {
			startUpload(bitmap);
		}
	}

	@Override
	public void onDownloadImageFail(String url) {
		callback.onDownloadImageFail(path);
	}

	@Override
	public void onDownloadImageSuccess(String url, Bitmap bitmap) {
		startUpload(bitmap);
	}

	@Override
	public void onUploadImageResponseNetworkError() {
		callback.onImageFailed(path);
	}

	@Override
	public void onUploadImageResponseSuccess(UploadImageDataEntity uploadData) {
		callback.onUploadSuccess(path, uploadData);
	}

	/**
	 * Receives each result keyed by the original path: a download failure, an upload network
	 * failure, or success with the server's upload data.
	 */
	public interface ImageCallback {
		public void onDownloadImageFail(String path);

		public void onImageFailed(String path);

		public void onUploadSuccess(String path, UploadImageDataEntity uploadData);
	}
}
