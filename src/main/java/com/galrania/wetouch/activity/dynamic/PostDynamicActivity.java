/*
 * Composes a post from one picked image or video (the intent data) plus a caption and a visibility
 * choice, then sends it in stages. submitPost picks the next step still missing. For a video, it
 * transcodes on a worker thread, uploads the video and its cover, then posts. For an image, it
 * uploads, then posts. Server paths returned by uploads stay in fields, so a send retried after a
 * failure resumes at the failed stage instead of uploading again. isUploading blocks a second send
 * until a callback clears it. Success sets RESULT_OK, broadcasts the new post and closes.
 */
package com.galrania.wetouch.activity.dynamic;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.daasuu.mp4compose.FillMode;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BinaryUploadTask;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.ImageUploader;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.DynamicManager;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.dynamic.PostDynamicTask;
import com.galrania.wetouch.webservice.task.dynamic.entity.PostDynamicEntity;
import com.galrania.wetouch.webservice.task.image.upload.entity.UploadImageDataEntity;
import com.galrania.wetouch.webservice.task.video.UploadVideoTask;
import com.galrania.wetouch.webservice.task.video.entity.UploadVideoResponseEntity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import com.daasuu.mp4compose.composer.Mp4Composer;
import com.daasuu.mp4compose.filter.GlFilter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okio.BufferedSink;
import okio.Okio;

/**
 * Acts as its own callback for image upload, video upload and post tasks, and for the option
 * views' clicks.
 */
