/*
 * Runs the bank-account withdrawal screen of the wallet. It shows income, deductions and net
 * income from a wallet entity passed in the launching Intent. While the bank payment item is not
 * yet applied, it also shows a form for holder, bank, email, account type, country, city,
 * province, SWIFT code, address and a document photo. onCreate reads the extras and requests
 * country codes, and the screen is bound only after they arrive, because the spinner and
 * validation read countryCodes. The apply button either validates the form, turns the photo into
 * JPEG bytes with Glide and posts an ApplyCashTask, or posts a status ApplyCashTask. Success opens
 * the confirm screen, sends a broadcast and finishes.
 */
package com.galrania.wetouch.activity.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.phone.CountryCodeTask;
import com.galrania.wetouch.webservice.task.phone.entity.CountryCodeDataEntity;
import com.galrania.wetouch.webservice.task.wallet.ApplyCashTask;
import com.galrania.wetouch.webservice.task.wallet.entity.DeductionItemEntity;
import com.galrania.wetouch.webservice.task.wallet.entity.MyWalletResponseEntity;
import com.galrania.wetouch.webservice.task.wallet.entity.PaymentItemEntity;

import app.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MyWalletGlobalBankAccountActivity extends SessionActivity
		implements
			View.OnClickListener, ImagePicker.PickerCallback,
			ConfirmDialogFragment.ConfirmDialogListener,
			ApplyCashTask.ApplyCashTaskListener,
			CountryCodeTask.CountryCodeResponseListener, TextWatcher {
	/**
	 * Holds one submit attempt's values from validateAndSubmitForm until submitApplyCash reads
	 * them. Each attempt builds a new instance, so nothing carries over from a failed attempt;
	 * setters also run for blank values, so fields can hold blanks when hasError was set.
	 */
	private static class ApplyForm {
		private String bankName;
		private String city;
		private String province;
		private String address;
		private String countryCode;
		private String email;
		/**
		 * 1 or 2 from the checked radio button, or 0 when none is checked, which also marks the
		 * form as failing.
		 */
		private int accountType;
		private String swiftCode;
		private String accountHolder;
		/**
		 * JPEG bytes set only in the Glide onResourceReady callback, just before submitApplyCash
		 * reads them.
		 */
		private byte[] documentImage;

		public byte[] getDocumentImage() {
			return documentImage;
		}

		public String getCity() {
			return city;
		}

		public String getProvince() {
			return province;
		}

		public String getAddress() {
			return address;
		}

		public String getCountryCode() {
			return countryCode;
		}

		public String getEmail() {
			return email;
		}

		public int getAccountType() {
			return accountType;
		}

		public String getSwiftCode() {
			return swiftCode;
		}

		public String getAccountHolder() {
			return accountHolder;
		}

		public String getBankName() {
			return bankName;
		}

		public void setDocumentImage(byte[] imageFile) {
			this.documentImage = imageFile;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setCountryCode(String code) {
			this.countryCode = code;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public void setAccountType(int type) {
			this.accountType = type;
		}

		public void setSwiftCode(String code) {
			this.swiftCode = code;
		}

		public void setAccountHolder(String holder) {
			this.accountHolder = holder;
		}

		public void setBankName(String name) {
			this.bankName = name;
		}
	}

	private MyWalletResponseEntity walletResponse;
	/**
	 * Raw list of DeductionItemEntity from the bank payment item; null or empty hides the
	 * deductions block.
	 */
	private List deductionItems;
	private ImagePicker imagePicker;
	private String income;
	private String realIncome;
	private String incomeCurrency;
	/**
	 * True when the wallet's getApplyCash() is 1; picks the apply button's background and whether
	 * it gets a click listener at all.
	 */
	private boolean applyCashEnabled;
	/**
	 * True when the bank item's getIsApplied() is 0; decides whether the form is shown and whether
	 * the apply button validates the form or posts the status request.
	 */
	private boolean canApply;
	/**
	 * Last gallery or camera image; must be non-null for the form to pass validation.
	 */
	private Uri imageUri;
	/**
	 * Country entries from CountryCodeTask; once populateCountrySpinner has run, index 0 is a
	 * blank placeholder, so spinner positions equal list indices.
	 */
	private List countryCodes;
	private ApplyForm applyForm;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker exists only after the first onPrimaryAction or onSecondaryAction; forwarding
		// lets gallery and camera results reach onGalleryImagesPicked and onCameraImageCaptured.
		if (this.imagePicker != null) {
			this.imagePicker.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		EditText replyEditText = (EditText) findViewById(2131362235);
		replyEditText.removeTextChangedListener(this);
		replyEditText.setTextColor(getResources().getColor(2131099799));
		EditText confirmReplyEditText = (EditText) findViewById(2131362231);
		confirmReplyEditText.removeTextChangedListener(this);
		confirmReplyEditText.setTextColor(getResources().getColor(2131099799));
	}

	@Override
	public void beforeTextChanged(CharSequence charSeq, int start, int before,
			int count) {
	}

	private void bindApplyCashButton() {
		View view = findViewById(2131362244);
		int background = this.applyCashEnabled
				? 2131231130
				: 2131230944;
		view.setBackgroundResource(background);
		// With cash applying disabled the listener is null, so taps on the button do nothing.
		view.setOnClickListener((!applyCashEnabled ? null : this));
	}

	/**
	 * Called from onCountryCodeResponseSuccess; updateApplySection must run after countryCodes is
	 * set because it fills the country spinner.
	 */
	private void bindContentView() {
		bindToolbar();
		updateApplySection();
		showIncome();
		populateDeductions();
		showRealIncome();
		bindApplyCashButton();
	}

	private void bindFirstButton() {
		findViewById(2131362223).setOnClickListener(this);
	}

	private void bindFourthButton() {
		findViewById(2131362229).setOnClickListener(this);
	}

	/**
	 * With an image, Fresco loads it resized to 640x360 and reuses the old controller so the new
	 * request replaces the previous one; the view gets a click listener even with no image, and a
	 * tap reopens the photo source dialog.
	 */
	private void bindImagePreview() {
		SimpleDraweeView view = (SimpleDraweeView) findViewById(2131362240);
		if (imageUri != null) {
			ImageRequest request = ImageRequestBuilder
					.newBuilderWithSource(imageUri)
					.setResizeOptions(ResizeOptions.forDimensions(640, 360)).build();
			PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco
					.newDraweeControllerBuilder()).setOldController(view
							.getController());
			view.setController(controllerBuilder.setImageRequest(request)
					.build());
			view.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(this);
	}

	private void bindPhotoButton() {
		findViewById(2131362241).setOnClickListener(this);
	}

	private void bindSecondButton() {
		findViewById(2131362225).setOnClickListener(this);
	}

	private void bindSixthButton() {
		findViewById(2131362243).setOnClickListener(this);
	}

	private void bindSubmitButton() {
		findViewById(2131362246).setOnClickListener(this);
	}

	private void bindThirdButton() {
		findViewById(2131362227).setOnClickListener(this);
	}

	private void bindToolbar() {
		setSupportActionBar((Toolbar) findViewById(2131362248));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void bindUploadButton() {
		findViewById(2131362242).setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Exit animation paired with the entrance animation set in onCreate.
		overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
	}

	private void showFifthNotice() {
		showMessageDialog(2132018443);
	}

	private void showFirstNotice() {
		showMessageDialog(2132018453);
	}

	private void showFourthNotice() {
		showMessageDialog(2132018441);
	}

	private void showIncome() {
		TextView textView = (TextView) findViewById(2131362234);
		textView.setText(String.format(Locale.US, "%s %s", new Object[]{
				incomeCurrency, income}));
	}

	/**
	 * which == -2 is DialogInterface.BUTTON_NEGATIVE, which exists only when showButton is true
	 * and then opens the SWIFT/BIC search page via ACTION_VIEW; the positive button shares the
	 * listener but returns without doing anything.
	 */
	private void showOptionDialog(int resId, final boolean showButton) {
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if ((which != -2) || (!showButton)) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://www2.swift.com/bsl/facelets/bicsearch.faces"));
				startActivity(intent);
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(resId);
		if (showButton) {
			builder.setNegativeButton(2132018456, clickListener);
		}
		builder.setPositiveButton(getString(2132018368), clickListener).show();
	}

	/**
	 * Shows the ConfirmDialogFragment whose onPrimaryAction opens the gallery and
	 * onSecondaryAction opens the camera.
	 */
	private void showPhotoSourceDialog() {
		ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
		dialogFragment.show(getSupportFragmentManager(),
				ConfirmDialogFragment.class.getCanonicalName());
	}

	/**
	 * Shows the same fragment under the same tag as showPhotoSourceDialog; reached from the upload
	 * button.
	 */
	private void showPhotoSourceDialogAgain() {
		ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
		dialogFragment.show(getSupportFragmentManager(),
				ConfirmDialogFragment.class.getCanonicalName());
	}

	private void showRealIncome() {
		((TextView) findViewById(2131362249)).setText(String.format(Locale.US,
				"%s %s", new Object[]{incomeCurrency, realIncome}));
	}

	private void showSecondNotice() {
		showMessageDialog(2132018439);
	}

	private void showSixthNotice() {
		showMessageDialog(2132018438);
	}

	private void showThirdNotice() {
		showMessageDialog(2132018442);
	}

	@Override
	public void onApplyCashTaskNetworkError(ErrorType errorType) {
		dismissDialog();
		showError(errorType, true);
	}

	@Override
	public void onApplyCashTaskResponseFailed(int code, String message) {
		dismissDialog();
		showToast(code, message);
	}

	@Override
	public void onApplyCashTaskResponseSuccess() {
		dismissDialog();
		hideKeyboard();
		openConfirmActivity();
		BroadcastSender.sendApplyCashOkBank(this);
		finish();
	}

	@Override
	public void onClick(View v) {
		// The view ids match the bind* methods: the id bound by bindSubmitButton opens SWIFT code
		// help, while the id from bindApplyCashButton runs submitOrApply; the upload button and
		// the preview both open the photo source dialog.
		switch (v.getId()) {
			case 2131362246 :
				showSwiftCodeHelp();
				break;
			case 2131362225 :
				showSecondNotice();
				break;
			case 2131362229 :
				showFourthNotice();
				break;
			case 2131362223 :
				showFirstNotice();
				break;
			case 2131362227 :
				showThirdNotice();
				break;
			case 2131362243 :
				showSixthNotice();
				break;
			case 2131362241 :
				showFifthNotice();
				break;
			case 2131362242 :
				showPhotoSourceDialogAgain();
				break;
			case 2131362244 :
				submitOrApply();
				break;
			case 2131362240 :
				showPhotoSourceDialog();
				break;
		}
	}

	@Override
	public void onCountryCodeError(int code, String message) {
		hideLoadingView();
		showToast(code, message);
	}

	@Override
	public void onCountryCodeNetworkError(ErrorType errorType) {
		hideLoadingView();
		showError(errorType, false);
	}

	@Override
	public void onCountryCodeResponseSuccess(List codes) {
		// Stored before bindContentView because populateCountrySpinner and validation read it.
		countryCodes = codes;
		hideLoadingView();
		showStateView();
		bindContentView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
		readIntentExtras();
		setContentView(2131558471);
		setStateViewId(2131362232);
		bindToolbar();
		showEmptyState();
		requestCountryCodes();
	}

	@Override
	public void onDismiss() {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home/up item finishes with the custom exit animation; other items go to
		// the superclass.
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		finish();
		return true;
	}

	@Override
	public void onPickStarted() {

	}

	@Override
	public void onImagesPicked(List<Uri> uris) {
		// Only the first picked uri is used; a null or empty list keeps the previous imageUri but
		// still rebinds the preview.
		if (uris != null && !uris.isEmpty()) {
			imageUri = (Uri) uris.get(0);
		}
		bindUploadButton();
		bindImagePreview();
	}

	@Override
	public void onCameraImageCaptured(Uri uri) {
		imageUri = uri;
		bindUploadButton();
		bindImagePreview();
	}

	@Override
	public void onPrimaryAction() {
		// The picker is created lazily and shared by the gallery and camera paths and by the
		// result and permission forwarding.
		if (this.imagePicker == null) {
			this.imagePicker = new ImagePicker(this, this, false);
		}
		this.imagePicker.openGallery(false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (this.imagePicker != null) {
			this.imagePicker.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	@Override
	public void onSecondaryAction() {
		if (this.imagePicker == null) {
			this.imagePicker = new ImagePicker(this, this, false);
		}
		this.imagePicker.openCamera();
	}

	@Override
	public void onTextChanged(CharSequence charSeq, int start, int before,
			int count) {

	}

	private void openConfirmActivity() {
		Intent intent = new Intent(this, MyWalletRequestCashConfirmActivity.class);
		startActivity(intent);
	}

	private void populateCountrySpinner() {
		// With no codes the spinner gets no adapter, so its selected position stays invalid and
		// validation flags the country.
		if ((countryCodes == null) || (countryCodes.isEmpty())) {
			return;
		}
		// Empty first entry stands for "nothing selected"
		countryCodes.add(0, new CountryCodeDataEntity());
		// Builds the display strings in list order, showing a null value as an empty entry, so the
		// placeholder shows as a blank row.
		List tempList = new ArrayList();
		Iterator iterator = countryCodes.iterator();
		while (iterator.hasNext()) {
			CountryCodeDataEntity dataEntity = (CountryCodeDataEntity) iterator.next();
			String countryValue = dataEntity.getValue();
			if (countryValue == null) {
				countryValue = "";
			}
			tempList.add(countryValue);
		}
		Spinner spinner = (Spinner) findViewById(2131362233);
		ArrayAdapter arrayAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, tempList);
		arrayAdapter.setDropDownViewResource(2131558790);
		spinner.setAdapter(arrayAdapter);
	}

	private void populateDeductions() {
		// removeAllViews runs before rows are added, so binding again does not duplicate them.
		// Each row shows the name with a "-) " prefix and the value via String.valueOf: an item
		// named "Tax" with value 5 shows "-) Tax" and "5".
		LinearLayout parentLayout = (LinearLayout) findViewById(2131362247);
		if ((deductionItems == null) || (deductionItems.isEmpty())) {
			parentLayout.setVisibility(View.GONE);
			return;
		}
		parentLayout.setVisibility(View.VISIBLE);
		parentLayout.removeAllViews();
		Iterator iterator = deductionItems.iterator();
		while (iterator.hasNext()) {
			DeductionItemEntity deductionItem = (DeductionItemEntity) iterator
					.next();
			View childView = getLayoutInflater().inflate(2131558813,
					parentLayout, false);
			((TextView) childView.findViewById(2131364047))
					.setText(String.format(Locale.US, "-) %s",
							new Object[]{deductionItem.getName()}));
			((TextView) childView.findViewById(2131364048))
					.setText(String.valueOf(deductionItem.getValue()));
			parentLayout.addView(childView);
		}
		parentLayout.requestLayout();
	}

	/**
	 * Without an Intent every field keeps its default, so canApply and applyCashEnabled stay
	 * false. Example: getIsApplied() 0 and getApplyCash() 1 give a visible form and an active
	 * apply button.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		walletResponse = (MyWalletResponseEntity) intent
				.getSerializableExtra("INPUT_MY_WALLET_RESPONSE_ENTITY");
		income = walletResponse.getMyIncome();
		incomeCurrency = walletResponse.getMyIncomeCurrency();
		PaymentItemEntity bankPaymentItem = walletResponse.getBankPaymentItemEntity();
		canApply = bankPaymentItem.getIsApplied() == 0;
		realIncome = bankPaymentItem.getRealIncome();
		deductionItems = bankPaymentItem.getDeductionItemEntityList();
		applyCashEnabled = walletResponse.getApplyCash() == 1;
	}

	private void requestApplication() {
		requestApplyStatus();
	}

	/**
	 * Posts an ApplyCashTask built from 1 and a null argument; its results come back through the
	 * same ApplyCashTask callbacks as a form submit, so success here also opens the confirm screen
	 * and finishes.
	 */
	private void requestApplyStatus() {
		ApplyCashTask task = new ApplyCashTask(this, 1, null);
		executeLegacyTask(task);
	}

	private void requestCountryCodes() {
		CountryCodeTask task = new CountryCodeTask(this, CountryCodeTask.CodeType.COUNTRY_CODE);
		executeLegacyTask(task);
	}

	private void showUploadFailed() {
		Toast.makeText(this, 2132018465, Toast.LENGTH_SHORT).show();
	}

	private void showInvalidInputToast() {
		Toast.makeText(this, 2132018471, Toast.LENGTH_SHORT).show();
	}

	private void showMessageDialog(int res) {
		showOptionDialog(res, false);
	}

	private void showSwiftCodeHelp() {
		showOptionDialog(2132018440, true);
	}

	/**
	 * Holder and bank name are joined with one space into a single argument, e.g. "Ann Lee" and
	 * "City Bank" give "Ann Lee City Bank"; applyForm must already hold the document bytes.
	 */
	private void submitApplyCash() {
		executeLegacyTask(new ApplyCashTask(this,
				String.format(Locale.US, "%s %s",
						new Object[]{applyForm.getAccountHolder(),
								applyForm.getBankName()}),
				applyForm.getEmail(), applyForm.getAccountType(),
				applyForm.getCountryCode(), applyForm.getSwiftCode(),
				applyForm.getCity(), applyForm.getAddress(),
				applyForm.getProvince(), applyForm.getDocumentImage()));
	}

	private void submitOrApply() {
		if (canApply) {
			validateAndSubmitForm();
		} else {
			requestApplication();
		}
	}

	/**
	 * The form's spinner and listeners are set up only when canApply is true; otherwise the
	 * section is hidden and its views stay unbound.
	 */
	private void updateApplySection() {
		View applyContainer = findViewById(2131362237);
		int visibility = canApply
				? View.VISIBLE
				: View.GONE;
		applyContainer.setVisibility(visibility);
		if (canApply) {
			populateCountrySpinner();

			bindSixthButton();
			bindFirstButton();
			bindSecondButton();
			bindThirdButton();
			bindSubmitButton();
			bindFourthButton();
			bindUploadButton();
			bindPhotoButton();
			bindImagePreview();
		}
	}

	/**
	 * True for null, empty or whitespace-only text, e.g. "   " has trimmed length 0.
	 */
	private boolean isBlank(String value) {
		return TextUtils.isEmpty(value)
				|| TextUtils.getTrimmedLength(value) == 0;
	}

	/**
	 * The email is checked first: it must match Patterns.EMAIL_ADDRESS, be non-blank and equal the
	 * confirm field exactly with case-sensitive equals. If not, both email fields turn red and the
	 * other fields are not read; otherwise every other check ORs into hasError, so all fields are
	 * read before a single failure toast.
	 */
	private void validateAndSubmitForm() {
		applyForm = new ApplyForm();
		boolean hasError = false;
		String holder = ((EditText) findViewById(2131362238)).getText()
				.toString();
		hasError |= this.isBlank(holder);
		applyForm.setAccountHolder(holder);
		String bankName = ((EditText) findViewById(2131362239)).getText()
				.toString();
		hasError |= this.isBlank(bankName);
		applyForm.setBankName(bankName);
		EditText emailEditText = (EditText) findViewById(2131362235);
		String emailText = emailEditText.getText().toString();
		EditText confirmEmailEditText = (EditText) findViewById(2131362231);
		String confirmEmailText = confirmEmailEditText.getText().toString();

		applyForm.setEmail(emailText);
		boolean validEmail = Patterns.EMAIL_ADDRESS.matcher(emailText)
				.matches();
		boolean isBlankEmail = isBlank(emailText);
		boolean sameEmail = emailText.equals(confirmEmailText);

		if (validEmail && !isBlankEmail && sameEmail) {
			int accountType;
			switch (((RadioGroup) findViewById(2131362230))
					.getCheckedRadioButtonId()) {
				case 2131362236 :
					accountType = 2;
					break;
				case 2131362222 :
					accountType = 1;
					break;
				default :
					hasError = true;
					accountType = 0;
			}
			applyForm.setAccountType(accountType);

			int countryPosition = ((Spinner) findViewById(2131362233))
					.getSelectedItemPosition();
			// Position 0 is the placeholder, so only 1 to size-1 counts as a choice: with 5
			// entries, positions 1 to 4 pass, and an invalid position of -1 fails.
			if ((countryPosition >= countryCodes.size())
					|| (countryPosition <= 0)) {
				hasError = true;
			} else {
				CountryCodeDataEntity countryData = (CountryCodeDataEntity) countryCodes
						.get(countryPosition);
				applyForm.setCountryCode(countryData.getKey());

				// A chosen entry with a blank key also fails.
				hasError |= isBlank(countryData.getKey());
			}
			String city = ((EditText) findViewById(2131362224)).getText()
					.toString();
			hasError |= isBlank(city);
			applyForm.setCity(city);

			String province = ((EditText) findViewById(2131362226)).getText()
					.toString();

			hasError |= isBlank(province);
			applyForm.setProvince(province);

			String swiftCode = ((EditText) findViewById(2131362245)).getText()
					.toString();

			hasError |= isBlank(swiftCode);
			applyForm.setSwiftCode(swiftCode);

			String address = ((EditText) findViewById(2131362228)).getText()
					.toString();

			hasError |= isBlank(address);
			applyForm.setAddress(address);

			// A photo is required; without imageUri the form fails here.
			hasError |= (imageUri == null);
			if (hasError) {
				// One toast covers any failing field besides the email.
				showUploadFailed();
				return;
			}
			// Image file is not null here
			Glide.with(this).as(byte[].class).load(imageUri)
					.encodeFormat(Bitmap.CompressFormat.JPEG).encodeQuality(80)
					.format(DecodeFormat.PREFER_RGB_565).downsample(DownsampleStrategy.AT_MOST)
					.override(720, 720).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
					.skipMemoryCache(true).into(new SimpleTarget<byte[]>() {
				@Override
				public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {
					// Glide has downsampled the image to fit within 720x720 and encoded it as JPEG
					// at quality 80 while skipping the memory cache. The bytes are stored, the
					// progress dialog is shown, and the ApplyCashTask callbacks dismiss it later.
					applyForm.setDocumentImage(resource);
					showDialogWithOptions(null, null, false);
					submitApplyCash();
				}

				@Override
				public void onLoadFailed(Drawable errorDrawable) {
					super.onLoadFailed(errorDrawable);
					// Decoding failed before any progress dialog was shown, so the same failure
					// toast is all that happens.
					showUploadFailed();
				}
			});
			// Returns so the email highlighting below runs only when the email check failed.
			return;

		}
		// Each field gets this activity as a TextWatcher; afterTextChanged removes it from both
		// fields on the next edit.
		emailEditText.setTextColor(Color.RED);
		emailEditText.addTextChangedListener(this);
		confirmEmailEditText.setTextColor(Color.RED);
		confirmEmailEditText.addTextChangedListener(this);
		showInvalidInputToast();
	}

	@Override
	public void onVideoAccepted(Uri uri) {

	}

	@Override
	public void onVideoDurationInvalid() {

	}

	@Override
	public void onImageEdited(Uri uri) {

	}

	@Override
	public void onCameraVideoInvalid() {

	}
}
