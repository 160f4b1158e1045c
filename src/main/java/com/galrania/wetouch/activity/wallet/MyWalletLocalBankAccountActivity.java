/*
 * Shows a wallet cash-out screen for a local bank account and, when no application exists yet,
 * collects the holder's details and three photos before sending a cash request. onCreate reads the
 * wallet snapshot from the launching Intent and starts a country-code request, and the form is
 * bound only once that request succeeds, so every bind method runs after mCountryCodeList is set.
 * A photo tap records a slot in mPickerTarget and opens a source dialog, and the ImagePicker
 * callbacks use that slot to store the chosen Uri and refresh its preview. Submitting either sends
 * a bare ApplyCashTask, or validates the form, encodes the three photos with Glide and sends them
 * with the details; a successful response opens the confirmation screen and closes this one.
 */
package com.galrania.wetouch.activity.wallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import app.imagepicker.ImagePicker;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.phone.CountryCodeTask;
import com.galrania.wetouch.webservice.task.phone.entity.CountryCodeDataEntity;
import com.galrania.wetouch.webservice.task.wallet.ApplyCashTask;
import com.galrania.wetouch.webservice.task.wallet.entity.BankItemEntity;
import com.galrania.wetouch.webservice.task.wallet.entity.DeductionItemEntity;
import com.galrania.wetouch.webservice.task.wallet.entity.MyWalletResponseEntity;
import com.galrania.wetouch.webservice.task.wallet.entity.PaymentItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * The activity is the listener for its own clicks, the photo source dialog, the image picker and
 * both web tasks, so every result comes back through the callbacks below.
 */