public class PostDynamicActivity extends SessionActivity implements
		ImageUploader.ImageCallback, PostDynamicTask.PostDynamicResponseListener,
		UploadVideoTask.OnUploadVideoTaskResponseListener, View.OnClickListener {

	private static final String TAG = PostDynamicActivity.class.getSimpleName();

	/**
	 * Holds the picked content uri for both images and videos; uploadImage and the preview read it
	 * whichever kind was picked.
	 */
	private Uri videoUri;

	/**
	 * Server path from the last successful upload (image path, or gallery path for a video); once
	 * set, submitPost skips uploading and posts directly.
	 */
	private String mediaPath;
	/**
	 * First the local transcoded file path set after transcoding, then replaced by the server
	 * video path from the upload response.
	 */
	private String videoPath;
	/**
	 * A file name in app-private storage written by openFileOutput and resolved later with
	 * getFileStreamPath; null when the cover could not be written.
	 */
	private String coverPath;
	private String mimeType;

	private boolean isVideo;
	private boolean isAnonymous;
	/**
	 * Set by the video upload failure callbacks so the next send retries uploadVideo with the
	 * already transcoded file rather than transcoding again.
	 */
	private boolean uploadFailed;

	/**
	 * Starts from whether the private feature is allowed, is then changed by the two mask options,
	 * and is sent to PostDynamicTask as 1 or 0.
	 */
	private boolean notLoggedIn;
	/**
	 * Set only inside the lock in submitPost; cleared by the failure callbacks and the video
	 * upload success callback.
	 */
	private boolean isUploading;

	private final Object lock = new Object();

	public PostDynamicActivity() {
		notLoggedIn = !LoginManager.getInstance().isPrivateFeatureAllowed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.no_animation);

		// Every exit reports cancel unless onPostDynamicResponseSuccess later replaces it with
		// RESULT_OK.
		setResult(Activity.RESULT_CANCELED);

		// Must run before bindContentView, because bindPreview and updateHint read videoUri and
		// isVideo.
		parseIntent();

		setContentView(R.layout.activity_post_dynamic);

		bindContentView();
	}

	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish so the screen slides back out the way onCreate slid it in.
		overridePendingTransition(0, R.anim.slide_out_bottom);
	}

	@Override
	public void onBackPressed() {
		// Back never closes directly; it only opens the exit confirmation.
		confirmExit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_post_dynamic_public_mask:
			selectPrivateOption();
			break;

		case R.id.activity_post_dynamic_private_mask:
			selectAnonymousOption();
			break;

		case R.id.activity_post_dynamic_anonymous_switch_container:
			toggleAnonymous();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDownloadImageFail(String originFilePath) {
		isUploading = false;
		dismissDialog();
	}

	@Override
	public void onImageFailed(String originFilePath) {
		isUploading = false;
		dismissDialog();
		showError(ErrorType.UNKNOWN_ERROR, true);
	}

	@Override
	public void onPostDynamicNetworkError(ErrorType errorType) {
		isUploading = false;
		dismissDialog();
		showError(errorType, true);
	}

	@Override
	public void onPostDynamicResponseError(int errorCode, String errorMessage) {
		isUploading = false;
		dismissDialog();
		showToast(errorCode, errorMessage);
	}

	@Override
	public void onPostDynamicResponseSuccess(
			PostDynamicEntity postDynamicEntity) {
		// For a video post, records the server video path under the new feed id by reading
		// DynamicManager's map, adding the entry and setting the map back.
		if (isVideo) {
			DynamicManager instance = DynamicManager.getInstance();
			HashMap videoMap = instance.getVideoMap();
			videoMap.put(postDynamicEntity.getFeedId(), videoPath);
			instance.setVideoMap(videoMap);
		}
		dismissDialog();
		setResult(Activity.RESULT_OK);
		BroadcastSender.sendDynamicPost(this);
		finish();
	}

	@Override
	public void onUploadSuccess(String originFilePath,
			UploadImageDataEntity uploadImageDataEntity) {
		// Keeping the uploaded path lets a failed post be retried without uploading the image
		// again.
		mediaPath = uploadImageDataEntity.getImagePath();
		postImageDynamic(mediaPath);
	}

	@Override
	public void onUploadVideoTaskNetworkError(ErrorType errorType) {
		isUploading = false;
		uploadFailed = true;
		dismissDialog();
		showError(errorType, true);
	}

	@Override
	public void onUploadVideoTaskResponseFailed(int errorCode,
			String errorMessage) {
		isUploading = false;
		uploadFailed = true;
		dismissDialog();
		showToast(errorCode, errorMessage);
	}

	@Override
	public void onUploadVideoTaskResponseSuccess(
			UploadVideoResponseEntity uploadVideoResponseEntity) {
		isUploading = false;
		uploadFailed = false;

		// With both paths set and uploadFailed false, a later send goes straight to
		// postVideoDynamic.
		mediaPath = uploadVideoResponseEntity.getGalleryPath();
		videoPath = uploadVideoResponseEntity.getVideoPath();

		postVideoDynamic(mediaPath, videoPath);
	}

	/**
	 * Builds a .mp4 file name in the external cache from the current millisecond.
	 */
	private File createTempFile() {
		return new File(
				getExternalCacheDir(),
				String.format(Locale.US, "temp_transcode_%d.mp4",
						System.currentTimeMillis()));
	}

	private void parseIntent() {
		// Without data the screen finishes; isVideo keeps its default of false.
		if (getIntent() == null || getIntent().getData() == null) {
			finish();
			return;
		}
		videoUri = getIntent().getData();
		isVideo = getIntent().getBooleanExtra(
				"INPUT_BOOLEAN_IS_VIDEO", false);
	}

	private String getContent() {
		EditText editText = findViewById(R.id.activity_post_dynamic_edit_text);
		// Falls back to an empty caption when the field is missing.
		return editText != null ? editText.getText().toString() : "";
	}

	private void bindContentView() {
		bindStatusBar();
		bindToolbar();

		updateOptions();

		bindPreview();

		updateVisibility();

		updateHint();
	}

	private void bindStatusBar() {
		getWindow().setStatusBarColor(
				getResources().getColor(R.color.activity_post_dynamic_status_bar));
	}

	private void bindToolbar() {
		Toolbar toolbar = findViewById(R.id.activity_post_dynamic_toolbar);
		if (toolbar != null) {
			Menu menu = toolbar.getMenu();
			// Clearing first keeps the send item from appearing twice if the toolbar is bound
			// again.
			menu.clear();
			toolbar.inflateMenu(R.menu.menu_post_dynamic);
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (item.getItemId() == R.id.menu_post_dynamic_send) {
						submitPost();
						return true;
					}
					return false;
				}

			});
		}
	}

	private void bindPreview() {
		FrescoImageView imageView = findViewById(R.id.activity_post_dynamic_image);
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		// Square preview whose side is the shorter screen side minus 24dp; for example, 1080x1920
		// px at density 3 gives 1080 - 72 = 1008 px.
		int size = Math.min(point.x, point.y);
		size -= DisplayUtils.dpToPx(this, 24);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = size;
		params.height = size;
		imageView.setCornersRadius(DisplayUtils.dpToPx(this, 16));
		if (isVideo) {
			// A video previews as its frame at time 0; an image loads straight from the uri.
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(this, videoUri);
			imageView.setImageBitmap(retriever.getFrameAtTime(0,
					MediaMetadataRetriever.OPTION_CLOSEST));
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			imageView.setImageUri(videoUri).loadImageSource();
		}
	}

	private void updateOptions() {
		findViewById(R.id.activity_post_dynamic_anonymous_switch_container)
				.setOnClickListener(this);
		TextView tv = findViewById(R.id.activity_post_dynamic_anonymous_switch_hint);
		// An anonymous choice wins; otherwise notLoggedIn picks the private or the public hint,
		// and the icon follows the same order.
		tv.setText(isAnonymous ? R.string.activity_post_dynamic_anonymous_hint
				: (notLoggedIn ? R.string.activity_post_dynamic_private_hint
						: R.string.activity_post_dynamic_public_hint));
		tv.setCompoundDrawablesWithIntrinsicBounds(
				isAnonymous ? 0
						: (notLoggedIn ? R.drawable.ic_add_image_anonymous_hint
								: R.drawable.ic_add_image_public_hint), 0, 0,
				0);
		findViewById(R.id.activity_post_dynamic_anonymous_switch_image)
				.setSelected(isAnonymous);
		findViewById(R.id.activity_post_dynamic_anonymous_switch).setVisibility(
				isAnonymous ? View.VISIBLE : View.GONE);
		// The private mask is shown only while the private feature is not allowed, whatever option
		// the user picked.
		findViewById(R.id.activity_post_dynamic_private_mask).setVisibility(
				LoginManager.getInstance().isPrivateFeatureAllowed() ? View.GONE
						: View.VISIBLE);
		findViewById(R.id.activity_post_dynamic_private_mask)
				.setOnClickListener(this);
		findViewById(R.id.activity_post_dynamic_public_mask).setOnClickListener(
				this);
		findViewById(R.id.activity_post_dynamic_public_container)
				.setSelected(notLoggedIn);
		findViewById(R.id.activity_post_dynamic_private_container).setSelected(
				!notLoggedIn);
	}

	private void updateVisibility() {
		findViewById(R.id.activity_post_dynamic_video_play).setVisibility(
				isVideo ? View.VISIBLE : View.GONE);
	}

	private void updateHint() {
		EditText et = findViewById(R.id.activity_post_dynamic_edit_text);
		et.setHint(isVideo ? R.string.activity_post_dynamic_video_content
				: R.string.activity_post_dynamic_image_content);
	}

	private void confirmExit() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the negative button leaves the screen; the positive button just closes the
				// dialog and keeps the draft.
				if (which != DialogInterface.BUTTON_NEGATIVE) {
					return;
				}
				dialog.dismiss();
				finish();
			}
		};
		new AlertDialog.Builder(this).setTitle(
				R.string.activity_post_dynamic_title).setMessage(
						R.string.activity_post_dynamic_confirm_exit_message).
				setPositiveButton(
						R.string.activity_post_dynamic_confirm_exit_positive_text,
						listener).setNegativeButton(
								R.string.activity_post_dynamic_confirm_exit_negative_text,
								listener).show();
	}

	private void selectPrivateOption() {
		// Both mask options set notLoggedIn to a fixed value but flip isAnonymous on every tap.
		notLoggedIn = false;
		isAnonymous = !isAnonymous;
		updateOptions();
	}

	private void selectAnonymousOption() {
		notLoggedIn = true;
		isAnonymous = !isAnonymous;
		updateOptions();
	}

	private void toggleAnonymous() {
		isAnonymous = !isAnonymous;
		updateOptions();
	}

	private void submitPost() {
		// The check and the set happen under one lock, so rapid taps on send start only one upload
		// chain.
		synchronized (lock) {
			if (isUploading) {
				return;
			}
			isUploading = true;
		}
		showDialogWithOptions(null,
				getString(R.string.activity_post_dynamic_uploading), false);
		// Video: if nothing is uploaded yet it transcodes; after a failed upload it retries the
		// upload; otherwise it reposts. Image: it uploads if no server path exists, else it
		// reposts.
		if (isVideo) {
			if (StringUtils.isEmpty(mediaPath) && StringUtils.isEmpty(
					videoPath)) {
				transcodeVideo();
			} else if (uploadFailed) {
				uploadVideo(videoPath);
			} else {
				postVideoDynamic(mediaPath, videoPath);
			}
		} else if (StringUtils.isEmpty(mediaPath)) {
			uploadImage();
		} else {
			postImageDynamic(mediaPath);
		}
	}

	private void transcodeVideo() {
		// prepareVideo runs on the worker scheduler and the result arrives on the main thread. A
		// subscription made after the activity is destroyed is disposed at once.
		Single.<String>create(emitter -> prepareVideo(emitter))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleObserver<String>() {

			@Override
			public void onSubscribe(Disposable d) {
				if (isDestroyed()) {
					d.dispose();
				}
			}

			@Override
			public void onSuccess(String s) {
				handleUploadedPath(s);
			}

			private void handleUploadedPath(String path) {
				// The transcoded local path is kept so a failed upload can be retried without
				// transcoding again.
				videoPath = path;
				uploadVideo(path);
			}

			@Override
			public void onError(Throwable e) {
				// Any transcode failure, including a null error from cancellation, simply ends the
				// busy state.
				isUploading = false;
				dismissDialog();
			}

		});
	}

	/**
	 * Extracts a cover and the mime type, picks an output size and bitrate, copies the source into
	 * a cache file, then starts the composer. The result is reported later through the emitter
	 * from the composer's listener, not when this method returns.
	 */
	private void prepareVideo(final SingleEmitter<String> emitter) throws IOException {
		// get video cover
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(this, videoUri);
		Bitmap cover = retriever.getFrameAtTime(0,
				MediaMetadataRetriever.OPTION_CLOSEST);
		coverPath = null;
		mimeType = retriever.extractMetadata(
				MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
		// write cover to temp file
		if (cover != null) {
			coverPath = String.format(Locale.US, "temp_video_s_%d",
					System.currentTimeMillis());
			try {
				FileOutputStream coverFos = openFileOutput(
						coverPath,
						MODE_PRIVATE);
				// Writes the first frame as a JPEG at quality 80 through a buffered stream, then
				// closes it.
				BufferedOutputStream coverBos = new BufferedOutputStream(coverFos);
				cover.compress(Bitmap.CompressFormat.JPEG, 80, coverBos);
				coverBos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				coverPath = null;
			}
		} else {
			try {
				coverPath = String.format(Locale.US, "temp_video_no_s_%d",
						System.currentTimeMillis());
				// With no frame available, a 1x1 black JPEG is written so the upload still has a
				// cover file.
				cover = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
				cover.eraseColor(Color.BLACK);
				FileOutputStream coverFos = openFileOutput(coverPath, MODE_PRIVATE);
				cover.compress(Bitmap.CompressFormat.JPEG, 0, coverFos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				coverPath = null;
			}
		}

		int width = -1, height = -1;
		int bitRate = -1;
		// get video width & height
		String w = retriever.extractMetadata(
				MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		String h = retriever.extractMetadata(
				MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		if (w != null && h != null) {
			width = Integer.valueOf(w);
			height = Integer.valueOf(h);
			// With a 720x480 profile, minSide is 480 and maxSide is 720. A 1920x1080 video
			// qualifies and is landscape, so it becomes width 720, height 480; a 1080x1920 one
			// becomes 480x720. Smaller videos keep their size. The bitrate is taken from the
			// profile whenever the profile exists.
			if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
				CamcorderProfile camcorder = CamcorderProfile.get(
						CamcorderProfile.QUALITY_480P);
				int camcorderWidth = camcorder.videoFrameWidth;
				int camcorderHeight = camcorder.videoFrameHeight;
				int minSide = Math.min(camcorderWidth, camcorderHeight);
				int maxSide = Math.max(camcorderWidth, camcorderHeight);
				if (Math.min(width, height) >= minSide &&
						Math.max(width, height) >= maxSide) {
					if (width >= height) {
						int temp = minSide;
						minSide = maxSide;
						maxSide = temp;
					}
					width = minSide;
					height = maxSide;
				}
				bitRate = camcorder.videoBitRate;
			}
		}
		retriever.release();

		File source = createTempFile();

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			try {
				is = getContentResolver().openInputStream(videoUri);
				if (is != null) {
					fos = new FileOutputStream(source);
					// copy the picked video into a local file for the composer
					try {
						// Streams the input into the source file, then closes that file stream.
						BufferedSink sink = Okio.buffer(Okio.sink(fos));
						sink.writeAll(Okio.source(is));
						sink.close();
					} catch (IOException e) {
						e.printStackTrace();
						emitter.onError(e);
						return;
					}

					File dest = createTempFile();

					final String destinationPath = dest.getPath();

					Mp4Composer composer = new Mp4Composer(source.getPath(),
							destinationPath);
					// Whenever both dimensions were read, the output size is the width and height
					// computed above.
					if (width > 0 && height > 0) {
						composer.size(width, height);
						composer.videoBitrate(bitRate);
					}
					composer.fillMode(FillMode.PRESERVE_ASPECT_CROP);
					// The filter and the debug logs below apply only when isHostTypeLoaded is
					// true.
					if (AppSettings.getInstance().isHostTypeLoaded()) {
						composer.filter(new GlFilter());
					}
					composer.listener(new Mp4Composer.Listener() {
						@Override
						public void onCanceled() {
							if (AppSettings.getInstance().isHostTypeLoaded()) {
								Log.d(TAG, "onTranscodeCanceled: ");
							}
							// Cancellation is reported as an error with a null throwable.
							emitter.onError(null);
						}

						@Override
						public void onCurrentWrittenVideoTime(
								long timeUs) {
							if (AppSettings.getInstance().isHostTypeLoaded()) {
								Log.d(TAG, "onCurrentWrittenVideoTime: " + timeUs);
							}
						}

						@Override
						public void onProgress(double progress) {
							if (AppSettings.getInstance().isHostTypeLoaded()) {
								Log.d(TAG, "onTranscodeProgress: " + progress);
							}
						}

						@Override
						public void onCompleted() {
							if (AppSettings.getInstance().isHostTypeLoaded()) {
								Log.d(TAG, "onTranscodeCompleted: ");
							}
							// The destination path becomes the onSuccess value in transcodeVideo.
							emitter.onSuccess(destinationPath);
						}

						@Override
						public void onFailed(
								Exception exception) {
							if (AppSettings.getInstance().isHostTypeLoaded()) {
								Log.d(TAG, "onTranscodeFailed: " + exception.getMessage());
							}
							emitter.onError(exception);
						}
					}).start();
				} else {
					// A null input stream ends the chain as an error with no throwable.
					emitter.onError(null);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				emitter.onError(e);
			}
		} finally {
			// The composer was given the copy's path, not these streams, so they are closed once
			// start returns.
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}

	private void uploadImage() {
		// The same uri is handed to BinaryUploadTask, with this activity serving as both context
		// and ImageCallback.
		new BinaryUploadTask(this, this, videoUri,
				2).start();
	}

	private void uploadVideo(String videoPath) {
		// The cover is sent only when coverPath is set; an empty mime type falls back to
		// video/mp4.
		executeLegacyTask(new UploadVideoTask(new File(videoPath),
				coverPath == null ? null : getFileStreamPath(coverPath),
				StringUtils.isEmpty(
						mimeType) ? "video/mp4"
						: mimeType, this));
	}

	private void postVideoDynamic(String imagePath, String videoPath) {
		// The video post carries both server paths, the caption from the edit text and notLoggedIn
		// as 1 or 0.
		executeLegacyTask(new PostDynamicTask(this,
				imagePath,
				getContent(), videoPath,
				notLoggedIn ? 1 : 0));
	}

	private void postImageDynamic(String imagePath) {
		// Same as postVideoDynamic but without a video path.
		executeLegacyTask(new PostDynamicTask(this,
				imagePath,
				getContent(), notLoggedIn ? 1 : 0));
	}

}
