/*
 * Drives the report flow for one target from a session activity. A menu dialog offers fixed
 * reasons, each sent at once as a ReportTask, or a photo dialog where the user writes a
 * description and attaches images before an OTHER report is sent. Both dialogs are built on first
 * use and reused, and this object serves as their click listener, the image grid's item listener
 * and the report task's response listener. Images chosen in the system picker arrive through
 * onActivityResult, which the owning activity has to forward. After a successful report the helper
 * remembers it and will not open the menu again.
 */
package com.galrania.wetouch.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.image.upload.entity.UploadImageDataEntity;
import com.galrania.wetouch.webservice.task.other.ReportTask;
import com.galrania.wetouch.webservice.task.other.ReportTask.ReportAction;
import com.galrania.wetouch.webservice.task.other.ReportTask.ReportResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 舉報
 */
public class ReportHelper implements
		View.OnClickListener,
		ReportResponseListener,
		ImageGridAdapter.OnItemClickListener {
	/**
	 * Where the report was opened from; sendReport and sendOtherReport map it to the source string
	 * sent with the report.
	 */
	public enum Page {
		PROFILE,
		CHAT,
		DYNAMIC,
		COMMUNITY,
		BOOST_DATING
	}

	// control
	private SessionActivity activity;
	/**
	 * Created lazily by showReportDialog and showPhotoDialog and kept for reuse; photoDialogView
	 * is kept so submitReport can read the description field.
	 */
	private Dialog reportDialog, photoDialog;

	// data
	private View photoDialogView;
	/**
	 * Null until the photo dialog is first shown; handlePickedImage ignores picker results while
	 * it is null.
	 */
	private ImageGridAdapter imageAdapter;
	/**
	 * pendingUploads counts the uploads in submitReport that have not answered yet; requestCode 1
	 * must equal the case handled in onActivityResult.
	 */
	private int pendingUploads, requestCode = 1;
	/**
	 * Images chosen for the photo report, in grid order; the list is handed to the adapter, so
	 * every change is followed by notifyDataSetChanged.
	 */
	private List<Uri> selectedImages = new ArrayList<>();
	/**
	 * Server paths of the uploads that succeeded; replaced with a new list at the start of each
	 * submission.
	 */
	private List<String> uploadedImagePaths = new ArrayList<>();
	private String dynamicId, groupId, targetId;
	private Page page;
	/**
	 * Set after a successful report or return code -794; once true, showReportDialog only shows a
	 * processing toast.
	 */
	private boolean reported;

	public ReportHelper(SessionActivity activity, Page page) {
		this.activity = activity;
		this.page = page;
	}

	/**
	 * Use this form, or setTargetId, before reporting; otherwise the report is sent with a null
	 * target.
	 */
	public ReportHelper(SessionActivity activity, Page page, String targetId) {
		this.activity = activity;
		this.page = page;
		this.targetId = targetId;
	}

	public void dismissReportDialog() {
		if (reportDialog != null) {
			reportDialog.dismiss();
		}
	}

	/**
	 * Only request code 1, the code pickImage starts the picker with, is handled; any other code
	 * is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				handlePickedImage(resultCode, data);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Reason buttons send a report directly, the photo button switches to the photo dialog,
		// and the photo dialog's OK and close buttons submit it or dismiss it.
		switch (v.getId()) {
			case R.id.textView_dialog_report_bad_message:
				reportBadMessage();
				break;
			case R.id.textView_dialog_report_advertisement:
				reportAdvertisement();
				break;
			case R.id.textView_dialog_report_cheat:
				reportCheat();
				break;
			case R.id.textView_dialog_report_money_sex:
				reportMoneySex();
				break;
			case R.id.textView_dialog_report_photo:
				showPhotoDialog();
				break;
			case R.id.textView_dialog_report_cancel:
				cancelReport();
				break;
			case R.id.textView_dialog_photo_ok:
				submitReport();
				break;
			case R.id.textView_dialog_photo_close:
				dismissPhotoDialog();
				break;
		}
	}

	@Override
	public void onReportResponseError(int returnCode, String description) {
		// This code also counts as already reported, so the menu will not reopen; the toast still
		// shows the server's description.
		if (returnCode == -794) {
			reported = true;
		}

		activity.dismissDialog();
		activity.showToast(returnCode, description);
	}

	@Override
	public void onReportResponseNetworkError(ErrorType errorType) {
		// Closes the progress dialog opened before sending, then lets the activity present the
		// network error.
		activity.dismissDialog();

		activity.showError(errorType, true);
	}

	@Override
	public void onReportResponseSuccess(String description) {
		reported = true;

		activity.dismissDialog();
		Toast.makeText(
				activity,
				R.string.wetouch_strings_report_success,
				Toast.LENGTH_LONG
		).show();
	}

	@Override
	public void onItemClick(int position) {
		if (position < selectedImages.size()) {
			confirmRemoveImage(position);
		} else {
			pickImage();
		}
	}

	private void cancelReport() {
		if (reportDialog != null) {
			reportDialog.dismiss();
		}
	}

	private void confirmRemoveImage(final int position) {
		if (position > selectedImages.size()) {
			return;
		}

		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.wetouch_strings_confirm_delete_image_title))
				.setMessage(activity.getString(R.string.wetouch_strings_confirm_delete_selected_image))
				.setPositiveButton(activity.getString(R.string.wetouch_strings_confirm_delete_selected_image_delete),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes by the index captured when the dialog opened, so the
								// list must not change while the dialog is showing.
								selectedImages.remove(position);
								imageAdapter.notifyDataSetChanged();
							}
						}
				)
				.setNegativeButton(activity.getString(R.string.wetouch_strings_confirm_delete_selected_image_cancel),
						null
				)
				.show();
	}

	private void dismissPhotoDialog() {
		if (photoDialog != null) {
			photoDialog.dismiss();
		}
	}

	/**
	 * Adds the picked content URI to the grid; a cancelled pick, missing data or a photo dialog
	 * that was never built leaves the list unchanged.
	 */
	private void handlePickedImage(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK ||
				data == null || imageAdapter == null) {
			return;
		}
		Uri fileLocation = data.getData();
		selectedImages.add(fileLocation);
		imageAdapter.notifyDataSetChanged();
	}

	public void setDynamicId(String id) {
		dynamicId = id;
	}

	public void setTargetId(String id) {
		targetId = id;
	}

	/**
	 * Opens any installed picker for images; if no app can handle the intent, nothing happens and
	 * no result comes back.
	 */
	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		PackageManager pm = activity.getPackageManager();
		if (intent.resolveActivity(pm) == null) {
			return;
		}

		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Each fixed-reason report closes the menu, shows a progress dialog and sends the reason
	 * without a description or images; the response callbacks close the progress dialog.
	 */
	private void reportAdvertisement() {
		if (reportDialog != null) {
			reportDialog.dismiss();
		}

		activity.showDialog(
				activity.getString(R.string.wetouch_strings_report_report_title),
				activity.getString(R.string.wetouch_strings_report_report_message)
		);
		sendReport(targetId, ReportAction.ADVERTISEMENT);
	}

	private void reportBadMessage() {
		if (reportDialog != null) {
			reportDialog.dismiss();
		}

		activity.showDialog(
				activity.getString(R.string.wetouch_strings_report_report_title),
				activity.getString(R.string.wetouch_strings_report_report_message)
		);
		sendReport(targetId, ReportAction.BAD_MESSAGE);
	}

	private void reportCheat() {
		if (reportDialog != null) {
			reportDialog.dismiss();
		}

		activity.showDialog(
				activity.getString(R.string.wetouch_strings_report_report_title),
				activity.getString(R.string.wetouch_strings_report_report_message)
		);
		sendReport(targetId, ReportAction.CHEAT);
	}

	private void reportMoneySex() {
		if (reportDialog != null) {
			reportDialog.dismiss();
		}

		activity.showDialog(
				activity.getString(R.string.wetouch_strings_report_report_title),
				activity.getString(R.string.wetouch_strings_report_report_message)
		);
		sendReport(targetId, ReportAction.MONEY_SEX);
	}

	/**
	 * Switches from the menu to the photo dialog and builds it only once: the description hint is
	 * the max-length text with ## replaced by 1000, and the image grid scrolls horizontally inside
	 * the dialog.
	 */
	private void showPhotoDialog() {
		if (reportDialog != null) {
			reportDialog.dismiss();
		}

		if (photoDialog == null) {
			photoDialog = new Dialog(activity);
			photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			photoDialogView = View.inflate(
					activity,
					R.layout.dialog_report_photo,
					null
			);

			EditText editPhoto =
					photoDialogView.findViewById(R.id.editText_dialog_photo);
			editPhoto.setHint(activity.getString(R.string.wetouch_strings_input_max_length).replace(
					"##",
					"1000"
			));

			RecyclerView recyclerView =
					photoDialogView.findViewById(R.id.recyclerView_gridview);
			recyclerView.setNestedScrollingEnabled(false);
			recyclerView.setLayoutManager(new LinearLayoutManager(activity));
			((LinearLayoutManager) recyclerView.getLayoutManager()).setOrientation(LinearLayoutManager.HORIZONTAL);
			imageAdapter = new ImageGridAdapter(this, 3, selectedImages);
			recyclerView.setAdapter(imageAdapter);

			photoDialogView.findViewById(R.id.textView_dialog_photo_ok).setOnClickListener(this);
			photoDialogView.findViewById(R.id.textView_dialog_photo_close).setOnClickListener(this);

			photoDialog.setContentView(photoDialogView);
			photoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		photoDialog.show();
	}

	/**
	 * Entry point for callers; once a report has succeeded it shows a processing toast instead of
	 * the menu.
	 */
	public void showReportDialog() {
		if (reported) {
			Toast.makeText(
					activity,
					R.string.wetouch_strings_report_report_processing,
					Toast.LENGTH_LONG
			).show();
			return;
		}

		if (reportDialog == null) {
			reportDialog = new Dialog(activity);
			reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = View.inflate(
					activity,
					R.layout.dialog_report,
					null
			);
			view.findViewById(R.id.textView_dialog_report_bad_message).setOnClickListener(this);
			view.findViewById(R.id.textView_dialog_report_advertisement).setOnClickListener(this);
			view.findViewById(R.id.textView_dialog_report_cheat).setOnClickListener(this);
			view.findViewById(R.id.textView_dialog_report_money_sex).setOnClickListener(this);
			view.findViewById(R.id.textView_dialog_report_photo).setOnClickListener(this);
			view.findViewById(R.id.textView_dialog_report_cancel).setOnClickListener(this);

			reportDialog.setContentView(view);
			reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		reportDialog.show();
	}

	/**
	 * Only reachable from the photo dialog's OK button, so photoDialogView is already inflated
	 * here. An empty description stops with a toast of the max-length hint and leaves the dialog
	 * open.
	 */
	private void submitReport() {
		EditText editDescription =
				photoDialogView.findViewById(R.id.editText_dialog_photo);
		final String description =
				editDescription.getText().toString();
		if (StringUtils.isEmpty(description)) {
			String message =
					activity.getString(R.string.wetouch_strings_input_max_length).replace(
							"##",
							"1000"
					);
			Toast.makeText(
					activity,
					message,
					Toast.LENGTH_LONG
			).show();

			return;
		}

		activity.showDialog(
				activity.getString(R.string.wetouch_strings_report_report_title),
				activity.getString(R.string.wetouch_strings_report_report_message)
		);

		if (photoDialog != null) {
			photoDialog.dismiss();
		}

		// With no images, the report is sent at once with null paths.
		if (selectedImages.size() == 0) {
			activity.showDialog(
					activity.getString(R.string.wetouch_strings_report_report_title),
					activity.getString(R.string.wetouch_strings_report_report_message)
			);
			sendOtherReport(targetId, description, null);

			return;
		}

		// The uploads run in parallel, and the report is sent once, when the last one answers.
		// With three images where one fails, the counter goes from 3 to 0 and the report carries
		// the two successful paths; if all three fail, it carries an empty list.
		uploadedImagePaths = new ArrayList<>();
		pendingUploads = selectedImages.size();
		for (Uri uri : selectedImages) {
			new BinaryUploadTask(
					activity,
					new ImageUploader.ImageCallback() {
						@Override
						public void onDownloadImageFail(String path) {
							pendingUploads--;
							if (pendingUploads == 0) {
								sendOtherReport(targetId, description, uploadedImagePaths);
							}
						}

						@Override
						public void onImageFailed(String path) {
							pendingUploads--;
							if (pendingUploads == 0) {
								sendOtherReport(targetId, description, uploadedImagePaths);
							}
						}

						@Override
						public void onUploadSuccess(String path, UploadImageDataEntity uploadData) {
							pendingUploads--;
							uploadedImagePaths.add(uploadData.getImagePath());
							if (pendingUploads == 0) {
								sendOtherReport(targetId, description, uploadedImagePaths);
							}
						}
					},
					uri
			).start();
		}
	}

	/**
	 * Sends an OTHER report with the user's description and the uploaded image paths, tagged with
	 * the page's source string and the optional feed and group IDs.
	 */
	private void sendOtherReport(
			String targetId,
			String description,
			List<String> paths
	) {
		String source;
		switch (page) {
			case PROFILE:
				source = "file";
				break;

			case CHAT:
				source = "chat";
				break;

			case DYNAMIC:
				source = "feed";
				break;

			case COMMUNITY:
				source = "group";
				break;

			case BOOST_DATING:
				source = "boostsDate";
				break;

			default:
				source = "";
		}

		ReportTask report = new ReportTask(
				this,
				targetId,
				ReportAction.OTHER,
				description,
				paths,
				source
		);
		report.setDynamicId(dynamicId);
		report.setGroupId(groupId);
		activity.executeLegacyTask(report);
	}

	/**
	 * Sends a fixed-reason report with no description or images. Its page-to-source mapping
	 * matches sendOtherReport, so a new Page value must be added to both switches.
	 */
	private void sendReport(String targetId, ReportAction action) {
		String source;
		switch (page) {
			case PROFILE:
				source = "file";
				break;

			case CHAT:
				source = "chat";
				break;

			case DYNAMIC:
				source = "feed";
				break;

			case COMMUNITY:
				source = "group";
				break;

			case BOOST_DATING:
				source = "boostsDate";
				break;

			default:
				source = "";
		}

		ReportTask report = new ReportTask(
				this,
				targetId,
				action,
				null,
				null,
				source
		);
		report.setDynamicId(dynamicId);
		report.setGroupId(groupId);
		activity.executeLegacyTask(report);
	}
}
