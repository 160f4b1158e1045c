/*
 * Edits the signed-in member's own profile on one scrolling form: six picture slots, an avatar
 * carousel, a voice clip with playback and seek, nickname, self-introduction, gender, location,
 * work, school and interest selections. The profile comes from ProfileManager's cache or a
 * ProfileTask request, and bindContentView then fills every section from it. Each picture change
 * runs upload, then AddPictureTask, DeletePictureTask or SortPictureTask, then InitTask, then
 * ProfileTask, and the last step rebinds the whole form. Location, work, school and gender are
 * edited in child activities whose results update both this profile and the cached one. The
 * toolbar check sends the brief and interests and then finishes.
 */
package com.galrania.wetouch.activity.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import app.binding.FormScreenBinding;
import app.binding.NicknameDialogBinding;
import app.imagepicker.ImagePicker;
import adapter.CardListAdapter;
import app.ui.gallery.InterestItem;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.AudioPlayer;
import com.galrania.wetouch.helper.AudioRecorder;
import com.galrania.wetouch.helper.BinaryUploadTask;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.ImageUploader;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.manager.ProfileManager;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.ListUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.image.upload.entity.UploadImageDataEntity;
import com.galrania.wetouch.webservice.task.login.InitTask;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.profile.AddPictureTask;
import com.galrania.wetouch.webservice.task.profile.DeletePictureTask;
import com.galrania.wetouch.webservice.task.profile.EditNicknameTask;
import com.galrania.wetouch.webservice.task.profile.EditProfileTask;
import com.galrania.wetouch.webservice.task.profile.HideAvatarTask;
import com.galrania.wetouch.webservice.task.profile.ProfileTask;
import com.galrania.wetouch.webservice.task.profile.SetAudioTask;
import com.galrania.wetouch.webservice.task.profile.SortPictureTask;
import com.galrania.wetouch.webservice.task.profile.entity.InterestEntity;
import com.galrania.wetouch.webservice.task.profile.entity.PictureEntity;
import com.galrania.wetouch.webservice.task.profile.entity.ProfileDataEntity;
import com.galrania.wetouch.webservice.task.profile.entity.SortPictureEntity;
import com.galrania.wetouch.webservice.task.share.ShareTask;
import com.galrania.wetouch.webservice.task.share.entity.ShareDataEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

/**
 * Acts as the listener for every web task, dialog fragment, picker, uploader and audio callback it
 * starts, so each request is built with this and its outcome comes back to one of the onXxx
 * methods below.
 */
