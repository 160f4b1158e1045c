/*
 * Shows the signed-in member's own profile and keeps it in step with the server and the shared
 * managers. onCreate either binds the cached profile from ProfileManager or waits for
 * ProfileManager's pending work. Every onResume reloads the profile with ProfileTask. Each
 * successful load stores the result in ProfileManager and LoginManager, rebinds every section
 * through bindProfile and restarts the member's dynamic list from the first page. The profile
 * field is the state almost every bind method reads, while photo height, audio playback, upload
 * status and the list cursor live in fields between callbacks. Clicks go out through onClick to
 * edit, share, rank and post screens, and their results return through onActivityResult.
 */
package com.galrania.wetouch.activity.profile;

import app.imagepicker.ImagePicker;
import app.binding.HomeFragmentBinding;
import app.sheet.ActionDialogFragment;
import app.boost.dating.TagListAdapter;
import app.ui.gallery.DynamicImageAdapter;
import app.ui.gallery.FbAdapter;
import app.ui.gallery.InterestGroup;
import app.ui.gallery.PicturePagerAdapter;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.dynamic.PersonDynamicActivity;
import com.galrania.wetouch.activity.dynamic.PostDynamicActivity;
import com.galrania.wetouch.activity.dynamic.SingleDynamicActivity;
import com.galrania.wetouch.helper.AudioPlayer;
import com.galrania.wetouch.helper.BinaryUploadTask;
import com.galrania.wetouch.helper.BoostHelper;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.ImageUploader;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.manager.ProfileManager;
import com.galrania.wetouch.ui.CustomScrollView;
import com.galrania.wetouch.ui.WaveView;
import com.galrania.wetouch.ui.surfaceview.SnowSurfaceView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.dynamic.DynamicListTask;
import com.galrania.wetouch.webservice.task.dynamic.entity.DynamicItemEntity;
import com.galrania.wetouch.webservice.task.image.upload.entity.UploadImageDataEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.profile.AddPictureTask;
import com.galrania.wetouch.webservice.task.profile.ProfileTask;
import com.galrania.wetouch.webservice.task.profile.entity.FbEntity;
import com.galrania.wetouch.webservice.task.profile.entity.InterestEntity;
import com.galrania.wetouch.webservice.task.profile.entity.PictureEntity;
import com.galrania.wetouch.webservice.task.profile.entity.ProfileDataEntity;
import com.galrania.wetouch.webservice.task.share.ShareTask;
import com.galrania.wetouch.webservice.task.share.entity.ShareDataEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import adapter.CardListAdapter;
import loading.ErrorStateAdapter;
import loading.LoadHeaderHelper;

import kotlin.collections.CollectionsKt;