public class MyWalletLocalBankAccountActivity extends SessionActivity implements ImagePicker.PickerCallback,
        View.OnClickListener, ConfirmDialogFragment.ConfirmDialogListener, CountryCodeTask.CountryCodeResponseListener,
        ApplyCashTask.ApplyCashTaskListener {

    /**
     * Wallet snapshot from the launching Intent; it is assigned only in readIntentExtras.
     */
    private MyWalletResponseEntity mMyWalletResponseEntity;

    /**
     * Amount shown in the income summary, after mIncomePhoto.
     */
    private String mIncome;

    /**
     * Holds getMyIncomeCurrency and is written before both the income and the real income amounts.
     */
    private String mIncomePhoto;

    /**
     * Each photo Uri stays null until the picker returns one, and submitApply rejects the form
     * while any of the three is null.
     */
    private Uri mBankPhotoUri;

    private Uri mIdPhoto1Uri;

    private Uri mIdPhoto2Uri;

    /**
     * Amount after deductions, shown by bindRealIncome.
     */
    private String mRealIncome;

    /**
     * True when the bank payment item's isApplied flag is 0; it decides whether the details form
     * is shown and which request the submit button sends.
     */
    private boolean mIsNotApplied;

    private List<DeductionItemEntity> mDeductionItemList;

    private boolean mShowApplyCashButton;

    /**
     * Created on the first gallery or camera choice and then reused, so activity and permission
     * results can be forwarded to the same instance.
     */
    private ImagePicker mImagePicker;

    /**
     * Photo slot the next picker result belongs to; the choose methods set it before the dialog
     * opens, and onImagesPicked and onCameraImageCaptured read it.
     */
    private int mPickerTarget;

    /**
     * Slot tags for mPickerTarget; uploadImage also reuses them to tag its three encodes.
     */
    private static final int PICKER_TARGET_ID_PHOTO_1 = 1;

    private static final int PICKER_TARGET_ID_PHOTO_2 = 2;

    private static final int PICKER_TARGET_BANK_PHOTO = 3;

    /**
     * Order matches the bank spinner's positions, which submitApply uses to look up the chosen
     * bank's code.
     */
    private List<BankItemEntity> mBankItemList;

    /**
     * Filled by onCountryCodeResponseSuccess; its positions match the country spinner entries one
     * for one.
     */
    private List<CountryCodeDataEntity> mCountryCodeList;

    /**
     * Built anew on each full submit, filled first with the text fields and then with the photo
     * bytes as each Glide request completes.
     */
    private ApplyDataEntity mApplyData;

    /**
     * Counts the photo encodes still outstanding; it is only counted down and polled, never
     * awaited, so the main thread does not block on it.
     */
    private CountDownLatch mLatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the enter animation; finish() sets the matching exit animation.
        overridePendingTransition(R.anim.translate_to_0_anim, R.anim.translate_to_100_anim);
        readIntentExtras();
        setContentView(R.layout.activity_my_wallet_local_bank_account);
        setStateViewId(R.id.my_wallet_local_bank_account_container);
        bindToolbar();
        // The container starts in its empty state and is switched to the content only by
        // onCountryCodeResponseSuccess.
        showEmptyState();
        // The whole form depends on this request: only its success path calls bindContentView, so
        // after a network or server error the content is never bound.
        loadCountryCodes();
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() so it replaces the default exit transition.
        overridePendingTransition(R.anim.no_translate_to_0_anim, R.anim.no_translate_to_100_anim);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Expects the caller to supply this extra together with a bank payment item, since
            // both are dereferenced below without null checks.
            mMyWalletResponseEntity = (MyWalletResponseEntity) intent
                    .getSerializableExtra("INPUT_MY_WALLET_RESPONSE_ENTITY");
            mIncome = mMyWalletResponseEntity.getMyIncome();
            mIncomePhoto = mMyWalletResponseEntity.getMyIncomeCurrency();
            PaymentItemEntity paymentItemEntity = mMyWalletResponseEntity.getBankPaymentItemEntity();
            // An isApplied of 0 means no application yet; any other value hides the details form.
            mIsNotApplied = paymentItemEntity.getIsApplied() == 0;
            mRealIncome = paymentItemEntity.getRealIncome();
            mDeductionItemList = paymentItemEntity.getDeductionItemEntityList();
            mShowApplyCashButton = mMyWalletResponseEntity.getApplyCash() == 1;
            mBankItemList = mMyWalletResponseEntity.getBankItemList();
        }
    }

    private void bindToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Runs once, after the country codes arrive; the status part wires the spinners and photo
     * views only when mIsNotApplied, while the amounts and the submit button are bound in every
     * case.
     */
    private void bindContentView() {
        bindApplyStatus();
        bindIncomeSummary();
        bindDeductions();
        bindRealIncome();
        bindSubmitButton();
    }

    private void bindApplyStatus() {
        View statusView = findViewById(R.id.my_wallet_local_bank_account_status);
        // After an application exists the screen shows only the amounts and the submit button, and
        // none of the form views get listeners.
        statusView.setVisibility(mIsNotApplied ? View.VISIBLE : View.GONE);
        if (mIsNotApplied) {
            setupCountrySpinner();
            bindIdPhoto1Button();
            bindIdPhoto1();
            bindIdPhoto2Button();
            bindIdPhoto2();
            bindBankPhotoButton();
            bindBankPhoto();
            setupBankSpinner();
        }
    }

    /**
     * Labels each entry with its value; a null or empty list leaves the spinner without an
     * adapter.
     */
    private void setupCountrySpinner() {
        if (mCountryCodeList != null && !mCountryCodeList.isEmpty()) {
            int preSelection = 0;
            List<String> adapterList = new ArrayList<>();
            for (int i = 0; i < mCountryCodeList.size(); i++) {
                CountryCodeDataEntity countryCodeDataEntity = mCountryCodeList.get(i);
                adapterList.add(countryCodeDataEntity.getValue());
                // find index of "tw" and preselect it in spinner
                if ("TW".equalsIgnoreCase(countryCodeDataEntity.getKey())) {
                    // If several keys match, the last one wins; with no match the first entry,
                    // index 0, stays selected.
                    preSelection = i;
                }
            }
            Spinner spinner = (Spinner) findViewById(R.id.my_wallet_local_bank_account_country);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, adapterList);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
            spinner.setSelection(preSelection);
        }
    }

    /**
     * No preselection is made, so the first bank shows; position i maps back to
     * mBankItemList.get(i) in submitApply.
     */
    private void setupBankSpinner() {
        if (mBankItemList != null && !mBankItemList.isEmpty()) {
            List<String> adapterList = new ArrayList<>();
            for (int i = 0; i < mBankItemList.size(); i++) {
                BankItemEntity bankItemEntity = mBankItemList.get(i);
                adapterList.add(bankItemEntity.getName());
            }
            Spinner spinner = (Spinner) findViewById(R.id.my_wallet_local_bank_account_bank);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, adapterList);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
        }
    }

    private void bindIdPhoto1Button() {
        View button = findViewById(R.id.my_wallet_local_bank_account_id_photo_1_title);
        button.setOnClickListener(this);
    }

    /**
     * Loads the chosen photo, resized to at most 640x360, into the preview and makes it visible;
     * with no Uri the view keeps its visibility, but the click listener is set either way so
     * tapping the preview reopens the source dialog.
     */
    private void bindIdPhoto1() {
        SimpleDraweeView idPhoto1View = (SimpleDraweeView) findViewById(R.id.my_wallet_local_bank_account_id_photo_1);
        if (mIdPhoto1Uri != null) {
            ImageRequest fetchImageRequest = ImageRequestBuilder.newBuilderWithSource(mIdPhoto1Uri)
                    .setResizeOptions(ResizeOptions.forDimensions(640, 360)).build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            // Handing Fresco the old controller lets it reuse that controller when the photo
            // changes instead of building a fresh one.
            PipelineDraweeControllerBuilder newController = controllerBuilder.setOldController(idPhoto1View.getController());
            newController.setImageRequest(fetchImageRequest);
            DraweeController controller = newController.build();
            idPhoto1View.setController(controller);
            idPhoto1View.setVisibility(View.VISIBLE);
        }
        idPhoto1View.setOnClickListener(this);
    }

    private void bindIdPhoto2Button() {
        View button = findViewById(R.id.my_wallet_local_bank_account_id_photo_2_title);
        button.setOnClickListener(this);

    }

    /**
     * Same steps as bindIdPhoto1, for the second ID photo's preview.
     */
    private void bindIdPhoto2() {
        SimpleDraweeView idPhoto2View = (SimpleDraweeView) findViewById(R.id.my_wallet_local_bank_account_id_photo_2);
        if (mIdPhoto2Uri != null) {
            ImageRequest fetchImageRequest = ImageRequestBuilder.newBuilderWithSource(mIdPhoto2Uri)
                    .setResizeOptions(ResizeOptions.forDimensions(640, 360)).build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            PipelineDraweeControllerBuilder newController = controllerBuilder.setOldController(idPhoto2View.getController());
            newController.setImageRequest(fetchImageRequest);
            DraweeController controller = newController.build();
            idPhoto2View.setController(controller);
            idPhoto2View.setVisibility(View.VISIBLE);
        }
        idPhoto2View.setOnClickListener(this);
    }

    private void bindIncomeSummary() {
        TextView tvIncome = (TextView) findViewById(R.id.my_wallet_local_bank_account_income);
        // For example values "A" and "12" give "A 12"; a null value is printed as "null".
        String income = String.format(Locale.US, "%s %s", mIncomePhoto, mIncome);
        tvIncome.setText(income);
    }

    private void bindBankPhotoButton() {
        View button = findViewById(R.id.my_wallet_local_bank_account_bank_from);
        button.setOnClickListener(this);
    }

    /**
     * Same steps as bindIdPhoto1, for the bank photo's preview.
     */
    private void bindBankPhoto() {
        SimpleDraweeView bankPhotoView = (SimpleDraweeView) findViewById(R.id.my_wallet_local_bank_account_bank_photo);
        if (mBankPhotoUri != null) {
            ImageRequest fetchImageRequest = ImageRequestBuilder.newBuilderWithSource(mBankPhotoUri)
                    .setResizeOptions(ResizeOptions.forDimensions(640, 360)).build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            PipelineDraweeControllerBuilder newController = controllerBuilder.setOldController(bankPhotoView.getController());
            newController.setImageRequest(fetchImageRequest);
            DraweeController controller = newController.build();
            bankPhotoView.setController(controller);
            bankPhotoView.setVisibility(View.VISIBLE);
        }
        bankPhotoView.setOnClickListener(this);
    }

    /**
     * Rebuilds the deduction rows from scratch each call; removeAllViews keeps repeated calls from
     * stacking duplicate rows, and an empty or null list hides the section.
     */
    private void bindDeductions() {
        LinearLayout deductionLayout = (LinearLayout) findViewById(R.id.my_wallet_local_bank_account_deductions);
        if (mDeductionItemList == null || mDeductionItemList.isEmpty()) {
            deductionLayout.setVisibility(View.GONE);
        } else {
            deductionLayout.setVisibility(View.VISIBLE);
            deductionLayout.removeAllViews();
            for (DeductionItemEntity deductionItem : mDeductionItemList) {
                // Inflated against the layout but not attached, so the row gets the right layout
                // params before addView.
                View customView = getLayoutInflater().inflate(R.layout.list_item_list_item, deductionLayout, false);
                TextView titleView = (TextView) customView.findViewById(R.id.list_item_title);
                titleView.setText(deductionItem.getName());
                TextView valueView = (TextView) customView.findViewById(R.id.list_item_value);
                // String.valueOf shows the value as it is, with no currency prefix or number
                // formatting.
                valueView.setText(String.valueOf(deductionItem.getValue()));
                deductionLayout.addView(customView);
            }
            deductionLayout.requestLayout();
        }
    }

    private void bindRealIncome() {
        TextView tvIncome = (TextView) findViewById(R.id.my_wallet_local_bank_account_real_income);
        String realIncome = String.format(Locale.US, "%s %s", mIncomePhoto, mRealIncome);
        tvIncome.setText(realIncome);
    }

    private void bindSubmitButton() {
        View button = findViewById(R.id.my_wallet_local_bank_account_request_submit);
        button.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow closes the screen, running the exit animation in finish().
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onImagesPicked(List<Uri> list) {
        // Only the first Uri is used; a null or empty list changes nothing.
        if (list != null && !list.isEmpty()) {
            Uri imagePath = list.get(0);
            // The slot recorded before the dialog opened decides which photo is replaced; any
            // other value is ignored.
            switch (mPickerTarget) {
                case PICKER_TARGET_ID_PHOTO_1:
                    mIdPhoto1Uri = Uri.parse(imagePath.toString());
                    // Rebinding refreshes the preview with the new Uri and keeps both click
                    // listeners in place.
                    bindIdPhoto1Button();
                    bindIdPhoto1();
                    break;

                case PICKER_TARGET_ID_PHOTO_2:
                    mIdPhoto2Uri = Uri.parse(imagePath.toString());
                    bindIdPhoto2Button();
                    bindIdPhoto2();
                    break;

                case PICKER_TARGET_BANK_PHOTO:
                    mBankPhotoUri = Uri.parse(imagePath.toString());
                    bindBankPhotoButton();
                    bindBankPhoto();
                    break;
            }
        }
    }

    @Override
    public void onPickStarted() {
        // no op
    }

    @Override
    public void onCameraImageCaptured(Uri fileUri) {
        // Same slot routing as onImagesPicked, for a photo taken with the camera.
        switch (mPickerTarget) {
            case PICKER_TARGET_ID_PHOTO_1:
                mIdPhoto1Uri = Uri.parse(fileUri.toString());
                bindIdPhoto1Button();
                bindIdPhoto1();
                break;

            case PICKER_TARGET_ID_PHOTO_2:
                mIdPhoto2Uri = Uri.parse(fileUri.toString());
                bindIdPhoto2Button();
                bindIdPhoto2();
                break;

            case PICKER_TARGET_BANK_PHOTO:
                mBankPhotoUri = Uri.parse(fileUri.toString());
                bindBankPhotoButton();
                bindBankPhoto();
                break;
        }

    }

    @Override
    public void onCameraVideoInvalid() {
        // no op
    }

    @Override
    public void onImageEdited(Uri fileUri) {
        // no op
    }

    @Override
    public void onVideoAccepted(Uri fileUri) {
        // no op
    }

    @Override
    public void onVideoDurationInvalid() {
        // no op
    }

    /**
     * Gallery choice from the photo source dialog; the picker is created on first use with this
     * activity as both host and callback.
     */
    @Override
    public void onPrimaryAction() {
        if (mImagePicker == null) {
            mImagePicker = new ImagePicker(this, this, false);
        }
        mImagePicker.openGallery(false);
    }

    /**
     * Camera choice from the photo source dialog, using the same lazily created picker.
     */
    @Override
    public void onSecondaryAction() {
        if (mImagePicker == null) {
            mImagePicker = new ImagePicker(this, this, false);
        }
        mImagePicker.openCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the picker can turn the gallery or camera result into its callbacks; before
        // any picker exists nothing is forwarded.
        super.onActivityResult(requestCode, resultCode, data);
        if (mImagePicker != null) {
            mImagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the picker as well, since opening the camera or gallery may
        // first ask for a permission.
        if (mImagePicker != null) {
            mImagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each choose method only records the slot and opens the same dialog; the FromPreview variants
     * act exactly like the title-button ones.
     */
    private void chooseIdPhoto1() {
        mPickerTarget = PICKER_TARGET_ID_PHOTO_1;
        showPhotoSourceDialog();
    }

    private void chooseIdPhoto2() {
        mPickerTarget = PICKER_TARGET_ID_PHOTO_2;
        showPhotoSourceDialog();
    }

    private void chooseBankPhoto() {
        mPickerTarget = PICKER_TARGET_BANK_PHOTO;
        showPhotoSourceDialog();
    }

    private void chooseIdPhoto1FromPreview() {
        mPickerTarget = PICKER_TARGET_ID_PHOTO_1;
        showPhotoSourceDialog();
    }

    private void chooseIdPhoto2FromPreview() {
        mPickerTarget = PICKER_TARGET_ID_PHOTO_2;
        showPhotoSourceDialog();
    }

    private void chooseBankPhotoFromPreview() {
        mPickerTarget = PICKER_TARGET_BANK_PHOTO;
        showPhotoSourceDialog();
    }

    /**
     * Dismissing the dialog leaves mPickerTarget as it was; the next choose call overwrites it.
     */
    @Override
    public void onDismiss() {
        // no op
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Views with ids not listed here do nothing on click.
        switch (viewId) {
            case R.id.my_wallet_local_bank_account_id_photo_1_title:
                chooseIdPhoto1();
                break;

            case R.id.my_wallet_local_bank_account_id_photo_2_title:
                chooseIdPhoto2();
                break;

            case R.id.my_wallet_local_bank_account_bank_from:
                chooseBankPhoto();
                break;

            case R.id.my_wallet_local_bank_account_id_photo_1:
                chooseIdPhoto1FromPreview();
                break;

            case R.id.my_wallet_local_bank_account_id_photo_2:
                chooseIdPhoto2FromPreview();
                break;

            case R.id.my_wallet_local_bank_account_bank_photo:
                chooseBankPhotoFromPreview();
                break;

            case R.id.my_wallet_local_bank_account_request_submit:
                onSubmitClicked();
                break;
        }

    }

    private void onSubmitClicked() {
        // Before an application exists the full form is sent; afterwards a bare request goes out
        // without details.
        if (mIsNotApplied) {
            submitApply();
        } else {
            applyCashWithoutDetails();
        }
    }

    /**
     * Checks every field in one pass, gathering the outcome in isAnyFieldEmpty so one toast covers
     * all gaps, then starts the three photo encodes; the request itself is sent from uploadImage
     * once all three finish.
     */
    private void submitApply() {
        mApplyData = new ApplyDataEntity();
        boolean isAnyFieldEmpty = false;

        Spinner countrySpinner = (Spinner)findViewById(R.id.my_wallet_local_bank_account_country);
        // The spinner position indexes mCountryCodeList directly, because setupCountrySpinner
        // added one entry per list item in the same order.
        int spinnerPos = countrySpinner.getSelectedItemPosition();

        if (spinnerPos < mCountryCodeList.size()) {
            CountryCodeDataEntity item = mCountryCodeList.get(spinnerPos);
            final String code = item.getKey();
            mApplyData.setCountryCode(code);
            // A blank key counts as an empty field even though the spinner still shows a label for
            // it.
            isAnyFieldEmpty |= isBlank(item.getKey());
        } else {
            isAnyFieldEmpty = true;
        }

        EditText nameEditText = (EditText)findViewById(R.id.my_wallet_local_bank_account_name);
        final String name = nameEditText.getText().toString();
        // The |= keeps an earlier empty result true, so a later filled field cannot clear it.
        isAnyFieldEmpty |= isBlank(name);
        mApplyData.setName(name);

        EditText idNumberEditText = (EditText)findViewById(R.id.my_wallet_local_bank_account_id_number);
        final String idNumber = idNumberEditText.getText().toString();
        isAnyFieldEmpty |= isBlank(idNumber);
        mApplyData.setIdNumber(idNumber);

        EditText addressEditText = (EditText)findViewById(R.id.my_wallet_local_bank_account_address);
        final String address = addressEditText.getText().toString();
        isAnyFieldEmpty |= isBlank(address);
        mApplyData.setAddress(address);

        EditText phoneEditText = (EditText)findViewById(R.id.my_wallet_local_bank_account_phone);
        final String phone = phoneEditText.getText().toString();
        isAnyFieldEmpty |= isBlank(phone);
        mApplyData.setBankAccName(phone);

        spinnerPos = ((Spinner)findViewById(R.id.my_wallet_local_bank_account_bank)).getSelectedItemPosition();
        // Same position lookup as for the country, against the bank list built by
        // setupBankSpinner.
        if (mBankItemList != null && spinnerPos < mBankItemList.size()) {
            BankItemEntity item = mBankItemList.get(spinnerPos);
            final String code = item.getCode();
            mApplyData.setBankCode(code);
            isAnyFieldEmpty |= isBlank(item.getCode());
        } else {
            isAnyFieldEmpty = true;
        }

        EditText bankAccountIdEditText = (EditText) findViewById(R.id.my_wallet_local_bank_account_account_id);
        final String bankAccountId = bankAccountIdEditText.getText().toString();
        isAnyFieldEmpty |= isBlank(bankAccountId);
        mApplyData.setBankAccId(bankAccountId);

        EditText bankBranchEditText = (EditText) findViewById(R.id.my_wallet_local_bank_account_branch);
        final String bankBranch =  bankBranchEditText.getText().toString();
        isAnyFieldEmpty |= isBlank(bankBranch);
        mApplyData.setBankBranch(bankBranch);

        // All three photos are required before anything is sent.
        if(mBankPhotoUri == null || mIdPhoto1Uri == null || mIdPhoto2Uri == null){
            isAnyFieldEmpty = true;
        }

        if (isAnyFieldEmpty) {
            showInputError();
            return;
        }

        // The count of 3 matches the three uploadImage calls below; the request is sent when the
        // count reaches 0, so the two must change together.
        mLatch = new CountDownLatch(3);
        // The first argument is only a tag: onResourceReady maps tag 1 to bankPhotoFile, 2 to
        // idPhoto1File and 3 to idPhoto2File, so each Uri's bytes land in the field named after
        // that Uri.
        uploadImage(PICKER_TARGET_ID_PHOTO_1, mBankPhotoUri);
        uploadImage(PICKER_TARGET_ID_PHOTO_2, mIdPhoto1Uri);
        uploadImage(PICKER_TARGET_BANK_PHOTO, mIdPhoto2Uri);
    }

    /**
     * Carries the form values and encoded photos from submitApply to submitApplyCashWithData
     * across the asynchronous Glide loads.
     */
    private static class ApplyDataEntity implements Serializable {

        private String countryCode;

        private String name;

        private String idNumber;

        private String address;

        private String bankCode;

        private String bankAccId;

        private String bankAccName;

        private String bankBranch;

        /**
         * JPEG bytes set by uploadImage; each stays null until its encode finishes.
         */
        private byte[] idPhoto1File;

        private byte[] idPhoto2File;

        private byte[] bankPhotoFile;

        String getAddress() {
            return address;
        }

        String getBankAccId() {
            return bankAccId;
        }

        String getBankAccName() {
            return bankAccName;
        }

        String getBankBranch() {
            return bankBranch;
        }

        String getBankCode() {
            return bankCode;
        }

        byte[] getBankPhotoFile() {
            return bankPhotoFile;
        }

        String getCountryCode() {
            return countryCode;
        }

        String getIdNumber() {
            return idNumber;
        }

        byte[] getIdPhoto1File() {
            return idPhoto1File;
        }

        byte[] getIdPhoto2File() {
            return idPhoto2File;
        }

        public String getName2() {
            return name;
        }

        void setAddress(String address) {
            this.address = address;
        }

        void setBankAccId(String bankAccId) {
            this.bankAccId = bankAccId;
        }

        void setBankAccName(String bankAccName) {
            this.bankAccName = bankAccName;
        }

        void setBankBranch(String bankBranch) {
            this.bankBranch = bankBranch;
        }

        void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        void setBankPhotoFile(byte[] bankPhotoFile) {
            this.bankPhotoFile = bankPhotoFile;
        }

        void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        void setIdPhoto1File(byte[] idPhoto1File) {
            this.idPhoto1File = idPhoto1File;
        }

        void setIdPhoto2File(byte[] idPhoto2File) {
            this.idPhoto2File = idPhoto2File;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * TextUtils.isEmpty covers null and zero length, and getTrimmedLength makes text such as three
     * spaces count as blank too.
     */
    private boolean isBlank(String string) {
        return TextUtils.isEmpty(string) || TextUtils.getTrimmedLength(string) == 0;
    }

    /**
     * Has Glide decode the image within 720x720, re-encode it as JPEG at quality 80 and hand back
     * the bytes; the three results arrive asynchronously and in any order, which is why each
     * carries its index.
     */
    private void uploadImage(final int index, Uri imageUri){
        final CountDownLatch latch = mLatch;
        Glide.with(this)
                .as(byte[].class)
                .load(imageUri)
                .encodeFormat(Bitmap.CompressFormat.JPEG)
                .encodeQuality(80)
                .format(DecodeFormat.PREFER_RGB_565)
                .downsample(DownsampleStrategy.AT_MOST)
                .override(720, 720)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(true)
                .into(
                        new SimpleTarget<byte[]>() {

                            @Override
                            public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {
                                if (latch != mLatch) {
                                    return;
                                }
                                // Stores the bytes according to the tag passed in submitApply; an
                                // unknown tag stores nothing but still counts down.
                                switch (index) {
                                    case PICKER_TARGET_ID_PHOTO_1:
                                        mApplyData.setBankPhotoFile(resource);
                                        break;
                                    case PICKER_TARGET_ID_PHOTO_2:
                                        mApplyData.setIdPhoto1File(resource);
                                        break;
                                    case PICKER_TARGET_BANK_PHOTO:
                                        mApplyData.setIdPhoto2File(resource);
                                        break;
                                    default:
                                        break;
                                }
                                // The first two completions only count down; the one that brings
                                // the count to 0 shows the dialog that the task callbacks later
                                // dismiss and sends the request once.
                                mLatch.countDown();
                                if (mLatch.getCount() == 0) {
                                    showDialogWithOptions(null, null, false);
                                    submitApplyCashWithData();
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                showInputError();
                            }
                        }
                );
    }

    private void applyCashWithoutDetails() {
        startApplyCashTask();
    }

    private void startApplyCashTask() {
        // Sends only the value 1 with no details; the detailed request uses the other constructor
        // in submitApplyCashWithData.
        ApplyCashTask applyCashTask = new ApplyCashTask(this, 1, null);
        executeLegacyTask(applyCashTask);
    }

    private void loadCountryCodes() {
        CountryCodeTask task = new CountryCodeTask(this, CountryCodeTask.CodeType.COUNTRY_CODE);
        executeLegacyTask(task);
    }

    private void submitApplyCashWithData() {
        // Reads everything from mApplyData, so it must run only after all three encodes have
        // filled the photo fields.
        ApplyCashTask task = new ApplyCashTask(this,
                mApplyData.getCountryCode(), mApplyData.getName2(), mApplyData.getIdNumber(), mApplyData.getAddress(),
                mApplyData.getBankCode(), mApplyData.getBankBranch(), mApplyData.getBankAccId(), mApplyData.getBankAccName(),
                mApplyData.getBankPhotoFile(), mApplyData.getIdPhoto1File(), mApplyData.getIdPhoto2File());
        executeLegacyTask(task);
    }

    private void showInputError() {
        Toast.makeText(this, R.string.my_wallet_local_bank_account_error_input_incomplete, Toast.LENGTH_SHORT).show();
    }

    private void showPhotoSourceDialog() {
        // The activity implements ConfirmDialogListener, whose onPrimaryAction opens the gallery
        // and onSecondaryAction the camera.
        ConfirmDialogFragment photoDialog = new ConfirmDialogFragment();
        photoDialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getCanonicalName());
    }

    private void openConfirmActivity() {
        Intent intent = new Intent(this, MyWalletRequestCashConfirmActivity.class);
        startActivity(intent);
    }

    @Override
    public void onApplyCashTaskNetworkError(ErrorType errorType) {
        // Dismisses the dialog shown before sending; the form keeps its values, so the user can
        // submit again.
        dismissDialog();
        showError(errorType, true);
    }

    @Override
    public void onApplyCashTaskResponseFailed(int errorType, String errorMessage) {
        dismissDialog();
        showToast(errorType, errorMessage);
    }

    @Override
    public void onApplyCashTaskResponseSuccess() {
        // Hides the keyboard before leaving; finish removes this screen, so going back from the
        // confirmation screen does not return to the submitted form.
        dismissDialog();
        hideKeyboard();
        openConfirmActivity();
        finish();
    }

    @Override
    public void onCountryCodeNetworkError(ErrorType errorType) {
        // Leaves the content unbound; the screen stays in its state view showing the error.
        hideLoadingView();
        showError(errorType, false);
    }

    @Override
    public void onCountryCodeError(int errorType, String errorMessage) {
        hideLoadingView();
        showToast(errorType, errorMessage);
    }

    @Override
    public void onCountryCodeResponseSuccess(List<CountryCodeDataEntity> countryCodeList) {
        // Stored before bindContentView, whose country spinner and later submitApply both read it.
        mCountryCodeList = countryCodeList;
        hideLoadingView();
        showStateView();
        bindContentView();
    }
}