public class EditMyProfileActivity extends SessionActivity implements ProfileTask.ProfileResponseListener,
        EditProfileTask.EditProfileResponseListener, Toolbar.OnMenuItemClickListener, View.OnClickListener,
        UploadPhotoDialogFragment.UploadPhotoFragmentListener, EditPhotoDialogFragment.EditPhotoFragmentListener,
        ImagePicker.PickerCallback, ImageUploader.ImageCallback, AddPictureTask.AddPictureResponseListener,
        SortPictureTask.SortPictureResponseListener, DeletePictureTask.DeletePictureResponseListener,
        InitTask.InitResponseListener, ShareTask.ShareResponseListener, SetAudioTask.SetAudioTaskListener,
        BroadcastReceiverHelper.SetAudioListener, AudioPlayer.PlayerListener,
        EditNicknameTask.EditNicknameResponseListener, HideAvatarTask.HideAvatarResponseListener {

    /**
     * View binding inflated in onCreate; every bind method reads views through it, so none may run
     * before onCreate sets it.
     */
    private FormScreenBinding binding;

    /**
     * Image views for picture slots 0 to 5 in display order; index i shows the picture at index i
     * of the profile's picture list.
     */
    private final int[] pictureViewIds = {
            R.id.my_profile_avatar_default,
            R.id.my_profile_photo1,
            R.id.my_profile_photo2,
            R.id.my_profile_photo3,
            R.id.my_profile_audio,
            R.id.my_profile_photo4
    };

    /**
     * Tap targets for the same six slots, in the same order, so pictureClickIds[i] and
     * pictureViewIds[i] belong to slot i, and onClick passes i to selectPictureSlot.
     */
    private final int[] pictureClickIds = {
            R.id.my_profile_add_image_view,
            R.id.my_profile_add_image1_view,
            R.id.my_profile_add_image2_view,
            R.id.my_profile_add_image3_view,
            R.id.my_profile_add_image4_view,
            R.id.my_profile_add_image5_view
    };
    /**
     * Eight drawables shown in the avatar carousel; avatarIndex and the stored pic type count into
     * this list starting at 1.
     */
    private final List avatarIcons = com.galrania.wetouch.activity.profile.ListUtils.listOf(R.drawable.pfb_1, R.drawable.pfb_2, R.drawable.pfb_3,
                                                          R.drawable.pfb_4, R.drawable.pfb_5, R.drawable.pfb_6,
                                                          R.drawable.pfb_7, R.drawable.pfb_8);

    /**
     * Nickname shown in the header, set from the profile and replaced after a successful
     * EditNicknameTask.
     */
    private String nickname;
    /**
     * Set when a picture dialog fragment is shown and cleared in onDismiss, so a second tap cannot
     * stack another dialog on top.
     */
    private boolean dialogShowing;
    /**
     * Gender label built by bindGender and passed to the gender setting page as its current value.
     */
    private String genderText = "";

    /**
     * Visibility flags mirrored from the profile by the bind methods and changed by the setting
     * results; -1 and 0 get fixed labels, and any other value shows the stored name.
     */
    private int showLocation = -1;
    private int showWork = -1;
    private int showSchool = -1;
    /**
     * One-based carousel selection that is sent by HideAvatarTask and saved as the pic type on
     * success; -1 means no selection.
     */
    private int avatarIndex = -1;
    /**
     * True only while the user drags the seek bar, so onProgressChanged rewrites the time label
     * only for drags.
     */
    private boolean seeking;
    /**
     * Copied into avatarChanged when a picture is added; both flags are cleared after the
     * photo-change broadcast.
     */
    private boolean avatarPending;
    /**
     * When true, the next picture fetched after an Init reload sends a photo-change broadcast; set
     * by a delete at slot 0, by any sort, and by an add with avatarPending set.
     */
    private boolean avatarChanged;

    /**
     * Interest-key to selected-condition-sum snapshot taken the first time interests are bound;
     * saveProfile compares the current selections against it.
     */
    private LinkedHashMap interestConditions;
    /**
     * Kept so onDestroy can cancel an upload that is still running.
     */
    private BinaryUploadTask imageUploadHelper;
    private AudioPlayer audioHelper;
    /**
     * Picks gallery or camera images and needs permission and activity results forwarded to it
     * from this activity.
     */
    private ImagePicker permissionHelper;
    private ProfileDataEntity profile;

    /**
     * Chooses between the options dialog for an existing picture and the upload dialog for an
     * empty slot, and does nothing on a double tap. For example, with two pictures, slot 1 opens
     * options and slots 2 to 5 open upload.
     */
    private void selectPictureSlot(int slot) {
        if (!isDoubleClick()) {
            // The number of pictures decides whether a tapped slot is filled; ListUtils.size is
            // used rather than size() directly, so the list itself is not dereferenced here.
            int pictureSlot = ListUtils.size(profile.getPictureList());
            if (slot == 0) {
                boolean isMale = StringUtils.isMale(LoginManager.getInstance().getGender2());
                // Slot 0 passes the member's gender to whichever dialog it opens; the other slots
                // always pass false.
                if (pictureSlot != 0) {
                    showPictureOptionsDialog(slot, isMale);
                } else {
                    showAudioDialog(isMale);
                }
            } else if (pictureSlot <= slot) {
                showAudioDialog(false);
            } else {
                showPictureOptionsDialog(slot, false);
            }
        }
    }

    /**
     * Moves the player through stopped, playing and paused, and swaps the button icon to show the
     * next action. The state is set explicitly after each player call, so the next tap reads it
     * here.
     */
    private void toggleAudioPlayback() {
        // player states: 0 stopped, 1 playing, 2 paused
        int state = audioHelper.getState();
        // From stopped, playback restarts from the profile's audio path for this member.
        if (state == 0) {
            binding.chevronIcon.setImageResource(com.galrania.wetouch.R.drawable.pause);
            audioHelper.play(profile.getAudio(), profile.getMemberId());
            audioHelper.setState(1);
        } else if (state == 1) {
            binding.chevronIcon.setImageResource(com.galrania.wetouch.R.drawable.play);
            audioHelper.pause();
            audioHelper.setState(2);
        } else if (state == 2) {
            binding.chevronIcon.setImageResource(com.galrania.wetouch.R.drawable.pause);
            audioHelper.resume();
            audioHelper.setState(1);
        }
    }

    private void openSchoolSetting() {
        if (profile == null) {
            return;
        }
        openSchoolSettingIntent(profile.getSchoolName(), profile.getSchoolId(), showLocation, showWork, showSchool);
    }

    /**
     * Shows a blocking wait dialog that onShareResponseSuccess or a share error handler closes.
     */
    private void shareProfile() {
        showDialogWithOptions(null, getString(com.galrania.wetouch.R.string.please_wait), false);
        shareProfileTask();
    }

    /**
     * Confirms the carousel choice. It drops the first picture from the local list and redraws the
     * thumbnails when a carousel item is selected, sends the selection with hideAvatar, and finally
     * hides the carousel sheet.
     */
    private void saveAvatarChange() {
        if (avatarIndex > 0) {
            ListUtils.removeAt(profile.getPictureList(), 0);
            bindAvatarPictures();
        }
        hideAvatar();
        bindPictures(false);
    }

    private void openWorkSetting() {
        if (profile == null) {
            return;
        }
        openWorkSettingIntent(profile.getWork(), showLocation, showWork, showSchool);
    }

    /**
     * Registers an already uploaded image path with the profile; the result arrives in the
     * onAddPicture callbacks.
     */
    private void addPicture(String picturePath) {
        AddPictureTask task = new AddPictureTask(this, picturePath);
        executeLegacyTask(task);
    }

    /**
     * Deletes the picture at position by its server id. The guard covers only a missing or empty
     * list, so callers must pass an index inside the list.
     */
    private void deletePicture(int position) {
        if (profile != null && profile.getPictureList() != null && !profile.getPictureList().isEmpty()) {
            // Deleting the front picture marks the avatar as changed, so the Init reload that
            // follows broadcasts a photo change.
            avatarChanged = position == 0;
            DeletePictureTask task = new DeletePictureTask(this, ((PictureEntity) profile.getPictureList().get(position)).getId());
            executeLegacyTask(task);
        }
    }

    /**
     * A null brief means the brief is unchanged; the visibility flags and interest map are always
     * sent.
     */
    private void editBrief(String brief, int showLocation, int showWork, int showSchool, Map interestList) {
        EditProfileTask task = EditProfileTask.editBrief(this, brief, showLocation, showWork, showSchool, interestList);
        executeLegacyTask(task);
    }

    private void editNickname(String nickname) {
        EditNicknameTask task = new EditNicknameTask(this, nickname);
        executeTask(task);
    }

    /**
     * Sends the current avatarIndex, whatever value it holds at the time of the call; on success
     * onHideAvatarResponseSuccess stores it as the pic type.
     */
    private void hideAvatar() {
        HideAvatarTask task = new HideAvatarTask(this, avatarIndex);
        executeLegacyTask(task);
    }

    private void reloadInit() {
        InitTask task = new InitTask(this);
        executeLegacyTask(task);
    }

    private void loadProfile() {
        ProfileTask task = new ProfileTask(this);
        executeTask(task);
    }

    /**
     * Requests a share link for this member's profile; onShareResponseSuccess hands it to a share
     * intent.
     */
    private void shareProfileTask() {
        ShareTask task = new ShareTask(this, ShareTask.ShareType.PERSON, getMemberIdOrEmpty());
        executeLegacyTask(task);
    }

    /**
     * Moves the picture at position to the front and sends the full URL order. For example, [a, b,
     * c] with position 2 becomes [c, b, a]. The swap changes the profile's list in place before
     * the server answers.
     */
    private void sortPictures(int position) {
        // With nothing to reorder, the wait dialog opened by onDeletePhoto is closed here, because
        // no callback will arrive to close it.
        if (profile == null || profile.getPictureList() == null || profile.getPictureList().isEmpty()) {
            dismissDialog();
            return;
        }
        List<PictureEntity> list = profile.getPictureList();
        Collections.swap(list, 0, position);
        List<String> pictures = new ArrayList<>();
        for (PictureEntity pictureEntity : list) {
            pictures.add(pictureEntity.getUrl());
        }
        SortPictureTask task = new SortPictureTask(this, pictures);
        executeLegacyTask(task);
    }

    /**
     * A new upload replaces the field, so only the latest upload can be cancelled in onDestroy.
     */
    private void uploadImage(Uri imagePath) {
        imageUploadHelper = new BinaryUploadTask(this, this, imagePath);
        imageUploadHelper.start();
    }

    private void setDefaultPicture(int viewId) {
        ((FrescoImageView) findViewById(viewId)).setImageResource(com.galrania.wetouch.R.drawable.my_profile_image_background);
    }

    /**
     * Skips loading once the activity is finishing or destroyed, because late task callbacks can
     * still reach this method.
     */
    private void loadPicture(int viewId, String picturePath) {
        if (!isDestroyed() && !isFinishing()) {
            ((FrescoImageView) findViewById(viewId)).setImageUrl(picturePath).loadImageSource();
        }
    }

    /**
     * Passes the form's current scroll offset to the dialog along with the slot and gender flag.
     */
    private void showPictureOptionsDialog(int position, boolean isMale) {
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        int scrollY = binding.scrollView.getScrollY();
        EditPhotoDialogFragment.newInstance(position, isMale, scrollY).show(getSupportFragmentManager(), EditPhotoDialogFragment.class.getCanonicalName());
    }

    /**
     * Checks the record-audio permission and shows the recording dialog from its Kotlin callback.
     */
    private void showVoiceRecording() {
        AudioRecorder.INSTANCE.ensurePermission(this, unit -> showVoiceRecordingDialog(unit));
    }

    /**
     * Shows the upload fragment; the parameter is only forwarded to newInstance.
     */
    private void showAudioDialog(boolean nextWidth) {
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        UploadPhotoDialogFragment.newInstance(nextWidth).show(getSupportFragmentManager(), UploadPhotoDialogFragment.class.getCanonicalName());
    }

    /**
     * Switches the audio area between the record prompt, when there is no clip, and the player
     * row, when there is one. Click listeners are moved to whichever half is visible, so hidden
     * views do not respond.
     */
    private void bindAudio() {
        FormScreenBinding binding = this.binding;
        View containerView = binding.frameContainer;
        View contentView = binding.formContainer;
        View recordButton = binding.iconView;
        AppCompatImageView playButton = binding.chevronIcon;
        AppCompatSeekBar audioSeekBar = binding.seekBar;
        if (StringUtils.isEmpty(profile.getAudio())) {
            containerView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            containerView.setOnClickListener(this);
            playButton.setOnClickListener(null);
            recordButton.setOnClickListener(null);
        } else {
            containerView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            containerView.setOnClickListener(null);
            playButton.setOnClickListener(this);
            recordButton.setOnClickListener(this);
            playButton.setImageResource(R.drawable.play);
            // Formats whole minutes and two-digit seconds; for example, 75 seconds gives min = 15
            // and hour = 1, which prints as 1:15.
            int duration = profile.getAudioSec();
            int min = duration % 60;
            int hour = duration / 60;
            String title = String.format(Locale.US, "%d:%02d", hour, min);
            TextView titleView = binding.titleView;

            titleView.setText(title);
            // Seek bar units are milliseconds, so a 75 s clip gets a maximum of 75000.
            audioSeekBar.setMax(duration * 1000);
            audioSeekBar.setProgress(0);
            audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Programmatic progress updates from onProgressUpdate pass through here too;
                    // the flag limits label rewriting to user drags.
                    if (seeking) {
                        seekBar.setProgress(progress);
                        // Converts milliseconds to minutes:seconds; for example, 75000 gives
                        // (75000/1000/60)%60 = 1 and (75000/1000)%60 = 15, which prints 1:15.
                        String time = String.format(Locale.US, "%d:%02d", (progress / 1000 / 60) % 60, (progress / 1000) % 60);
                        binding.titleView.setText(time);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Pauses while dragging without calling setState, so the state stays 1 and
                    // onStopTrackingTouch knows to resume.
                    seeking = true;
                    if (audioHelper.getState() == 1) {
                        audioHelper.pause();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks to the dropped position in milliseconds before resuming, so playback
                    // continues from the new spot.
                    long position = seekBar.getProgress();
                    audioHelper.seekTo(position);
                    if (audioHelper.getState() == 1) {
                        audioHelper.resume();
                    }
                    seeking = false;
                }
            });
        }
    }

    /**
     * Request code 33 routes the result to onLocationResult.
     */
    private void openLocationSetting(String locationName, int showLocation, int showWork, int showSchool) {
        Intent intent = new Intent(this, EditMyProfileLocationSettingActivity.class);
        intent.putExtra("INTENT_INPUT_INT_SHOW_LOCATION", showLocation);
        intent.putExtra("INTENT_INPUT_STRING_SETTING_NAME", locationName);
        intent.putExtra("INTENT_INPUT_INT_SHOW_WORK", showWork);
        intent.putExtra("INTENT_INPUT_INT_SHOW_SCHOOL", showSchool);
        startActivityForResult(intent, 33);
    }

    /**
     * With changeAvatar true, shows the carousel sheet and sets up the carousel once; with false,
     * hides the sheet and removes scroll listeners.
     */
    private void bindPictures(boolean changeAvatar) {
        View bottomSheet = findViewById(R.id.my_profile_add_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.gallery_recycler_view);
        View addImageView = findViewById(R.id.my_profile_add_image_submit_button);
        if (changeAvatar) {
            bottomSheet.setVisibility(View.VISIBLE);
            // The adapter check makes the setup run only once each time the sheet opens, so
            // repeated calls neither reset the position nor stack listeners.
            if (recyclerView.getAdapter() == null) {
                // Selects the stored icon, or the first, until the first idle scroll records the
                // real choice.
                avatarIndex = 1;
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new InfiniteImageAdapter(avatarIcons));
                SnapHelper snapHelper = new LinearSnapHelper();
                snapHelper.attachToRecyclerView(recyclerView);
                int currentIndex = 0;
                // A stored pic type of 1 to 8 starts the carousel on that icon; 0 or less starts
                // it on the first.
                int type = LoginManager.getInstance().getPicType();
                if (type > 0) {
                    currentIndex = type - 1;
                    avatarIndex = type;
                }

                // start in the middle of the looping list so it can be scrolled both ways
                recyclerView.scrollToPosition(ListUtils.size(avatarIcons) * 10000 / 2 + currentIndex);

                // When scrolling stops, the snapped position modulo the icon count gives the icon.
                // For example, pic type 3 gives start position 8 * 10000 / 2 + 2 = 40002, and
                // 40002 % 8 = 2, so avatarIndex becomes 3 again.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            View view = snapHelper.findSnapView(layoutManager);

                            if (view != null) {
                                int position = layoutManager.getPosition(view);
                                int actual = position % avatarIcons.size();
                                if (position != RecyclerView.NO_POSITION) {
                                    avatarIndex = actual + 1;
                                }
                            }
                        }
                    }
                });
            }
            addImageView.setOnClickListener(this);
        } else {
            bottomSheet.setVisibility(View.GONE);
            recyclerView.clearOnScrollListeners();
            recyclerView.setOnFlingListener(null);
            recyclerView.setAdapter(null);
        }
    }

    /**
     * Request code 34; the school id and name go in as both the current key and value.
     */
    private void openSchoolSettingIntent(String schoolName, String schoolId, int showLocation, int showWork, int showSchool) {
        Intent intent = new Intent(this, EditMyProfileSchoolSettingActivity.class);
        intent.putExtra("INTENT_INPUT_INT_SHOW_LOCATION", showLocation);
        intent.putExtra("INTENT_INPUT_STRING_SETTING_NAME", schoolName);
        intent.putExtra("INTENT_INPUT_STRING_SETTING_SCHOOL_KEY", schoolId);
        intent.putExtra("INTENT_INPUT_STRING_SETTING_SCHOOL_VALUE", schoolName);
        intent.putExtra("INTENT_INPUT_INT_SHOW_WORK", showWork);
        intent.putExtra("INTENT_INPUT_INT_SHOW_SCHOOL", showSchool);
        startActivityForResult(intent, 34);
    }

    /**
     * The hint's "##" placeholder is replaced with the 250-character limit. An empty brief leaves
     * the field text unchanged.
     */
    private void bindBrief() {
        String str = profile.getBrief();
        TextView editText = binding.inputField;
        editText.setHint(getString(com.galrania.wetouch.R.string.self_introduction_hint).replaceAll("[#]{2}", String.valueOf(250)));
        if (!str.isEmpty()) {
            editText.setText(str);
        }
    }

    /**
     * Request code 31; the type extra tells onSettingResult which flag the returned integer
     * belongs to.
     */
    private void openSettingPage(String genderText, int showRadio, int showLocation, int showWork, int showSchool, EditMyProfileSettingActivity.Type type) {
        Intent intent = new Intent(this, EditMyProfileSettingActivity.class);
        intent.putExtra("INTENT_INPUT_STRING_SETTING_NAME", genderText);
        intent.putExtra("INTENT_INPUT_INTEGER_SHOW", showRadio);
        intent.putExtra("INTENT_INPUT_INTEGER_SHOW_LOCATION", showLocation);
        intent.putExtra("INTENT_INPUT_INTEGER_SHOW_WORK", showWork);
        intent.putExtra("INTENT_INPUT_INTEGER_SHOW_SCHOOL", showSchool);
        intent.putExtra("INTENT_INPUT_TYPE_SETTING", type);
        startActivityForResult(intent, 31);
    }

    /**
     * Only an all-digit gender of 0 (female) or 1 (male) gets a label. Any other value, such as
     * "2", "-1" or an empty string, leaves the label empty.
     */
    private void bindGender() {
        if (profile == null) {
            return;
        }
        binding.headerLayout.setOnClickListener(this);
        String gender = profile.getGender();
        TextView settingTitle = binding.headerTitle;

        if (StringUtils.isEmpty(gender) || !TextUtils.isDigitsOnly(gender)) {
            genderText = "";
        } else {
            int digit = Integer.parseInt(gender);
            switch (digit) {
                case 0:
                    genderText = getString(com.galrania.wetouch.R.string.female);
                    break;
                case 1:
                    genderText = getString(R.string.male);
                    break;
                default:
                    genderText = "";
                    break;
            }
        }
        settingTitle.setText(genderText);
    }

    /**
     * Request code 32 routes to onWorkResult.
     */
    private void openWorkSettingIntent(String workName, int showLocation, int showWork, int showSchool) {
        Intent intent = new Intent(this, EditMyProfileWorkSettingActivity.class);
        intent.putExtra("INTENT_INPUT_STRING_SETTING_NAME", workName);
        intent.putExtra("INTENT_INPUT_INT_SHOW_WORK", showWork);
        intent.putExtra("INTENT_INPUT_INT_SHOW_LOCATION", showLocation);
        intent.putExtra("INTENT_INPUT_INT_SHOW_SCHOOL", showSchool);
        startActivityForResult(intent, 32);
    }

    /**
     * The section stays hidden when there are no interests. Otherwise it shows one card built from
     * the interest list.
     */
    private void bindInterests() {
        View interestsLayout = binding.actionRow;
        interestsLayout.setVisibility(View.GONE);
        if (profile == null || profile.getMyInterestList() == null || profile.getMyInterestList().isEmpty()) {
            return;
        }

        List<InterestEntity> plist = profile.getMyInterestList();
        // The baseline is built only once, so later rebinds after a profile reload keep the first
        // snapshot. Each interest maps to the sum of its selected condition keys; for example,
        // selected keys 1 and 4 store 5.
        if (interestConditions == null) {
            long mode;
            interestConditions = new LinkedHashMap();
            if (plist != null) {
                for (InterestEntity entity : plist) {
                    mode = 0;
                    for (InterestEntity.InterestConditionEntity condition : entity.getCondition()) {
                        if (condition.getSelected() == 1) {
                            mode += condition.getConditionKey();
                        }
                    }
                    interestConditions.put(entity.getKey(), mode);
                }
            }
        }

        interestsLayout.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = binding.gridRecycler;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        List dataList = new ArrayList();
        dataList.add(new InterestItem(plist));
        recyclerView.setAdapter(new CardListAdapter(this, dataList));
    }

    /**
     * Copies the visibility flag from the profile and shows a fixed label for -1 or 0, or the
     * location name for any other value.
     */
    private void bindLocation() {
        if (profile == null) {
            return;
        }
        binding.cardLayout.setOnClickListener(this);
        String locationName = profile.getLocation();
        showLocation = profile.getShowLocation();
        TextView locationName2 = binding.nameView;
        switch (showLocation) {
            case -1:
                locationName2.setText(getString(2132017765));
                break;
            case 0:
                locationName2.setText(getString(com.galrania.wetouch.R.string.switch_show_and_all));
                break;
            default:
                locationName2.setText(locationName);
                break;
        }
    }

    private void bindNickname() {
        TextView nickname2 = binding.labelOne;
        nickname2.setText(nickname);
        nickname2.setOnClickListener(this);
    }

    /**
     * Requires profile to be set, because several bind steps read it without a null check. The
     * carousel is shown only when the stored pic type is above 0.
     */
    private void bindContentView() {
        inflateToolbarMenu();
        bindAvatarPictures();
        bindNickname();
        bindAudio();
        bindBrief();
        bindGender();
        bindLocation();
        bindWork();
        bindSchool();
        bindInterests();
        bindAddButton();
        bindPictures(LoginManager.getInstance().getPicType() > 0);
    }

    /**
     * Navigation runs onBackPressed, so leaving with the arrow also sends a pending avatar change.
     */
    private void bindToolbar() {
        Toolbar toolbar = binding.toolbar;
        toolbar.setTitle(R.string.profile);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.arrows_left_white);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        toolbar.setOnMenuItemClickListener(this);
    }

    /**
     * Placeholders fill all six slots when there is no list or the profile reports no uploaded
     * pictures. Otherwise slot i shows picture i, and any slot past the end of the list gets a
     * placeholder.
     */
    private void bindAvatarPictures() {
        List<PictureEntity> pictureList = profile.getPictureList();
        if (pictureList == null || !profile.isPicUpload()) {
            for (int viewId : pictureViewIds) {
                setDefaultPicture(viewId);
            }
        } else {
            for (int index = 0; index < pictureViewIds.length; index++) {
                if (ListUtils.isValidIndex(pictureList, index)) {
                    loadPicture(pictureViewIds[index], pictureList.get(index).getUrl());
                } else {
                    setDefaultPicture(pictureViewIds[index]);
                }
            }
        }

        // Tap listeners are attached in every case, so empty slots stay tappable and open the
        // upload dialog.
        for (int clickViewId : pictureClickIds) {
            findViewById(clickViewId).setOnClickListener(this);
        }
    }

    /**
     * Same pattern as bindLocation, applied to the school flag and school name.
     */
    private void bindSchool() {
        if (profile == null) {
            return;
        }
        binding.footerLayout.setOnClickListener(this);
        String schoolName = profile.getSchoolName();
        showSchool = profile.getShowSchool();
        TextView title2 = binding.footerTitle;

        switch (showSchool) {
            case -1:
                title2.setText(getString(2132017762));
                break;
            case 0:
                title2.setText(getString(com.galrania.wetouch.R.string.switch_show_and_all));
                break;
            default:
                title2.setText(schoolName);
                break;
        }
    }

    private void bindAddButton() {
        binding.submitButton.setOnClickListener(this);
    }

    /**
     * Clears the menu first, because bindContentView runs again after every profile reload and
     * would otherwise add the menu twice.
     */
    private void inflateToolbarMenu() {
        Toolbar toolbar = binding.toolbar;
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu._toolbar_2_check);
    }

    /**
     * Same pattern as bindLocation, applied to the work flag and work name.
     */
    private void bindWork() {
        if (profile == null) {
            return;
        }
        binding.bottomLayout.setOnClickListener(this);
        String workName = profile.getWork();
        showWork = profile.getShowWork();
        TextView title1 = binding.counterView;

        switch (showWork) {
            case -1:
                title1.setText(getString(2132017764));
                break;
            case 0:
                title1.setText(getString(com.galrania.wetouch.R.string.switch_show_and_all));
                break;
            default:
                title1.setText(workName);
                break;
        }
    }

    /**
     * Reports a change when the maps differ in size, in keys, or in the Long sum stored for any
     * key; two empty maps count as unchanged. For example, {"a": 5} against {"a": 3} returns true.
     */
    private boolean isInterestChanged(LinkedHashMap a, LinkedHashMap b) {
        if (a.isEmpty() && b.isEmpty()) {
            return false;
        }

        if (a.size() != b.size()) {
            return true;
        } else {
            Set<String> aKeySet = a.keySet();
            long aValue;
            long bValue;

            for (String key : aKeySet) {
                if (!b.containsKey(key)) {
                    return true;
                }

                aValue = ((Long) a.get(key));
                bValue = ((Long) b.get(key));

                if (aValue != bValue) {
                    return true;
                }
            }
        }
        return false;
    }

    private String getBriefText() {
        return binding.inputField.getText().toString();
    }

    /**
     * Builds the same key-to-sum map as the baseline, but from the selection state the interest
     * entities hold now, after the card list has been shown and edited.
     */
    private LinkedHashMap collectInterests() {
        List<InterestEntity> plist = profile.getMyInterestList();

        LinkedHashMap map = new LinkedHashMap();
        if (plist != null) {
            for (InterestEntity entity : plist) {
                long total = 0;
                for (InterestEntity.InterestConditionEntity condition : entity.getCondition()) {
                    if (condition.getSelected() == 1) {
                        total += condition.getConditionKey();
                    }
                }
                map.put(entity.getKey(), total);
            }
        }
        return map;
    }

    @Override
    public void onImagesPicked(List files) {
        dismissDialog();
    }

    @Override
    public void onPickStarted() {
        showDialogWithOptions(null, getString(com.galrania.wetouch.R.string.please_wait), false);
    }

    /**
     * Passes whether a profile is loaded, so the error display knows whether there is content on
     * screen.
     */
    @Override
    public void onImageFailed(String errorMessage) {
        dismissDialog();
        showError(ErrorType.UNKNOWN_ERROR, profile != null);
    }

    /**
     * Index 0 is ignored; for any other slot the picture is moved to the front through
     * sortPictures.
     */
    @Override
    public void onReplacePhoto(int index) {
        if (index == 0) {
            return;
        }
        showDialogWithOptions(null, getString(com.galrania.wetouch.R.string.please_wait), false);
        sortPictures(index);
    }

    /**
     * Runs deletePicture for the chosen slot behind a wait dialog.
     */
    @Override
    public void onDeletePhoto(int index) {
        showDialogWithOptions(null, getString(com.galrania.wetouch.R.string.please_wait), false);
        deletePicture(index);
    }

    @Override
    public void onCameraImageCaptured(Uri filePath) {

    }

    /**
     * Playback progress moves the seek bar and replaces the time label with the status text given
     * by the player.
     */
    @Override
    public void onProgressUpdate(int progress, int max, String status) {
        binding.chevronIcon.setImageResource(R.drawable.pause);
        binding.seekBar.setProgress(progress);
        binding.titleView.setText(status);
    }

    /**
     * Runs when a new recording is broadcast. It stores the new path and length, reloads the
     * player in the stopped state and redraws the audio row.
     */
    @Override
    public void onSetAudioSuccess(Intent data) {
        if (data != null) {
            String audioPath = data.getStringExtra("INTENT_STRING_AUDIO_PATH");
            int audioSec = data.getIntExtra("INTENT_INT_AUDIO_SEC", 0);
            if (profile != null && StringUtils.isNotEmpty(audioPath)) {
                profile.setAudio(audioPath);
                profile.setAudioSec(audioSec);
                audioHelper.prepare();
                audioHelper.setState(0);
                bindAudio();
            }
        }
    }

    /**
     * First step of adding a picture; onUploadSuccess continues with the server path.
     */
    @Override
    public void onImageEdited(Uri resultUri) {
        showDialogWithOptions(getString(com.galrania.wetouch.R.string.uploading), getString(com.galrania.wetouch.R.string.please_wait), false);
        uploadImage(resultUri);
    }

    @Override
    public void onCameraVideoInvalid() {}

    /**
     * Uses the server-side path from the upload result, not the local path.
     */
    @Override
    public void onUploadSuccess(String path, UploadImageDataEntity entity) {
        addPicture(entity.getImagePath());
    }

    @Override
    public void onTakePhoto() {
        permissionHelper.openCamera();
    }

    /**
     * Leaves the bar full and the label on the full length until the next play.
     */
    @Override
    public void onPlayCompleted() {
        audioHelper.setState(0);
        int duration = profile.getAudioSec();
        int min = duration % 60;
        int hour = duration / 60;
        String time = String.format(Locale.US, "%d:%02d", hour, min);
        binding.chevronIcon.setImageResource(R.drawable.play);
        binding.seekBar.setProgress(duration * 1000);
        binding.titleView.setText(time);
    }

    /**
     * Plays the reverse of the slide animation set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onVideoAccepted(Uri filePath) {}

    @Override
    public void onPickPhoto() {
        permissionHelper.openGallery(false);
    }

    @Override
    public void onPlayStopped() {
        audioHelper.setState(0);
    }

    /**
     * Returns null when no profile is loaded, an empty string for an index with no picture, and
     * otherwise the picture URL.
     */
    public String getPictureUrl(int index) {
        if (profile == null) {
            return null;
        }

        PictureEntity entity = (PictureEntity) ListUtils.getOrNull(profile.getPictureList(), index);
        if (entity == null) {
            return "";
        }

        return entity.getUrl();
    }

    /**
     * Every result goes to the image picker first, then request codes 31 to 34 go to the matching
     * setting handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissionHelper.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 31:
                onSettingResult(resultCode, data);
                break;
            case 32:
                onWorkResult(resultCode, data);
                break;
            case 33:
                onLocationResult(resultCode, data);
                break;
            case 34:
                onSchoolResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onAddPictureNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, profile != null);
    }

    @Override
    public void onAddPictureResponseError(int errorCode, String errorMessage) {
        dismissDialog();
        showToast(errorCode, errorMessage);
    }

    /**
     * Reloads Init and then the profile, so the new picture appears; the wait dialog stays open
     * until one of those callbacks closes it.
     */
    @Override
    public void onAddPictureResponseSuccess() {
        setResult(RESULT_OK);
        avatarChanged = avatarPending;
        reloadInit();
    }

    /**
     * Sends the carousel choice when it differs from the stored pic type, before leaving.
     */
    @Override
    public void onBackPressed() {
        if (avatarIndex != LoginManager.getInstance().getPicType()) {
            hideAvatar();
        }
        super.onBackPressed();
    }

    /**
     * Routes taps by view id (the form binding's views and the picture slots) to the audio
     * controls, share, nickname dialog, setting pages, picture slots, audio delete and carousel
     * confirm.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.formFrameContainer:
                onVoiceClick();
                break;
            case R.id.chevronIcon:
                toggleAudioPlayback();
                break;
            case R.id.submitButton:
                shareProfile();
                break;
            case R.id.bottomLayout:
                openWorkSetting();
                break;
            case R.id.labelOne:
                showNicknameDialog();
                break;
            case R.id.cardLayout:
                openLocationSettingPage();
                break;
            case R.id.footerLayout:
                openSchoolSetting();
                break;
            case R.id.headerLayout:
                openGenderSetting();
                break;
            case R.id.my_profile_add_image_view:
                selectPictureSlot(0);
                break;
            case R.id.my_profile_add_image2_view:
                selectPictureSlot(2);
                break;
            case R.id.my_profile_add_image5_view:
                selectPictureSlot(5);
                break;
            case R.id.my_profile_add_image1_view:
                selectPictureSlot(1);
                break;
            case R.id.my_profile_add_image3_view:
                selectPictureSlot(3);
                break;
            case R.id.my_profile_add_image4_view:
                selectPictureSlot(4);
                break;
            case R.id.iconView:
                resetAudio();
                break;
            case R.id.my_profile_add_image_submit_button:
                saveAvatarChange();
                break;
        }
    }

    /**
     * The helpers are created before any binding, because the bind methods and callbacks use them.
     * A cached profile is bound right away; otherwise the empty state shows while ProfileTask
     * loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

        binding = FormScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setStateViewId(binding.scrollView.getId());
        setStatusBarColor2(ContextCompat.getColor(this, R.color.colorBackground));
        createPermissionHelper();
        createAudioHelper();
        bindToolbar();
        // Registers for new-audio broadcasts; onDestroy unregisters.
        BroadcastReceiverHelper.addListener(this);

        if (ProfileManager.getInstance().hasProfile()) {
            profile = ProfileManager.getInstance().getProfile();
            nickname = profile.getNickname();
            bindContentView();
        } else {
            showEmptyState();
            loadProfile();
        }
    }

    @Override
    public void onDeletePictureNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, profile != null);
    }

    @Override
    public void onDeletePictureResponseError(int errorCode, String errorMessage) {
        dismissDialog();
        showToast(errorCode, errorMessage);
    }

    /**
     * As with adding, the form is refreshed by the Init and profile reloads.
     */
    @Override
    public void onDeletePictureResponseSuccess() {
        setResult(RESULT_OK);
        reloadInit();
    }

    /**
     * Cancels the upload, releases the player, unregisters the broadcast listener and removes the
     * picker's temporary files before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (imageUploadHelper != null) {
            imageUploadHelper.cancelTasks();
        }
        if (audioHelper != null) {
            audioHelper.stopAndRelease();
        }
        BroadcastReceiverHelper.removeListener(this);
        permissionHelper.deleteTempFiles();
        permissionHelper.release();
        super.onDestroy();
    }

    /**
     * Clears the flag set by the picture dialogs, so the next tap can open one.
     */
    @Override
    public void onDismiss() {
        dialogShowing = false;
    }

    @Override
    public void onDownloadImageFail(String errorMessage) {
        dismissDialog();
    }

    @Override
    public void onEditNicknameNetworkError(ErrorType errorType) {
        showError(errorType, true);
    }

    @Override
    public void onEditNicknameResponseError(int errorCode, String errorMessage) {
        showToast(errorCode, errorMessage);
    }

    /**
     * Updates the nickname here, in LoginManager and in the cached profile, then broadcasts so
     * other screens refresh.
     */
    @Override
    public void onEditNicknameResponseSuccess(String newNickname) {
        nickname = newNickname;
        bindNickname();

        LoginManager.getInstance().setNickname(nickname);
        ProfileManager.getInstance().getProfile().setNickname(nickname);

        setResult(RESULT_OK);
        BroadcastSender.sendChangeDataContent(this);
    }

    @Override
    public void onEditProfileNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, profile != null);
    }

    @Override
    public void onEditProfileResponseError(int errorCode, String errorMessage) {
        dismissDialog();
        showToast(errorCode, errorMessage);
    }

    /**
     * Copies what was sent into the cached profile, notifies other screens, and closes the form.
     */
    @Override
    public void onEditProfileResponseSuccess() {
        // A non-blank brief adds a sticker marker to the login state.
        if (StringUtils.isNotEmpty(getBriefText().trim())) {
            LoginManager.getInstance().addSticker("g2");
        }
        ProfileDataEntity data = ProfileManager.getInstance().getProfile();
        data.setBrief(getBriefText());
        data.setShowLocation(showLocation);
        data.setShowWork(showWork);
        data.setShowSchool(showSchool);
        data.setMyInterestList(profile.getMyInterestList());

        setResult(RESULT_OK);
        BroadcastSender.sendChangeDataContent(this);
        BroadcastSender.sendRefreshInitTask(this);
        dismissDialog();
        finish();
    }

    @Override
    public void onHideAvatarResponseError(int errorCode, String errorMessage) {
        dismissDialog();
        showToast(errorCode, errorMessage);
    }

    @Override
    public void onHideAvatarResponseNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, true);
    }

    /**
     * Storing avatarIndex as the pic type makes later comparisons in saveProfile and onBackPressed
     * treat it as unchanged.
     */
    @Override
    public void onHideAvatarResponseSuccess() {
        LoginManager.getInstance().setPicType(avatarIndex);
        BroadcastSender.sendRefreshInitTask(this);
    }

    @Override
    public void onInitNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, profile != null);
    }

    @Override
    public void onInitResponseError(int errorCode, String errorMessage) {
        dismissDialog();
        showToast(errorCode, errorMessage);
    }

    /**
     * Saves the new init result and reloads the profile. When there is a picture URL, it also
     * fetches that picture only so that the listener can run.
     */
    @Override
    public void onInitResponseSuccess(InitResultEntity result) {
        setResult(RESULT_OK);
        LoginManager.getInstance().setInitResult(result);

        if (result.getShowSendMessageDialogType() == 1) {
            LoginManager.getInstance().setShowSendMessageDialog(true);
        }
        loadProfile();
        if (StringUtils.isEmpty(result.getPicture())) {
            return;
        }

        // The bytes are not used; the target ignores them, and the listener sends the photo-change
        // broadcast once, when a flag is set.
        Glide.with(this)
                .as(byte[].class)
                .load(result.getPicture())
                .listener(new RequestListener() {
                    public boolean handleResource(byte[] bytes, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if (avatarChanged) {
                            BroadcastSender.sendChangePhoto(EditMyProfileActivity.this);
                            avatarChanged = false;
                            avatarPending = false;
                        }

                        // Returning false lets Glide still deliver the resource to the target.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return handleResource((byte[]) resource, model, target, dataSource, isFirstResource);
                    }
                })
                .into(new CustomTarget(200, 200) {
                    public void handleResource(byte[] resource, Transition transition) {
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        handleResource((byte[]) resource, transition);
                    }
                });
    }

    /**
     * Only the check item is handled: it validates and saves the profile.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.check) {
            saveProfile();
            return true;
        }
        return false;
    }

    /**
     * Stops the clip on leaving the screen and resets the button to play.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audioHelper != null) {
            audioHelper.stopAndRelease();
            if (binding != null) {
                binding.chevronIcon.setImageResource(R.drawable.play);
            }
        }
    }

    @Override
    public void onProfileNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, profile != null);
    }

    @Override
    public void onProfileResponseError(int errorCode, String errorMessage) {
        dismissDialog();
        showToast(errorCode, errorMessage);
    }

    /**
     * Replaces both the local and cached profile, then rebuilds the form.
     */
    @Override
    public void onProfileResponseSuccess(ProfileDataEntity profile) {
        this.profile = profile;
        nickname = this.profile.getNickname();

        ProfileManager.getInstance().setProfile(this.profile);

        dismissDialog();
        showStateView();
        bindContentView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reloads the player each time the screen returns, after onPause stopped it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (audioHelper != null) {
            audioHelper.prepare();
        }
    }

    /**
     * Failures of the audio task close the wait dialog and report the error.
     */
    @Override
    public void onSetAudioTaskFailed(int errorCode, String errorMessage) {
        dismissDialog();
        showToast(errorCode, errorMessage);
    }

    @Override
    public void onSetAudioTaskNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, true);
    }

    /**
     * The clip has been removed on the server, so the local path is cleared and bindAudio shows
     * the record prompt again.
     */
    @Override
    public void onSetAudioTaskSuccess(SetAudioTask.SetType type) {
        BroadcastSender.sendDeleteAudioSuccess(this);
        audioHelper.stop();
        audioHelper.setState(0);
        profile.setAudio("");

        dismissDialog();
        bindAudio();
    }

    @Override
    public void onShareNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, true);
    }

    @Override
    public void onShareResponseError(int errorCode, String errorMessage) {
        dismissDialog();
        showToast(errorCode, errorMessage);
    }

    /**
     * A result with no link closes the wait dialog and does nothing else.
     */
    @Override
    public void onShareResponseSuccess(ShareDataEntity result) {
        dismissDialog();
        if (result == null) {
            return;
        } else if (!StringUtils.isEmpty(result.getShareLinkUrl())) {
            IntentLauncher.shareText(this, getString(com.galrania.wetouch.R.string.share_profile_text), result.getShareLinkUrl());
        }
    }

    @Override
    public void onSortPictureNetworkError(ErrorType errorType) {
        dismissDialog();
        showError(errorType, profile != null);
    }

    @Override
    public void onSortPictureResponseError(int errorCode, String errorMessage) {
        dismissDialog();
        showToast(errorCode, errorMessage);
    }

    /**
     * Any reorder may change the front picture, so the Init reload that follows broadcasts a photo
     * change.
     */
    @Override
    public void onSortPictureResponseSuccess(SortPictureEntity data) {
        setResult(RESULT_OK);
        avatarChanged = true;
        reloadInit();
    }

    /**
     * Opens the carousel sheet at the request of the picture dialog.
     */
    @Override
    public void onSetAvatar() {
        bindPictures(true);
    }

    /**
     * Retries a failed first load, the same way onCreate loads when there is no cached profile.
     */
    @Override
    protected void onRetry() {
        showEmptyState();
        loadProfile();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * An empty nickname shows an inline error and keeps the dialog open. With fewer than 200 coins
     * the purchase dialog opens and the dialog closes without a request. A missing init result
     * skips the coin check.
     */
    private void onNicknameConfirm(NicknameDialogBinding dialogUi, Dialog dialog, View v) {
        String enteredNick = dialogUi.nicknameInput.getText().toString();
        if (StringUtils.isEmpty(enteredNick)) {
            dialogUi.nicknameInput.setError(getString(R.string.input_nickname_hint));
            return;
        }
        InitResultEntity result = LoginManager.getInstance().getInitResult();
        if (result != null) {
            if (result.getCoins() < 200) {
                IntentLauncher.startPurchaseCoinsDialog(this);
                dialog.dismiss();
                return;
            }
        }
        editNickname(enteredNick);
        dialog.dismiss();
    }

    private void onVoiceClick() {
        showVoiceRecording();
    }

    /**
     * Stops and resets the player before asking the server to remove the current clip;
     * onSetAudioTaskSuccess clears it locally.
     */
    private void resetAudio() {
        if (profile == null) {
            return;
        }
        audioHelper.stop();
        audioHelper.setState(0);

        executeTask(new SetAudioTask(profile.getAudio(), this));
    }

    /**
     * Writes the new flag and location to both the cached profile and this one, then redraws the
     * row only when the content view exists.
     */
    private void onLocationResult(int resultCode, Intent data) {
        if (resultCode == EditMyProfileSettingActivity.RESULT_OK && profile != null) {
            showLocation = data.getIntExtra("INTENT_OUTPUT_INT_SHOW_LOCATION", 0);
            String searchText = data.getStringExtra("INTENT_OUTPUT_STRING_LOCATION");

            ProfileDataEntity myProfile = ProfileManager.getInstance().getProfile();
            myProfile.setShowLocation(showLocation);
            myProfile.setLocation(searchText);
            ProfileManager.getInstance().setProfile(myProfile);
            profile.setShowLocation(showLocation);
            profile.setLocation(searchText);
            if (getContentView() != null) {
                bindLocation();
                // Takes focus off the brief field, so returning from the child page leaves no
                // field focused.
                binding.inputField.clearFocus();
            }
            setResult(RESULT_OK);
        }
    }

    /**
     * Same as onLocationResult, but for the school flag, name and id.
     */
    private void onSchoolResult(int resultCode, Intent data) {
        if (resultCode == EditMyProfileSettingActivity.RESULT_OK && profile != null) {
            showSchool = data.getIntExtra("INTENT_OUTPUT_INT_SHOW_SCHOOL", 0);
            String strValue = data.getStringExtra("INTENT_OUTPUT_STRING_SCHOOL");
            String strKey = data.getStringExtra("INTENT_OUTPUT_STRING_SETTING_SCHOOL_KEY");

            ProfileDataEntity myProfile = ProfileManager.getInstance().getProfile();
            myProfile.setShowSchool(showSchool);
            myProfile.setSchoolName(strValue);
            myProfile.setSchoolId(strKey);
            ProfileManager.getInstance().setProfile(myProfile);
            profile.setShowSchool(showSchool);
            profile.setSchoolName(strValue);
            profile.setSchoolId(strKey);
            if (getContentView() != null) {
                bindSchool();
                binding.inputField.clearFocus();
            }

            setResult(RESULT_OK);
        }
    }

    /**
     * A missing type returns early, without saving or setting a result. GENDER changes no flag
     * here, but the current flags are still written back to the cache.
     */
    private void onSettingResult(int resultCode, Intent data) {
        if (resultCode == EditMyProfileSettingActivity.RESULT_OK && profile != null) {
            EditMyProfileSettingActivity.Type type = (EditMyProfileSettingActivity.Type) data.getSerializableExtra("INTENT_OUTPUT_TYPE_SETTING");
            if (type == null) {
                return;
            }

            int value = data.getIntExtra("INTENT_OUTPUT_INTEGER_SHOW", 0);

            switch (type) {
                case GENDER:
                    break;
                case LOCATION:
                    showLocation = value;
                    if (getContentView() != null) {
                        bindLocation();
                    }
                    break;
                case SCHOOL:
                    showSchool = value;
                    if (getContentView() != null) {
                        bindSchool();
                    }
                    break;
                case WORK:
                    showWork = value;
                    if (getContentView() != null) {
                        bindWork();
                    }
                    break;
            }

            ProfileDataEntity myProfile = ProfileManager.getInstance().getProfile();
            myProfile.setShowLocation(showLocation);
            myProfile.setShowWork(showWork);
            myProfile.setShowSchool(showSchool);
            ProfileManager.getInstance().setProfile(myProfile);

            setResult(RESULT_OK);
        }
    }

    /**
     * Same as onLocationResult, but for the work flag and name.
     */
    private void onWorkResult(int resultCode, Intent data) {
        if (resultCode == EditMyProfileSettingActivity.RESULT_OK && profile != null) {
            showWork = data.getIntExtra("INTENT_OUTPUT_INTEGER_SHOW_WORK", 0);
            String strValue = data.getStringExtra("INTENT_OUTPUT_STRING_WORK");

            ProfileDataEntity myProfile = ProfileManager.getInstance().getProfile();
            myProfile.setShowWork(showWork);
            myProfile.setWork(strValue);
            ProfileManager.getInstance().setProfile(myProfile);
            profile.setShowWork(showWork);
            profile.setWork(strValue);

            if (getContentView() != null) {
                bindWork();
                binding.inputField.clearFocus();
            }

            setResult(RESULT_OK);
        }
    }

    /**
     * Opens the gender page with its radio shown and the three visibility flags passed as 0.
     */
    private void openGenderSetting() {
        if (profile == null) {
            return;
        }

        openSettingPage(genderText, 1, 0, 0, 0,
                EditMyProfileSettingActivity.Type.GENDER);
    }

    private void openLocationSettingPage() {
        if (profile == null) {
            return;
        }

        openLocationSetting(profile.getLocation(), showLocation, showWork, showSchool);
    }

    /**
     * Returns Unit, because the recorder's callback is a Kotlin function.
     */
    private Unit showVoiceRecordingDialog(Unit res) {
        new ProfileVoiceRecordingFragment().show(getSupportFragmentManager(),
                ProfileVoiceRecordingFragment.class.getSimpleName());
        return Unit.INSTANCE;
    }

    /**
     * Blocks clearing an existing brief with an alert. Otherwise it sends the avatar choice if it
     * changed, and then either sends the brief and interests and waits for
     * onEditProfileResponseSuccess to finish, or finishes right away when nothing changed. For
     * example, a brief that goes from "hi" to "  " shows the alert and saves nothing.
     */
    private void saveProfile() {
        if (profile == null) {
            finish();
            return;
        }

        StringBuilder msg = new StringBuilder();

        String briefText = getBriefText();
        if (StringUtils.isNotEmpty(profile.getBrief().trim()) && StringUtils.isEmpty(briefText.trim())) {
            if (msg.length() > 0) {
                msg.append("\n");
            }
            msg.append(getString(com.galrania.wetouch.R.string.require_introduction));
        }

        if (StringUtils.isNotEmpty(msg.toString())) {
            new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setMessage(msg.toString())
                    .setPositiveButton(getString(com.galrania.wetouch.R.string.ok), null)
                    .create()
                    .show();
            return;
        }

        LinkedHashMap interestList = collectInterests();
        // The brief counts as changed on any difference, including whitespace only.
        boolean briefChanged = !briefText.equals(profile.getBrief());
        // no interests were shown, so nothing about them can have changed
        boolean interestChanged = interestConditions != null && isInterestChanged(interestConditions, interestList);

        boolean saveProfile = briefChanged || interestChanged;

        if (avatarIndex != LoginManager.getInstance().getPicType()) {
            hideAvatar();
        }

        if (saveProfile) {
            showDialogWithOptions(null, getString(com.galrania.wetouch.R.string.please_wait), false);
            editBrief(briefChanged ? briefText : null, showLocation, showWork, showSchool, interestList);
        } else {
            finish();
        }
    }

    /**
     * The ImagePicker is created with this activity as both host and callback.
     */
    private void createPermissionHelper() {
        permissionHelper = new ImagePicker(this, this, true);
    }

    private void createAudioHelper() {
        audioHelper = new AudioPlayer(this, this);
    }

    @Override
    public void onVideoDurationInvalid() {
    }

    /**
     * Shows a full-screen dialog with a transparent background and puts focus in the nickname
     * field; cancel closes it without a request.
     */
    private void showNicknameDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        NicknameDialogBinding dialogUi = NicknameDialogBinding.inflate(getLayoutInflater());

        dialogUi.cancelButton.setOnClickListener(view -> dialog.dismiss());
        dialogUi.confirmButton.setOnClickListener(view -> onNicknameConfirm(dialogUi, dialog, view));

        dialog.setContentView(dialogUi.getRoot());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        dialogUi.nicknameInput.requestFocus();
    }
}