public class MyProfileActivity extends SessionActivity implements ProfileTask.ProfileResponseListener, View.OnClickListener, CustomScrollView.OverScrollListener, ProfileManager.ProfileObserver, ShareTask.ShareResponseListener, DynamicListTask.DynamicListResponseListener, ActionDialogFragment.ResultListener, ImageUploader.ImageCallback, ImagePicker.PickerCallback, DynamicImageAdapter.ItemClickListener, AddPictureTask.AddPictureResponseListener, AudioPlayer.PlayerListener, BroadcastReceiverHelper.UploadRealPersonAuthListener, BroadcastReceiverHelper.UpdateInitSuccessListener {
   private HomeFragmentBinding binding;
   private CardListAdapter dynamicAdapter;
   private ErrorStateAdapter errorStateAdapter;
   private LoadHeaderHelper loadHeaderHelper;
   /**
    * Side of the square photo pager in pixels, taken from the shorter screen side. Over-scroll
    * stretches the pager relative to it, and releasing the touch animates the pager back to it.
    */
   private int photoSize;
   private ViewPager pager;
   private ViewPager.OnPageChangeListener pageListener;
   private ProfileDataEntity profile;
   /**
    * True only while the user drags the audio seek bar. onProgressChanged rewrites the duration
    * label only then.
    */
   private boolean isSeeking;
   private ImagePicker imagePicker;
   /**
    * Keeps a second picker dialog from opening while one is up. It is set when a dialog is shown
    * and cleared only in onDismiss.
    */
   private boolean isDialogShowing;
   private AudioPlayer audioPlayer;
   private CountDownTimer countDownTimer;
   /**
    * Set by every failure in the upload chain and cleared when an upload starts or succeeds.
    * bindRealStatus reads it.
    */
   private boolean uploadFailed;
   private WaveView waveView;
   private ValueAnimator valueAnimator;
   /**
    * Number of taps in the current burst for handleCopyTap, and the time of the tap that opened
    * that burst.
    */
   private int tapCount;
   private long lastTapTime;
   /**
    * The same list instance goes to DynamicImageAdapter and is read by the span lookup. It is only
    * cleared and refilled in place, so both always see the current items.
    */
   private final List dynamicList = new ArrayList();
   /**
    * Paging cursor for loadDynamics. "0" requests the first page and a server id requests the page
    * after it. "" is stored once the replies show there is nothing further.
    */
   private String lastDynamicId = "0";

   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // Sets the entering animation; finish sets its own exit animation, so both directions are
      // overridden.
      this.overridePendingTransition(R.anim.my_profile_enter, R.anim.my_profile_hold);
      this.binding = HomeFragmentBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());
      // The scroll view's id goes to the base class before any of its state methods used below
      // (showStateView, showEmptyState, showError) run.
      this.setStateViewId(this.binding.scrollView.getId());
      this.setStatusBarColor2(ContextCompat.getColor(this, 2131100520));
      // Registered here and removed in onDestroy, so the real-person auth callbacks only reach a
      // live activity.
      BroadcastReceiverHelper.addListener(this);
      this.initMediaPicker();
      this.initAudioPlayer();
      this.bindListeners();
      // While ProfileManager has pending work, the activity only registers as its listener and
      // onUpdateInitSuccess later calls loadProfile. Only the other branch runs bindContentView.
      if (ProfileManager.getInstance().hasPending()) {
         ProfileManager.getInstance().setListener(this);
      } else {
         // Binds the parts that need no fresh server data: the cover, over-scroll, photo size, and
         // name and age from the cached copy. The screen has its shape before the network reply
         // arrives.
         this.bindContentView();
         // The cached profile is shown at once. onResume still reloads it, and the reply rebinds
         // everything.
         if (ProfileManager.getInstance().hasProfile()) {
            this.profile = ProfileManager.getInstance().getProfile();
            this.bindProfile();
         }

      }
   }

   private void bindContentView() {
      // Guards against running before the binding is inflated.
      if (this.binding != null) {
         this.bindCover();
         this.bindOverScroll();
         this.initPhotoSize();
         this.bindName();
         this.bindAge();
      }
   }

   /**
    * Runs again on every profile load and edit result, so the bind methods reset text and
    * visibility rather than assume fresh views. Order matters: bindPhotos sets up the pager before
    * bindPictureCount reads its current item, and bindPreDrawLayout comes last so it measures the
    * filled-in content.
    */
   private void bindProfile() {
      if (this.binding != null) {
         this.bindWaveView();
         this.bindSvga();
         this.bindLiveIndicator();
         this.bindRealStatus();
         this.bindPhotos();
         this.bindPictureCount();
         this.bindName();
         this.bindAge();
         this.bindRealConfirm();
         this.bindLock();
         this.bindLocation();
         this.bindZodiac();
         this.bindGender();
         this.bindWork();
         this.updateSchool();
         this.bindSections();
         this.bindAudio();
         this.initDynamicList();
         this.bindLikes();
         this.bindRanking();
         this.bindSchoolRanking();
         this.bindBrief();
         this.bindFbFriends();
         this.bindInterests();
         this.bindFbLikes();
         this.bindFbLikeList();
         this.bindPreDrawLayout();
         this.showSnowIfNeeded();
      }
   }

   private void updateSchool() {
      TextView schoolView = this.binding.schoolView;
      // Shown only when the show flag is positive and a name exists. Otherwise the text is cleared
      // so a name from an earlier bind cannot remain.
      if (this.profile != null && this.profile.getShowSchool() > 0 && !StringUtils.isEmpty(this.profile.getSchoolName())) {
         schoolView.setText(this.profile.getSchoolName());
         schoolView.setVisibility(0);
      } else {
         schoolView.setText("");
         schoolView.setVisibility(8);
      }

   }

   private void bindOverScroll() {
      this.binding.scrollView.setOnOverScrollListener(this);
   }

   private void showSnowIfNeeded() {
      InitResultEntity initResult = LoginManager.getInstance().getInitResult();
      // Snow runs only when the init result asks for type 1 and a profile is bound. onDestroy
      // stops it through pauseSnow.
      if (initResult != null && initResult.getShowSnowType() == 1 && this.profile != null) {
         this.resumeSnow();
      }

   }

   private void bindLikes() {
      View likesLayout = this.binding.likesLayout;
      // Hidden for both an empty value and the literal "0". Otherwise every "##" in the resource
      // string is replaced with the likes text, and the row and its button become clickable.
      if (this.profile != null && !StringUtils.isEmpty(this.profile.getLikes()) && !"0".equals(this.profile.getLikes())) {
         likesLayout.setOnClickListener(this);
         this.binding.likesText.setText(this.getString(2132018128).replace("##", this.profile.getLikes()));
         this.binding.likesButton.setOnClickListener(this);
         likesLayout.setVisibility(0);
      } else {
         likesLayout.setVisibility(8);
      }

   }

   private void bindWork() {
      TextView workView = this.binding.workView;
      // Same rule as the school line: the show flag must be positive and the text non-empty, or
      // the view is cleared and hidden.
      if (this.profile != null && this.profile.getShowWork() > 0 && !StringUtils.isEmpty(this.profile.getWork())) {
         workView.setText(this.profile.getWork());
         workView.setVisibility(0);
      } else {
         workView.setText("");
         workView.setVisibility(8);
      }

   }

   private void bindZodiac() {
      TextView zodiacView = this.binding.zodiacView;
      // Cleared and hidden first, so a profile without a zodiac also hides a value left by an
      // earlier bind.
      zodiacView.setText("");
      zodiacView.setVisibility(8);
      if (this.profile != null && !StringUtils.isEmpty(this.profile.getZodiac())) {
         // The ", " prefix appears only when a non-empty location is allowed to show. For example,
         // "Leo" becomes ", Leo" with a location and stays "Leo" without one.
         if (!StringUtils.isEmpty(this.profile.getLocation()) && this.profile.getShowLocation() > 0) {
            zodiacView.setText(String.format(", %s", this.profile.getZodiac()));
         } else {
            zodiacView.setText(this.profile.getZodiac());
         }

         zodiacView.setVisibility(0);
      }

   }

   // Copies each interest group with only its selected conditions; groups left empty are skipped.
   private List getFilteredInterests() {
      // The loop needs a non-null list; bindInterests checks for null and empty before calling
      // this.
      List<InterestEntity> interestList = this.profile.getMyInterestList();
      List result = new ArrayList();
      for (InterestEntity interest : interestList) {
         List selectedConditions = CollectionsKt.filter(interest.getCondition(), condition -> condition != null && ((InterestEntity.InterestConditionEntity) condition).getSelected() == 1);
         if (!selectedConditions.isEmpty()) {
            // A new entity is built so the profile's own interest list keeps all of its
            // conditions.
            InterestEntity filtered = new InterestEntity();
            filtered.setBgColor(interest.getBgColor());
            filtered.setCondition(selectedConditions);
            filtered.setColor(interest.getColor());
            filtered.setIconUrl(interest.getIconUrl());
            filtered.setKey(interest.getKey());
            filtered.setTitle(interest.getTitle());
            result.add(filtered);
         }
      }

      return result;
   }

   private String getGenderText(String gender) {
      // Empty input, non-digit text and any number other than 0 or 1 all give "". For example, "2"
      // and "x" both return "".
      if (StringUtils.isEmpty(gender)) {
         return "";
      }

      if (TextUtils.isDigitsOnly(gender)) {
         int value = Integer.parseInt(gender);
         if (value == 0) {
            return this.getString(2132017571);
         }

         if (value == 1) {
            return this.getString(2132017572);
         }
      }

      return "";
   }

   private String getDisplayNickname() {
      // Reads ProfileManager's profile before anything else, so callers check hasProfile first, as
      // bindName does. The bound profile's nickname always wins, and the cached one (or "" when
      // empty) is used only while profile is null.
      String nickname = ProfileManager.getInstance().getProfile().getNickname();
      if (StringUtils.isEmpty(nickname)) {
         nickname = "";
      }

      if (this.profile != null) {
         return this.profile.getNickname();
      }

      return nickname;
   }

   private void bindListeners() {
      this.binding.footerIcon.setOnClickListener(this);
   }

   private void initMediaPicker() {
      // The picker calls back into this activity. It depends on the onActivityResult and
      // onRequestPermissionsResult forwarding below and is released in onDestroy.
      this.imagePicker = new ImagePicker(this, this, true);
   }

   private void initAudioPlayer() {
      this.audioPlayer = new AudioPlayer(this, this);
   }

   private void resetLoadMore() {
      // Retry path from the error footer. It hides the retry row, shows the loading footer and
      // requests the page at the current cursor again.
      this.errorStateAdapter.setVisible(false);
      this.loadHeaderHelper.setVisible(true);
      this.loadDynamics();
   }

   private void startBoost() {
      // The boost rate string is scaled by ten and truncated. For example, "0.35" gives 3, which
      // is passed with the content view to BoostHelper.
      int rate = (int)(Float.parseFloat(LoginManager.getInstance().getInitBoost().getRate()) * 10.0F);
      BoostHelper.bindBoostWave(this.getContentView(), rate);
   }

   private void shareSchool() {
      // The dialog opened here is dismissed by whichever share callback arrives: success, response
      // error or network error.
      this.showDialogWithOptions((String)null, this.getString(2132017615), false);
      this.shareProfile(ShareTask.ShareType.SCHOOL, this.profile.getSchoolId());
   }

   private void shareMember() {
      this.showDialogWithOptions((String)null, this.getString(2132017615), false);
      this.shareProfile(ShareTask.ShareType.PERSON, this.getMemberIdOrEmpty());
   }

   private void shareProfile(ShareTask.ShareType type, String id) {
      // The share link comes back in onShareResponseSuccess, which hands it to the system share
      // sheet through IntentLauncher.
      this.executeLegacyTask(new ShareTask(this, type, id));
   }

   private void updateHeight(ValueAnimator animator) {
      // The animated value is a float height in pixels; it is truncated to int for the pager's
      // layout params.
      float height = (Float)animator.getAnimatedValue();
      ViewGroup.LayoutParams layoutParams = this.pager.getLayoutParams();
      layoutParams.height = (int)height;
      this.pager.setLayoutParams(layoutParams);
   }

   private void openEditPage() {
      // Starts the real-person auth tip dialog, passing false and this class's canonical name.
      IntentLauncher.startRealPersonAuthTipDialog(this, false, MyProfileActivity.class.getCanonicalName());
   }

   private void openSettings() {
      BoostHelper.onBoostClick(this);
   }

   private void bindBrief() {
      View briefLayout = this.binding.contentFrame;
      // With no profile the whole section is hidden. An empty brief shows the right panel with a
      // clickable search icon, and a non-empty brief goes into the left panel instead.
      if (this.profile == null) {
         briefLayout.setVisibility(8);
      } else {
         String brief = this.profile.getBrief();
         if (StringUtils.isEmpty(brief)) {
            this.binding.searchIcon.setOnClickListener(this);
            this.binding.rightPanel.setVisibility(0);
            this.binding.leftPanel.setVisibility(8);
         } else {
            this.binding.titleView.setText(brief);
            this.binding.rightPanel.setVisibility(8);
            this.binding.leftPanel.setVisibility(0);
         }

         briefLayout.setVisibility(0);
      }
   }

   private void handleEditResult(int resultCode) {
      // -1 is Activity.RESULT_OK. Any other result leaves the screen as it is.
      if (resultCode == -1) {
         ProfileManager profileManager = ProfileManager.getInstance();
         if (profileManager.hasProfile()) {
            ProfileDataEntity updatedProfile = profileManager.getProfile();
            // Rebinds from ProfileManager's profile right away, so the change shows before the
            // network reply. It goes through the same store, nickname and broadcast steps as
            // onProfileResponseSuccess.
            this.dismissDialog();
            ProfileManager.getInstance().setProfile(updatedProfile);
            LoginManager.getInstance().setNickname(updatedProfile.getNickname());
            BroadcastSender.sendChangeDataContent(this);
            this.profile = updatedProfile;
            this.bindProfile();
         }

         // The cursor is reset so the reload's dynamic request starts from the first page again.
         this.lastDynamicId = "0";
         this.loadProfile();
      }

   }

   private void bindAge() {
      // Needs a cached profile; the bound profile's age replaces the cached one when present. For
      // example, 25 is shown as ", 25".
      if (!ProfileManager.getInstance().hasProfile()) {
         return;
      }

      int age = ProfileManager.getInstance().getProfile().getAge();
      if (this.profile != null) {
         age = this.profile.getAge();
      }

      this.binding.subtitleView.setText(String.format(", %d", age));
   }

   private void toggleAudio(View view) {
      // State moves are 0 → play and set 1, 1 → pause and set 2, 2 → resume and set 1.
      // onPlayCompleted and onPlayStopped put it back to 0. Each branch also swaps the button icon
      // to match the new state.
      int state = this.audioPlayer.getState();
      if (state == 0) {
         ((AppCompatImageView)view).setImageResource(2131231568);
         this.audioPlayer.play(this.profile.getAudio(), this.profile.getMemberId());
         this.audioPlayer.setState(1);
      } else if (state == 1) {
         ((AppCompatImageView)view).setImageResource(2131231569);
         this.audioPlayer.pause();
         this.audioPlayer.setState(2);
      } else if (state == 2) {
         ((AppCompatImageView)view).setImageResource(2131231568);
         this.audioPlayer.resume();
         this.audioPlayer.setState(1);
      }

   }

   private void bindAudio() {
      HomeFragmentBinding profileBinding = this.binding;
      View audioPanel = profileBinding.bottomPanel;
      AppCompatImageView playButton = profileBinding.pageIconOne;
      AppCompatSeekBar seekBar = profileBinding.seekBar;
      // Without audio the panel is hidden and the click listener removed, so toggleAudio never
      // runs for a profile with no audio.
      if (this.profile != null && !StringUtils.isEmpty(this.profile.getAudio())) {
         audioPanel.setVisibility(0);
         playButton.setOnClickListener(this);
         playButton.setImageResource(2131231569);
         // Duration label and seek range come from the same seconds value. For example, 125 s
         // gives "2:05" and a bar maximum of 125000 ms. Locale.US keeps the digits ASCII.
         int audioSec = this.profile.getAudioSec();
         int seconds = audioSec % 60;
         int minutes = audioSec / 60;
         this.binding.durationView.setText(String.format(Locale.US, "%d:%02d", minutes, seconds));
         seekBar.setMax(audioSec * 1000);
         seekBar.setProgress(0);
         // The listener is replaced on every rebind, so only one is active.
         seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
               // Only a user drag changes the label. For example, progress 65400 ms gives 65 s and
               // "1:05".
               if (MyProfileActivity.this.isSeeking) {
                  bar.setProgress(progress);
                  int totalSeconds = progress / 1000;
                  int secs = totalSeconds % 60;
                  int mins = totalSeconds / 60 % 60;
                  String text = String.format(Locale.US, "%d:%02d", mins, secs);
                  MyProfileActivity.this.binding.durationView.setText(text);
               }

            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
               MyProfileActivity.this.isSeeking = true;
               // Playback is paused during the drag while the state stays 1, so
               // onStopTrackingTouch knows to resume after seeking.
               if (MyProfileActivity.this.audioPlayer.getState() == 1) {
                  MyProfileActivity.this.audioPlayer.pause();
               }

            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
               // The bar's progress is in milliseconds, the same unit the player is asked to seek
               // in.
               long position = (long)bar.getProgress();
               MyProfileActivity.this.audioPlayer.seekTo(position);
               if (MyProfileActivity.this.audioPlayer.getState() == 1) {
                  MyProfileActivity.this.audioPlayer.resume();
               }

               // Cleared after the seek, so the player's later progress updates no longer pass
               // through the label code above.
               MyProfileActivity.this.isSeeking = false;
            }
         });
      } else {
         audioPanel.setVisibility(8);
         playButton.setOnClickListener((View.OnClickListener)null);
      }

   }

   private void handlePostResult(int resultCode) {
      // After a successful post, the cursor is reset and the grid shown. onResume, which Android
      // runs after onActivityResult, reloads the profile and with it the first page of dynamics.
      if (resultCode == -1) {
         this.lastDynamicId = "0";
         this.dynamicAdapter.notifyDataSetChanged();
         this.showDynamicList();
      }

   }

   private void bindRealConfirm() {
      // Visible only when realConfirm is 1; needs a bound profile.
      this.binding.playIcon.setVisibility(this.profile.getRealConfirm() == 1 ? 0 : 8);
   }

   private void delayShareSchool() {
      (new Handler()).postDelayed(() -> {
         this.shareSchool();
      }, 300L);
   }

   private void bindRealStatus() {
      int realConfirm = this.profile.getRealConfirm();
      boolean showNext = true;
      View authLayout = this.binding.controlLayout;
      // The auth bar shows only when realConfirm is 0. Its text, colour and listener are still set
      // below in every case.
      authLayout.setVisibility(realConfirm == 0 ? 0 : 8);
      int realStatus = this.profile.getRealStatus();
      // A failed upload is shown as "not verified yet" so the user can retry.
      if (this.uploadFailed) {
         realStatus = 0;
      }

      TextView statusText = this.binding.counterView;
      int textRes;
      int colorRes;
      // Status -1 gets its own text and colour and stays clickable. Status 0 gets the shared text
      // and stays clickable. Status 1 loses its click listener, gets its own text and colour and
      // hides the next arrow. Any other value gets the shared text with a third colour, and its
      // listener stays as an earlier bind left it.
      if (realStatus != -1) {
         textRes = 2132018855;
         if (realStatus != 0) {
            if (realStatus != 1) {
               colorRes = 2131100577;
            } else {
               authLayout.setOnClickListener((View.OnClickListener)null);
               textRes = 2132018858;
               colorRes = 2131099799;
               showNext = false;
            }
         } else {
            authLayout.setOnClickListener(this);
            colorRes = 2131099704;
         }
      } else {
         authLayout.setOnClickListener(this);
         textRes = 2132018859;
         colorRes = 2131099743;
      }

      authLayout.setBackgroundColor(ContextCompat.getColor(this, colorRes));
      statusText.setText(textRes);
      this.binding.nextIcon.setVisibility(showNext ? 0 : 8);
   }

   private void openEditProfile() {
      // Request code 20 routes the result through onActivityResult to handleEditResult.
      this.startActivityForResult(new Intent(this, EditMyProfileActivity.class), 20);
   }

   private void bindCover() {
      View coverButton = this.binding.actionIcon;
      // The cover button is always shown, and its click goes through onClick.
      coverButton.setVisibility(0);
      coverButton.setOnClickListener(this);
   }

   private void openPersonDynamic() {
      Intent intent = new Intent(this, PersonDynamicActivity.class);
      // The member id falls back to empty through getMemberIdOrEmpty, and the nickname follows
      // getDisplayNickname's rule.
      intent.putExtra("INPUT_STRING_MEMBER_ID", this.getMemberIdOrEmpty());
      intent.putExtra("INPUT_STRING_NICKNAME", this.getDisplayNickname());
      this.startActivity(intent);
   }

   private void initDynamicList() {
      // The empty-state panel is INVISIBLE (4) rather than GONE, so it keeps its space;
      // showDynamicEmpty makes it visible.
      this.binding.menuLayout.setVisibility(0);
      this.binding.actionPanel.setVisibility(4);
      this.binding.pageIconTwo.setOnClickListener(this);
      RecyclerView recyclerView = this.binding.gridList;
      // Three columns, so each dynamic image takes one span and the footer row takes all three.
      GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
      layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
         @Override
         public int getSpanSize(int position) {
            int spanSize;
            // The footer row after the last item spans the full width.
            if (position == MyProfileActivity.this.dynamicList.size()) {
               spanSize = 3;
            } else {
               spanSize = 1;
            }

            return spanSize;
         }
      });
      recyclerView.setLayoutManager(layoutManager);
      // Nested scrolling is off, so the grid leaves scrolling to the enclosing scroll view.
      recyclerView.setNestedScrollingEnabled(false);
      // Section order matters: images first, then the loading footer, then the error footer. That
      // is why the span lookup treats position dynamicList.size() as the first row after the
      // images.
      ArrayList items = new ArrayList();
      items.add(new DynamicImageAdapter(this, this.dynamicList));
      this.loadHeaderHelper = new LoadHeaderHelper();
      // The loading footer starts on. The first-page callback, an empty reply or a failure turns
      // it off.
      this.loadHeaderHelper.setVisible(true);
      items.add(this.loadHeaderHelper);
      this.errorStateAdapter = new ErrorStateAdapter(() -> {
         this.resetLoadMore();
      });
      this.errorStateAdapter.setVisible(false);
      items.add(this.errorStateAdapter);
      // Rebuilt on every bindProfile, replacing the adapter while keeping the same dynamicList.
      this.dynamicAdapter = new CardListAdapter(this, items);
      recyclerView.setAdapter(this.dynamicAdapter);
   }

   private void openPostDynamic(Uri uri, boolean isVideo) {
      Intent intent = new Intent(this, PostDynamicActivity.class);
      intent.setData(uri);
      intent.putExtra("INPUT_BOOLEAN_IS_VIDEO", isVideo);
      // Request code 21 routes the result through onActivityResult to handlePostResult.
      this.startActivityForResult(intent, 21);
   }

   // Stretches the bottom spacer so the content can always fill at least one screen height.
   private void bindPreDrawLayout() {
      final View spacer = this.binding.dividerTwo;
      spacer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
         @Override
         public boolean onPreDraw() {
            // Removed at once, so the sizing runs for a single draw pass. Each bindProfile adds a
            // new listener.
            spacer.getViewTreeObserver().removeOnPreDrawListener(this);
            int contentHeight = MyProfileActivity.this.binding.footerOverlay.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = spacer.getLayoutParams();
            Point screenSize = new Point();
            MyProfileActivity.this.getWindowManager().getDefaultDisplay().getSize(screenSize);
            int spacerHeight = layoutParams.height;
            int screenHeight = screenSize.y;
            // Height of everything except the spacer. For example, content 1500, spacer 200 and
            // screen 1920 give 1300, so the spacer becomes 620 px plus 10 dp. Content taller than
            // the screen just gets a 10 dp spacer.
            int otherHeight = contentHeight - spacerHeight;
            if (otherHeight <= screenHeight) {
               layoutParams.height = screenHeight - otherHeight + DisplayUtils.dpToPx(MyProfileActivity.this, 10);
            } else {
               layoutParams.height = DisplayUtils.dpToPx(MyProfileActivity.this, 10);
            }

            spacer.setLayoutParams(layoutParams);
            // Returns to the top after the spacer change, then lets the frame draw.
            MyProfileActivity.this.binding.scrollView.scrollTo(0, 0);
            return true;
         }
      });
   }

   private void animatePhotoHeight() {
      // Created once and reused; later calls only replace the start and end values, so the update
      // listener is never added twice. For example, releasing at 1296 px animates back to 1080 px
      // in 200 ms.
      if (this.valueAnimator == null) {
         this.valueAnimator = ValueAnimator.ofFloat(new float[]{(float)this.pager.getLayoutParams().height, (float)this.photoSize});
         this.valueAnimator.setDuration(200L);
         this.valueAnimator.addUpdateListener(animator -> {
            this.updateHeight(animator);
         });
      } else {
         this.valueAnimator.setFloatValues(new float[]{(float)this.pager.getLayoutParams().height, (float)this.photoSize});
      }

      this.valueAnimator.start();
   }

   private void bindGender() {
      TextView genderView = this.binding.menuTitle;
      genderView.setText("");
      genderView.setVisibility(8);
      if (this.profile != null && !StringUtils.isEmpty(this.profile.getGender())) {
         // The ", " prefix is left off only when the location is hidden and the zodiac is empty.
         // Unknown gender values still show the view, with empty text or just the prefix.
         if (StringUtils.isEmpty(this.profile.getLocation()) || this.profile.getShowLocation() <= 0) {
            String zodiac = this.profile.getZodiac();
            if (StringUtils.isEmpty(zodiac)) {
               genderView.setText(this.getGenderText(this.profile.getGender()));
               genderView.setVisibility(0);
               return;
            }
         }

         genderView.setText(String.format(", %s", this.getGenderText(this.profile.getGender())));
         genderView.setVisibility(0);
      }

   }

   private void openSingleDynamic(int position, List items) {
      Intent intent = new Intent(this, SingleDynamicActivity.class);
      // The position indexes the passed list directly; onItemClick passes dynamicList.
      DynamicItemEntity item = (DynamicItemEntity)items.get(position);
      intent.putExtra("INPUT_STRING_NICK_NAME", item.getNickname());
      intent.putExtra("INPUT_STRING_DYNAMIC_ID", item.getDynamicId());
      intent.putExtra("INPUT_STRING_MEMBER_ID", item.getMemberId());
      this.startActivity(intent);
   }

   private void bindFbLikes() {
      View fbLikesLayout = this.binding.filterLayout;
      if (this.profile == null) {
         fbLikesLayout.setVisibility(8);
      } else {
         int fbLikeCount = this.profile.getFbLikeCount();
         // A count of 0 hides the row. Above 100 the text is capped, so 250 shows "100+" and 42
         // shows "42". The pattern [#]{2} replaces every "##".
         if (fbLikeCount == 0) {
            fbLikesLayout.setVisibility(8);
         } else {
            fbLikesLayout.setVisibility(0);
            TextView titleView = this.binding.filterTitle;
            String countText;
            if (fbLikeCount > 100) {
               countText = "100+";
            } else {
               countText = String.valueOf(fbLikeCount);
            }

            String title = this.getString(2132017524).replaceAll("[#]{2}", countText);
            titleView.setText(title);
         }
      }

   }

   private void resumeSnow() {
      SnowSurfaceView snowView = this.binding.snowView;
      // Tolerates the snow view being absent from the layout.
      if (snowView != null) {
         snowView.restart();
      }

   }

   private void bindFbLikeList() {
      RecyclerView recyclerView = this.binding.filterList;
      List fbLikes = this.getFbLikeEntities();
      // Hidden when the count is zero or there are no like entries. Otherwise a horizontal list of
      // the copied entries is shown.
      if (this.profile == null || this.profile.getFbLikeCount() == 0 || fbLikes == null || fbLikes.isEmpty()) {
         recyclerView.setVisibility(8);
      } else {
         recyclerView.setVisibility(0);
         recyclerView.setHasFixedSize(true);
         recyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
         recyclerView.setAdapter(new FbAdapter(this.getFbLikeEntities()));
      }

   }

   private void pauseSnow() {
      SnowSurfaceView snowView = this.binding.snowView;
      if (snowView != null) {
         snowView.stop();
      }

   }

   private void bindInterests() {
      View interestsLayout = this.binding.sortLayout;
      // Hidden first and shown only when at least one group keeps a selected condition, so a
      // profile with nothing selected never shows an empty card.
      interestsLayout.setVisibility(8);
      if (this.profile != null && this.profile.getMyInterestList() != null && !this.profile.getMyInterestList().isEmpty()) {
         List interests = this.getFilteredInterests();
         if (!interests.isEmpty()) {
            interestsLayout.setVisibility(0);
            RecyclerView recyclerView = this.binding.cardList;
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            ArrayList items = new ArrayList();
            items.add(new InterestGroup(interests));
            recyclerView.setAdapter(new CardListAdapter(this, items));
         }

      }
   }

   private void bindLocation() {
      TextView locationView = this.binding.sortTitle;
      // Shown only when showLocation is non-zero and the text is non-empty; otherwise it is
      // cleared and hidden.
      if (this.profile != null && this.profile.getShowLocation() != 0 && !StringUtils.isEmpty(this.profile.getLocation())) {
         locationView.setVisibility(0);
         locationView.setText(this.profile.getLocation());
      } else {
         locationView.setText("");
         locationView.setVisibility(8);
      }

   }

   private void bindLock() {
      // Visible exactly when a profile is bound.
      this.binding.sortPanel.setVisibility(this.profile == null ? 8 : 0);
   }

   private void bindName() {
      // Returns early without a cached profile, because getDisplayNickname reads ProfileManager's
      // profile.
      if (!ProfileManager.getInstance().hasProfile()) {
         return;
      }

      String nickname = this.getDisplayNickname();
      final TextView nameView = this.binding.countTextOne;
      nameView.setOnClickListener(this);
      nameView.setText(nickname);
      // Re-measures the view after its text changes.
      nameView.requestLayout();
   }

   private void bindPictureCount() {
      TextView countView = this.binding.countTextTwo;
      // The counter shows only for more than one picture with picType 0 or less. For example, the
      // pager on its second of four pictures gives "2 / 4". bindPhotos' page listener keeps it
      // current.
      if (this.profile != null && this.profile.getPicType() <= 0) {
         List<PictureEntity> pictures = this.profile.getPictureList();
         if (pictures != null && pictures.size() > 1) {
            countView.setVisibility(0);
            int size = pictures.size();
            countView.setText(String.format("%d / %d", this.pager.getCurrentItem() + 1, size));
         } else {
            countView.setVisibility(8);
         }
      } else {
         countView.setVisibility(8);
      }

   }

   private void initPhotoSize() {
      Point screenSize = new Point();
      this.getWindowManager().getDefaultDisplay().getSize(screenSize);
      // The pager is made square on the shorter side. For example, a 1080 × 1920 screen gives 1080
      // × 1080.
      this.photoSize = Math.min(screenSize.x, screenSize.y);
      this.pager = this.binding.pager;
      ViewGroup.LayoutParams layoutParams = this.pager.getLayoutParams();
      layoutParams.height = this.photoSize;
      layoutParams.width = this.photoSize;
      this.pager.setLayoutParams(layoutParams);
   }

   private void bindPhotos() {
      this.pager = this.binding.pager;
      if (this.profile != null && this.profile.getPictureList() != null) {
         // With a positive picType only the first picture is paged, which needs a non-empty
         // picture list.
         if (this.profile.getPicType() > 0) {
            ArrayList pictures = new ArrayList();
            pictures.add(this.profile.getPictureList().get(0));
            this.pager.setOffscreenPageLimit(0);
            this.pager.setAdapter(new PicturePagerAdapter(this.getSupportFragmentManager(), pictures));
         } else {
            final int pageCount = this.profile.getPictureList().size();
            // Otherwise all pictures are paged, with an offscreen limit of count − 1. For example,
            // four pictures give a limit of 3. The page listener uses the count captured here for
            // the counter text.
            this.pager.setOffscreenPageLimit(pageCount - 1);
            if (this.pageListener != null) {
               this.pager.removeOnPageChangeListener(this.pageListener);
            }
            this.pageListener = new ViewPager.SimpleOnPageChangeListener() {
               @Override
               public void onPageSelected(int position) {
                  MyProfileActivity.this.binding.countTextTwo.setText(String.format("%d / %d", position + 1, pageCount));
               }
            };
            this.pager.addOnPageChangeListener(this.pageListener);
            this.pager.setAdapter(new PicturePagerAdapter(this.getSupportFragmentManager(), this.profile.getPictureList()));
         }
      }

   }

   private void bindSchoolRanking() {
      View schoolRankLayout = this.binding.schoolRankLayout;
      // Hidden for an empty ranking and for "0". Otherwise "##" is replaced with the ranking and
      // the icon's click goes through onClick.
      if (this.profile != null && !StringUtils.isEmpty(this.profile.getSchoolRanking()) && !"0".equals(this.profile.getSchoolRanking())) {
         String rankText = this.getString(2132017883).replace("##", this.profile.getSchoolRanking());
         this.binding.pageText.setText(rankText);
         this.binding.pageIconThree.setOnClickListener(this);
         schoolRankLayout.setVisibility(0);
      } else {
         schoolRankLayout.setVisibility(8);
      }

   }

   private void bindRanking() {
      View rankLayout = this.binding.pageContainer;
      // Same rule as the school ranking, but the whole row is the click target.
      if (this.profile != null && !StringUtils.isEmpty(this.profile.getRanking()) && !"0".equals(this.profile.getRanking())) {
         String rankText = this.getString(2132017882).replace("##", this.profile.getRanking());
         this.binding.pageLabelOne.setText(rankText);
         rankLayout.setVisibility(0);
         rankLayout.setOnClickListener(this);
      } else {
         rankLayout.setVisibility(8);
      }

   }

   private void bindFbFriends() {
      View fbFriendLayout = this.binding.fbFriendLayout;
      if (this.profile == null) {
         fbFriendLayout.setVisibility(8);
      } else {
         int fbFriendCount = this.profile.getFbFriendCount();
         // A zero count hides the row. Otherwise both the title and the text have every "##"
         // replaced with the count.
         if (fbFriendCount == 0) {
            fbFriendLayout.setVisibility(8);
         } else {
            fbFriendLayout.setVisibility(0);
            this.binding.fbFriendTitle.setText(this.getString(2132017522).replaceAll("[#]{2}", String.valueOf(fbFriendCount)));
            this.binding.fbFriendText.setText(this.getString(2132017523).replaceAll("[#]{2}", String.valueOf(fbFriendCount)));
         }
      }

   }

   // Copies the liked pages with their ids replaced by sized Graph API picture URLs.
   private List getFbLikeEntities() {
      List fbLikeList = this.profile.getFbLikeList();
      ArrayList result = new ArrayList();
      // 54 dp in pixels, used for both width and height in each picture request. For example, this
      // is 162 px at density 3.
      int pictureSize = DisplayUtils.dpToPx(this, 54);
      // Returns null rather than an empty list when there are no likes; bindFbLikeList checks for
      // both.
      if (fbLikeList != null && !fbLikeList.isEmpty()) {
         Iterator iterator = fbLikeList.iterator();

         while(iterator.hasNext()) {
            FbEntity source = (FbEntity)iterator.next();
            FbEntity copy = new FbEntity();
            copy.setId("https://graph.facebook.com/" + source.getId() + "/picture?width=" + pictureSize + "&height=" + pictureSize);
            copy.setName(source.getName());
            result.add(copy);
         }

         return result;
      } else {
         return null;
      }
   }

   private void bindSvga() {
      // Visible only for boost types two and three, as reported by BoostHelper.
      this.findViewById(2131364000).setVisibility(BoostHelper.isBoostTypeTwoOrThree() ? 0 : 8);
   }

   private void bindLiveIndicator() {
      this.findViewById(2131364001).setVisibility(BoostHelper.isBoostTypeTwoOrThree() ? 0 : 8);
   }

   private void bindSections() {
      // These sections depend on the boost type from BoostHelper and rebind with every profile
      // load.
      this.bindVipBadges();
      this.bindAvatar();
      this.bindVipText();
      this.bindBoostCountdown();
      this.bindBoost();
      this.bindTags();
   }

   private void bindWaveView() {
      // Kept in a field so onResume and onPause can start and stop its animation. For boost types
      // two and three, startBoost runs 500 ms later on the content view.
      WaveView wave = (WaveView)this.findViewById(2131364002);
      this.waveView = wave;
      wave.setEnableWhiteBackground(true);
      if (BoostHelper.isBoostTypeTwoOrThree()) {
         this.getContentView().postDelayed(() -> {
            this.startBoost();
         }, 500L);
         this.waveView.setVisibility(0);
      } else {
         this.waveView.setVisibility(8);
      }

   }

   private void bindVipBadges() {
      this.binding.overlayLayout.setVisibility(BoostHelper.isBoostTypeTwoOrThree() ? 0 : 8);
      this.binding.footerLayout.setVisibility(BoostHelper.isBoostTypeTwoOrThree() ? 0 : 8);
   }

   private void bindAvatar() {
      AppCompatImageView boostIcon = this.binding.prevIcon;
      // Hidden for boost types two and three. Otherwise the icon depends on whether there is no
      // boost at all, and the click listener is set in every case.
      if (BoostHelper.isBoostTypeTwoOrThree()) {
         boostIcon.setVisibility(8);
      } else {
         boostIcon.setVisibility(0);
         int iconRes;
         if (BoostHelper.isBoostTypeNone()) {
            iconRes = 2131231035;
         } else {
            iconRes = 2131231033;
         }

         boostIcon.setImageResource(iconRes);
      }

      boostIcon.setOnClickListener(this);
   }

   private void bindVipText() {
      TextView vipText = this.binding.footerText;
      // Cleared first, so a boost type with no text leaves the view empty. Type three is checked
      // before type two.
      vipText.setText("");
      if (BoostHelper.isBoostTypeThree()) {
         vipText.setText(2132018711);
      } else if (BoostHelper.isBoostTypeTwo()) {
         vipText.setText(2132018710);
      }

   }

   private void bindTags() {
      RecyclerView recyclerView = this.binding.itemList;
      if (BoostHelper.isBoostTypeThree()) {
         // The decoration is added only once, even though bindProfile can run many times. The
         // first child gets no left gap and the others 4 dp; every child except the last gets a 4
         // dp bottom gap.
         if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
               @Override
               public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                  int index = parent.indexOfChild(view);
                  int childCount = parent.getChildCount();
                  if (index >= 0 && childCount > 0) {
                     int spacing = DisplayUtils.dpToPx(parent.getContext(), 4);
                     outRect.set(index == 0 ? 0 : spacing, 0, 0, index == childCount - 1 ? 0 : spacing);
                  }

               }
            });
         }

         // A single-row, horizontal staggered grid: span 1, orientation 0.
         recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, 0));
         ArrayList items = new ArrayList();
         items.add(new TagListAdapter(this.profile.getBoostTags(), false));
         recyclerView.setAdapter(new CardListAdapter(this, items));
         recyclerView.setVisibility(0);
      } else {
         recyclerView.setVisibility(8);
      }

   }

   private void bindBoost() {
      // The remark text is set even while the view is hidden, and only type three shows it.
      TextView remarkView = this.binding.labelView;
      int visibility;
      if (BoostHelper.isBoostTypeThree()) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      remarkView.setVisibility(visibility);
      remarkView.setText(this.profile.getBoostRemark());
   }

   private void bindBoostCountdown() {
      final TextView countdownView = this.binding.footerLabel;
      if (BoostHelper.isBoostTypeTwoOrThree()) {
         // For example, a boost ending 60000 ms from now gets a 60500 ms timer that formats the
         // remaining time every 500 ms. The null check stops a rebind from starting a second
         // timer. onFinish clears the field so a later bind can start again, and onDestroy cancels
         // it.
         long boostEndTs = LoginManager.getInstance().getInitBoost().getBoostEndTs();
         long remaining = boostEndTs - System.currentTimeMillis();
         if (boostEndTs != 0L && remaining > 0L && this.countDownTimer == null) {
            this.countDownTimer = new CountDownTimer(remaining + 500L, 500L) {
               @Override
               public void onFinish() {
                  MyProfileActivity.this.countDownTimer = null;
               }

               @Override
               public void onTick(long millisUntilFinished) {
                  if (countdownView != null) {
                     countdownView.setText(StringUtils.formatDuration(millisUntilFinished));
                  }

               }
            }.start();
         }
      }

   }

   private void showDynamicEmpty() {
      // The empty state shows the panel, hides the grid and makes the divider unclickable.
      this.binding.actionPanel.setVisibility(0);
      this.binding.gridList.setVisibility(8);
      this.binding.dividerOne.setClickable(false);
   }

   private void showDynamicList() {
      // The list state hides the panel without removing its space and routes divider clicks
      // through onClick.
      this.binding.actionPanel.setVisibility(4);
      this.binding.gridList.setVisibility(0);
      this.binding.dividerOne.setOnClickListener(this);
   }

   // Repeated taps within two seconds copy the member id to the clipboard.
   private void handleCopyTap() {
      // A tap more than 2 s after the burst's first tap starts a new burst with the count at 0.
      // The first-tap time is not moved by the later taps, so three more taps within 2 s of it
      // bring the count to 3, which copies the id, shows it in a long toast and resets the count.
      ++this.tapCount;
      long now = System.currentTimeMillis();
      if (now - this.lastTapTime > 2000L) {
         this.lastTapTime = now;
         this.tapCount = 0;
      } else {
         if (this.tapCount == 3) {
            Toast.makeText(this, this.getMemberIdOrEmpty(), 1).show();
            ClipboardManager clipboard = (ClipboardManager)this.getSystemService("clipboard");
            ClipData clip = ClipData.newPlainText("", this.getMemberIdOrEmpty());
            clipboard.setPrimaryClip(clip);
            this.tapCount = 0;
         }

      }
   }

   private void showPictureDialog() {
      // The flag is set before showing, and the dialog reports back through the action and dismiss
      // callbacks below.
      if (!this.isDialogShowing) {
         this.isDialogShowing = true;
         ActionDialogFragment dialog = ActionDialogFragment.newInstance();
         dialog.setListener(this);
         dialog.show(this.getSupportFragmentManager(), ActionDialogFragment.class.getCanonicalName());
      }
   }

   @Override
   public void onClick(View view) {
      // Dispatches by view id. Two ids lead to the edit screen, and any unknown id is ignored.
      switch (view.getId()) {
         case 2131362164:
         case 2131362187:
            this.openEditProfile();
            return;
         case 2131362174:
            this.openEditPage();
            return;
         case 2131362177:
            this.openSettings();
            return;
         case 2131362183:
            this.finish();
            return;
         case 2131362190:
            this.openPersonDynamic();
            return;
         case 2131362201:
            this.handleCopyTap();
            return;
         case 2131362204:
            this.toggleAudio(view);
            return;
         case 2131362205:
            this.showPictureDialog();
            return;
         case 2131362207:
            this.delayShareSchool();
            return;
         case 2131362209:
            this.finishWithGender();
            return;
         case 2131362218:
            this.delayShareMember();
            return;
         default:
            return;
      }
   }

   @Override
   public void onFirstAction() {
      // The dialog's actions map to the picker: first to document picking, second to the photo
      // camera, fourth to the video camera. Results come back through onImageEdited or
      // onVideoAccepted.
      this.imagePicker.pickDocument();
   }

   @Override
   public void onSecondAction() {
      this.imagePicker.openCamera();
   }

   @Override
   public void onFourthAction() {
      this.imagePicker.openVideoCamera();
   }

   @Override
   public void onDismiss() {
      this.isDialogShowing = false;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The picker sees every result first, including codes 20 and 21, before the edit and post
      // handlers run.
      this.imagePicker.onActivityResult(requestCode, resultCode, data);
      if (requestCode != 20) {
         if (requestCode == 21) {
            this.handlePostResult(resultCode);
         }
      } else {
         this.handleEditResult(resultCode);
      }

   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      this.imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }

   @Override
   public void onUploadRealPersonAuthEnd(Intent intent) {
      // Marks the status as 1 locally and rebinds only the auth bar, without a reload.
      this.profile.setRealStatus(1);
      this.bindRealStatus();
   }

   @Override
   public void onUploadRealPersonAuthStart(Intent intent) {
      // Upload chain: this file goes to BinaryUploadTask. onUploadSuccess then sends its image
      // path in AddPictureTask, and success or any failure ends in hideLoading's broadcast.
      if (intent != null && intent.getSerializableExtra("OUTPUT_STRING_FILE_PATH") != null) {
         this.uploadFailed = false;
         File file = (File)intent.getSerializableExtra("OUTPUT_STRING_FILE_PATH");
         (new BinaryUploadTask(this, this, Uri.fromFile(file))).start();
      }

   }

   @Override
   public void onUpdateInitSuccess() {
      // Pending ProfileManager work has finished, so the profile can now be loaded.
      this.loadProfile();
   }

   @Override
   public void onImageEdited(Uri uri) {
      // Edited images and accepted videos both open the post screen, with the flag telling them
      // apart.
      this.openPostDynamic(uri, false);
   }

   @Override
   public void onVideoAccepted(Uri uri) {
      this.openPostDynamic(uri, true);
   }

   @Override
   public void onCameraVideoInvalid() {
   }

   @Override
   public void onVideoDurationInvalid() {
   }

   @Override
   public void onImagesPicked(List images) {
   }

   @Override
   public void onCameraImageCaptured(Uri uri) {
   }

   @Override
   public void onPickStarted() {
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Reloads the profile on every resume, restarts the wave and readies the player that onPause
      // paused.
      this.loadProfile();
      if (this.waveView != null) {
         this.waveView.startAnimation();
      }

      if (this.audioPlayer != null) {
         this.audioPlayer.prepare();
      }

   }

   @Override
   protected void onPause() {
      super.onPause();
      if (this.waveView != null) {
         this.waveView.stopAnimation();
      }

      if (this.audioPlayer != null) {
         // The play icon is reset on pause while the player's own state field is left unchanged.
         this.audioPlayer.pausePlayback();
         if (this.binding != null) {
            this.binding.pageIconOne.setImageResource(2131231569);
         }
      }

   }

   @Override
   protected void onDestroy() {
      // Stops snow, releases the picker, cancels the countdown and releases the audio, then
      // unregisters from broadcasts before super.onDestroy.
      this.pauseSnow();
      if (this.imagePicker != null) {
         this.imagePicker.release();
      }

      if (this.countDownTimer != null) {
         this.countDownTimer.cancel();
         this.countDownTimer = null;
      }

      if (this.audioPlayer != null) {
         this.audioPlayer.stopAndRelease();
      }

      BroadcastReceiverHelper.removeListener(this);
      super.onDestroy();
   }

   @Override
   protected void onRetry() {
      // Shows the empty state, then tries the profile load again.
      this.showEmptyState();
      this.loadProfile();
   }

   // Opens the ranking for the opposite gender of this profile.
   private void finishWithGender() {
      String gender = this.profile.getGender();
      int rankGender;
      // "0" maps to 1 and "1" maps to 0. Empty text, non-digit text or any other number maps to
      // -1. The ranking screen starts and this activity finishes.
      if (!StringUtils.isEmpty(gender) && TextUtils.isDigitsOnly(gender)) {
         int value = Integer.parseInt(gender);
         if (value != 0) {
            if (value != 1) {
               rankGender = -1;
            } else {
               rankGender = 0;
            }
         } else {
            rankGender = 1;
         }
      } else {
         rankGender = -1;
      }

      IntentLauncher.startRank(this, rankGender);
      this.finish();
   }

   private void delayShareMember() {
      (new Handler()).postDelayed(() -> {
         this.shareMember();
      }, 300L);
   }

   @Override
   public void onProgressUpdate(int progress, int duration, String text) {
      // Progress from the player sets the bar in milliseconds and the label text it supplies.
      this.binding.seekBar.setProgress(progress);
      this.binding.durationView.setText(text);
   }

   @Override
   public void onPlayCompleted() {
      // Playback is back at state 0. The bar is left full and the label shows the whole duration,
      // e.g. 125 s as "2:05", with the play icon restored.
      this.audioPlayer.setState(0);
      int audioSec = this.profile.getAudioSec();
      int seconds = audioSec % 60;
      int minutes = audioSec / 60;
      String text = String.format(Locale.US, "%d:%02d", minutes, seconds);
      this.binding.pageIconOne.setImageResource(2131231569);
      this.binding.seekBar.setProgress(audioSec * 1000);
      this.binding.durationView.setText(text);
   }

   @Override
   public void onPlayStopped() {
      this.audioPlayer.setState(0);
   }

   @Override
   public void onOverScroll(boolean stretching, float scale) {
      // Only while stretching. For example, photoSize 1080 and scale 1.2 give a 1296 px pager;
      // onTouchReleased animates it back.
      if (stretching) {
         ViewGroup.LayoutParams layoutParams = this.pager.getLayoutParams();
         layoutParams.height = (int)((float)this.photoSize * scale);
         this.pager.setLayoutParams(layoutParams);
      }

   }

   @Override
   public void onTouchReleased() {
      this.animatePhotoHeight();
   }

   private void loadDynamics() {
      // Nothing is requested without login data. Pages of 3 are fetched for the logged-in member,
      // starting after lastDynamicId.
      if (LoginManager.getInstance().getLoginData() != null) {
         DynamicListTask task = new DynamicListTask(this, DynamicListTask.DynamicType.Member, this.lastDynamicId);
         task.setMemberId(LoginManager.getInstance().getLoginData().getMemberId());
         task.setLimit(3);
         this.executeLegacyTask(task);
      }
   }

   private void loadProfile() {
      this.executeTask(new ProfileTask(this));
   }

   @Override
   public void onProfileResponseSuccess(ProfileDataEntity result) {
      // Stores the result in both managers, broadcasts the change and resets the cursor before
      // rebinding, so loadDynamics fetches the first page.
      this.dismissDialog();
      this.showStateView();
      ProfileManager.getInstance().setProfile(result);
      LoginManager.getInstance().setNickname(result.getNickname());
      BroadcastSender.sendChangeDataContent(this);
      this.lastDynamicId = "0";
      this.profile = result;
      // The reply can arrive after the activity is destroyed; it then finishes instead of binding
      // views.
      if (this.isDestroyed()) {
         this.finish();
      } else {
         this.bindProfile();
         this.loadDynamics();
      }
   }

   @Override
   public void onProfileNetworkError(ErrorType type) {
      // Every profile failure dismisses a dialog and hides the loading view. A network error shows
      // the error state, and a server error shows a toast.
      this.dismissDialog();
      this.hideLoadingView();
      this.showError(type, true);
   }

   @Override
   public void onProfileResponseError(int code, String message) {
      this.dismissDialog();
      this.hideLoadingView();
      this.showToast(code, message);
   }

   @Override
   public void onAddPictureResponseSuccess() {
      this.hideLoading();
   }

   @Override
   public void onAddPictureResponseError(int code, String message) {
      // Any add-picture failure marks the upload as failed, so bindRealStatus shows status 0 on
      // its next run.
      this.uploadFailed = true;
      this.hideLoading();
      this.showToast(code, message);
   }

   @Override
   public void onAddPictureNetworkError(ErrorType type) {
      this.uploadFailed = true;
      this.hideLoading();
      this.showError(type, true);
   }

   private void hideLoading() {
      // Broadcasts that the auth photo step has finished, whether the upload succeeded or failed.
      BroadcastSender.sendRealPersonAuthPhotoFinish(this);
   }

   @Override
   public void onShareResponseSuccess(ShareDataEntity result) {
      this.dismissDialog();
      // Shares only when a non-empty link came back.
      if (result != null && !StringUtils.isEmpty(result.getShareLinkUrl())) {
         String title = this.getString(2132017823);
         IntentLauncher.shareText(this, title, result.getShareLinkUrl());
      }

   }

   @Override
   public void onShareNetworkError(ErrorType type) {
      this.dismissDialog();
      this.showError(type, true);
   }

   @Override
   public void onShareResponseError(int code, String message) {
      this.dismissDialog();
      this.showToast(code, message);
   }

   @Override
   public void onImageFailed(String message) {
      this.uploadFailed = true;
      this.hideLoading();
   }

   @Override
   public void onUploadSuccess(String path, UploadImageDataEntity result) {
      this.uploadFailed = false;
      // Stores the uploaded image path through AddPictureTask with the value 1.
      this.executeLegacyTask(new AddPictureTask(this, result.getImagePath(), 1));
   }

   @Override
   public void onDownloadImageFail(String message) {
      this.uploadFailed = true;
      this.hideLoading();
   }

   @Override
   public void onDynamicListResponseSuccess(List items, String lastId, boolean hasMore) {
      this.showDynamicList();
      // Appends the next page. For example, cursor "0" and a reply with lastId "abc" and hasMore
      // true give cursor "abc" with the loading footer on. A repeated id or hasMore false stores
      // "" and turns the footer off.
      this.dynamicList.addAll(items);
      if (hasMore && !this.lastDynamicId.equalsIgnoreCase(lastId)) {
         this.lastDynamicId = lastId;
         this.loadHeaderHelper.setVisible(true);
      } else {
         this.lastDynamicId = "";
         this.loadHeaderHelper.setVisible(false);
      }

      this.dynamicAdapter.notifyDataSetChanged();
      // The divider stays unclickable after a later-page reply.
      this.binding.dividerOne.setClickable(false);
   }

   @Override
   public void onDynamicListFirstPageResponseSuccess(List items, String lastId, boolean hasMore) {
      this.showDynamicList();
      // The first page replaces the list instead of appending. The loading and retry footers are
      // both turned off whatever the cursor becomes.
      this.dynamicList.clear();
      this.dynamicList.addAll(items);
      if (hasMore && !this.lastDynamicId.equalsIgnoreCase(lastId)) {
         this.lastDynamicId = lastId;
      } else {
         this.lastDynamicId = "";
      }

      this.loadHeaderHelper.setVisible(false);
      this.errorStateAdapter.setVisible(false);
      this.dynamicAdapter.notifyDataSetChanged();
   }

   @Override
   public void onDynamicListFirstPageResponseEmpty() {
      // No first page means the empty panel replaces the grid.
      this.showDynamicEmpty();
   }

   @Override
   public void onDynamicListResponseEmpty() {
      // An empty later page only ends the loading footer.
      this.loadHeaderHelper.setVisible(false);
      this.dynamicAdapter.notifyDataSetChanged();
      this.binding.dividerOne.setClickable(false);
   }

   @Override
   public void onDynamicListResponseFailed(int code, String message) {
      this.showToast(code, message);
      this.loadHeaderHelper.setVisible(false);
      // Shows the retry row; tapping it runs resetLoadMore at the same cursor.
      this.errorStateAdapter.setVisible(true);
      this.dynamicAdapter.notifyDataSetChanged();
      this.binding.dividerOne.setClickable(false);
   }

   @Override
   public void onDynamicListResponseNetworkError(ErrorType type, boolean firstPage) {
      this.showError(type, true);
      this.loadHeaderHelper.setVisible(false);
      this.errorStateAdapter.setVisible(true);
      // Same footer handling as a server failure, with the error state shown instead of a toast.
      this.dynamicAdapter.notifyDataSetChanged();
      this.binding.dividerOne.setClickable(false);
   }

   @Override
   public void onItemClick(int position) {
      // The position is an index into dynamicList, the list DynamicImageAdapter shows.
      this.openSingleDynamic(position, this.dynamicList);
   }

   @Override
   public void finish() {
      super.finish();
      // The exit animation is applied after super.finish, including the finish calls made inside
      // this class.
      this.overridePendingTransition(0, R.anim.my_profile_exit);
   }
}
