/*
 * Shows another member's profile full screen and lets the viewer like, dislike, super-like, open a
 * chat, start a paid voice or video call, share, report or browse that member's posts. onCreate
 * reads the entry code fromWhere and the intent extras and binds views. It then either fills them
 * from a profile carried in the intent or fetches one with ProfileTask, and populateViews redraws
 * every section from the profile field. Entry codes 8 and 14 run a transition from a source
 * rectangle passed in the intent and return to it on exit; other codes slide the pager and info
 * panel in and out. Like-style buttons only set pendingResult and trigger the delayed back path,
 * and finish() broadcasts that result, so every exit has to reach finish. Network tasks and app
 * broadcasts report back through the listener interfaces the activity implements.
 */
package com.galrania.wetouch.activity.profile;

import app.boost.dating.TagListAdapter;
import app.ui.gallery.DynamicGridAdapter;
import app.ui.gallery.FbAdapter;
import app.ui.gallery.InterestGroup;
import app.ui.gallery.PhotoPagerAdapter;
import app.imagepicker.ImageFileHelper;
import app.imagepicker.TimeAgo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.CallConfirmDialog;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.dynamic.PersonDynamicActivity;
import com.galrania.wetouch.helper.BoostHelper;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.BinaryUploadTask;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.helper.ImageUploader;
import com.galrania.wetouch.helper.ReportHelper;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomScrollView;
import com.galrania.wetouch.ui.surfaceview.SnowSurfaceView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.call.GetMemberLevelTask;
import com.galrania.wetouch.webservice.task.call.entity.CallCheckEntity;
import com.galrania.wetouch.webservice.task.call.entity.SettingCoinEntity;
import com.galrania.wetouch.webservice.task.dynamic.DynamicListTask;
import com.galrania.wetouch.webservice.task.image.upload.entity.UploadImageDataEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.other.entity.TagEntity;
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
import java.util.List;
import java.util.Locale;

import adapter.CardListAdapter;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public class YourProfileActivity
        extends SessionActivity
        implements ProfileTask.ProfileResponseListener,
        View.OnClickListener,
        CustomScrollView.OverScrollListener,
        View.OnTouchListener,
        DynamicGridAdapter.DynamicAdapterListener,
        DynamicListTask.DynamicListResponseListener,
        ShareTask.ShareResponseListener,
        ImageUploader.ImageCallback,
        AddPictureTask.AddPictureResponseListener,
        GetMemberLevelTask.GetMemberLevelTaskListener,
        BroadcastReceiverHelper.UploadRealPersonAuthListener,
        BroadcastReceiverHelper.PurchaseVipListener,
        BroadcastReceiverHelper.BoostApplyDatingSuccessListener,
        BroadcastReceiverHelper.DynamicHideListener,
        BroadcastReceiverHelper.BoostApplyDatingFailListener {
    /**
     * Loaded profile. It stays null until ProfileTask succeeds, except on entry code 10, which
     * reads it from the intent in onCreate. Several methods called only from populateViews
     * dereference it without a null check, so they must not run before it is set.
     */
    private ProfileDataEntity profile;
    /**
     * Set true at the end of bindContentView by setupCloseButton; onBackPressed ignores back
     * presses until then.
     */
    private boolean ready;
    /**
     * Created once by animatePagerHeight and reused for every touch release, so only one height
     * animation exists at a time.
     */
    private ValueAnimator heightAnimator;
    /**
     * pendingResult is the choice sent from finish(): 0 none, 1 from option_button, 2 from
     * dislike_button or the dislike-prompt default, 3 from like_button, 4 from disable_button on
     * codes 8/14. fromWhere is the entry code (default 100). cardType is 1, 2 or 5 and drives
     * badges and the signature section. initialPhotoIndex is the page the source showed, and
     * poolType is forwarded to the like broadcast.
     */
    private int pendingResult,
            fromWhere,
            cardType,
            tapCount,
            initialPhotoIndex,
            poolType;

    /**
     * dislikePrompt is read only on codes 8/14 and turns a finish with no choice into a dislike.
     * dynamicLoading blocks a second posts request while one is running.
     */
    private boolean dislikePrompt, dynamicLoading;
    /**
     * Start of the current name-tap window, in epoch milliseconds.
     */
    private long lastTapTime = 0L;
    /**
     * imageFile is the bitmap the transition image shows, first from the intent and later replaced
     * by captureCurrentPicture. tempImageFile is the full-quality JPEG copy that savePicture
     * broadcasts.
     */
    private File imageFile, tempImageFile;

    /**
     * Intent-supplied values used until the profile arrives; superfineSentence is only read on
     * codes 8/14.
     */
    private String nickname, ageText, counterpartId, superfineSentence;
    private ViewPager pager;
    private CustomScrollView scrollView;
    private View transitionView, pictureHost, infoPanel, overlayView, actionButton, voiceCallButton, videoCallButton, sideButton, secondaryButton, topBadge;
    private ReportHelper reportHelper;
    /**
     * Base durations in milliseconds that the animations scale. For example, 8 * 600 / 10 = 480 ms
     * for panel slides, and 200 / 2 = 100 ms for button fades in animateExitMin2.
     */
    private final int shortAnimDuration = 600, longAnimDuration = 200;
    /**
     * Scale and offset that map transitionImage onto the source rectangle. They are built in
     * setupTransitionImage's pre-draw and reused by animateExitMin.
     */
    private TransitionState transitionState;
    private ImageView transitionImage;
    /**
     * Resting pager height in pixels, set by the intent readers. Over-scroll stretches from it and
     * a release animates back to it.
     */
    private float pagerHeight;

    /**
     * The same list instance is handed to DynamicGridAdapter, so any callback that changes it must
     * notify the adapter or add items through it.
     */
    private final List dynamicList = new ArrayList<>();
    private DynamicGridAdapter dynamicAdapter;
    /**
     * Paging cursor for the posts list: "0" for the first request, the server's next cursor
     * afterwards, and "" once no further page should be requested.
     */
    private String lastDynamicCursor = "0";

    /**
     * Mutable holder for the return transition; translations are screen pixels relative to
     * transitionImage's own position.
     */
    class TransitionState {
        int translationX, translationY;
        float scaleX, scaleY;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Each id maps to one handler. The like-style handlers only record pendingResult and post
        // a delayed back press; the result is broadcast later from finish(), after the exit
        // animation ends.
        switch (view.getId()) {
            case R.id.real_confirm_button: {
                onVerifyClicked();
                break;
            }
            case R.id.super_like_button: {
                onFinishClicked(true);
                break;
            }
            case R.id.close_button: {
                onCloseClicked();
                break;
            }
            case R.id.disable_button: {
                onSuperLikeClicked();
                break;
            }
            case R.id.view_dynamic_button: {
                openPersonDynamic();
                break;
            }
            case R.id.option_button: {
                onLikeClicked();
                break;
            }
            case R.id.name_view: {
                onNameTapped();
                break;
            }
            case R.id.dislike_button: {
                onDislikeClicked();
                break;
            }
            // bottom_right_layout only gets this listener in RevealListener, after the entry
            // animation has finished.
            case R.id.bottom_right_layout: {
                resumeReportTimer();
                break;
            }
            case R.id.share_button: {
                shareProfile();
                break;
            }
            case R.id.like_button: {
                onOptionClicked();
                break;
            }
            case R.id.profile_superfine_get: {
                openPhotoPicker();
                break;
            }
            case R.id.video_call_button: {
                onVideoCallClicked();
                break;
            }
            case R.id.voice_call_button: {
                onVoiceCallClicked();
                break;
            }
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the action buttons shrink on press; every other view falls through unchanged.
        switch (view.getId()) {
            case R.id.super_like_button:
            case R.id.option_button:
            case R.id.dislike_button:
            case R.id.like_button:
            case R.id.video_call_button:
            case R.id.voice_call_button: {
                animateTouchScale(view, motionEvent);
                break;
            }
            default: {
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires
        // after the press animation.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readFromWhere must run first: every later step branches on fromWhere and needs
        // counterpartId.
        super.onCreate(savedInstanceState);
        readFromWhere();
        // Without a member id there is nothing to show or report on, so the screen closes before
        // any view is set up.
        if (StringUtils.isEmpty(counterpartId)) {
            finish();
            return;
        }
        reportHelper = new ReportHelper(this, ReportHelper.Page.PROFILE, counterpartId);
        setStatusBarColor2(ContextCompat.getColor(this, R.color.black));
        setContentView(R.layout.activity_your_profile);
        // Binds views using only intent data, so the name, age and placeholders show while the
        // profile loads.
        bindContentView();
        // Registers for app broadcasts about boosts, VIP purchase, real-person uploads and hidden
        // posts; onDestroy removes the registration.
        BroadcastReceiverHelper.addListener(this);
        // Code 10 carries the whole profile in the intent, so no request is made. Populating is
        // posted 500 ms later and skipped if the activity was destroyed in the meantime.
        if (fromWhere == 10) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed()) {
                        return;
                    }
                    populateViews();
                }
            }, 500L);
        } else {
            loadProfile();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops snow drawing, closes any open report dialog and unregisters the broadcast listener
        // before the base teardown.
        pauseSnow();
        if (reportHelper != null) {
            reportHelper.dismissReportDialog();
            reportHelper = null;
        }
        BroadcastReceiverHelper.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // super.finish runs first, and the result broadcast below follows it. Code 13 never sends
        // a result from here.
        super.finish();
        if (fromWhere != 13) {
            // On codes 8/14 with dislikePrompt, leaving without a choice counts as a dislike (2);
            // an explicit choice is kept.
            if (fromWhere == 8 || fromWhere == 14) {
                if (dislikePrompt) {
                    if (pendingResult == 0) {
                        pendingResult = 2;
                    }
                }
            }
            // Any recorded choice is broadcast and the member is removed from the liked-me list.
            // For example, pendingResult 1 sends a like with 1 as its last argument.
            if (pendingResult != 0) {
                sendLike(pendingResult);
                BroadcastSender.sendRemoveLikeMeItem(this, counterpartId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled entirely by the exit animation, whose end listener calls finish. super
        // is never called, so the default back behaviour does not run.
        if (ready) {
            cancelAllTasks();
            finishWithAnimation();
        }
    }

    /**
     * Maps the entry code to the code the like broadcast expects: 8→8, 9→11, 10→10, 11→9, 12→14,
     * 14→15, and anything else, such as 13 or 100, →100.
     */
    private int getApiFromWhere() {
        int apiFromWhere;
        switch (fromWhere) {
            case 8: {
                apiFromWhere = 8;
                break;
            }
            case 9: {
                apiFromWhere = 11;
                break;
            }
            case 10: {
                apiFromWhere = 10;
                break;
            }
            case 11: {
                apiFromWhere = 9;
                break;
            }
            case 12: {
                apiFromWhere = 14;
                break;
            }
            case 14: {
                apiFromWhere = 15;
                break;
            }
            default: {
                apiFromWhere = 100;
                break;
            }
        }
        return apiFromWhere;
    }

    /**
     * Order matters here. setupEntryTrigger and runEntryAnimation register pre-draw listeners that
     * later read views bound further down this method, and setupCloseButton sets ready last.
     */
    private void bindContentView() {
        setupEntryTrigger();
        bindOverlay();
        updateBottomBarVisibility();
        runEntryAnimation();
        bindLeftPanel();
        initPager();
        setupTransitionImage();
        // The buttons are cached here because the entry and exit animations reference them;
        // populateViews looks some of them up again.
        sideButton = findViewById(R.id.option_button);
        actionButton = findViewById(R.id.like_button);
        secondaryButton = findViewById(R.id.super_like_button);
        videoCallButton = findViewById(R.id.video_call_button);
        voiceCallButton = findViewById(R.id.voice_call_button);
        setupScrollView();
        // profile is still null here unless the code is 10, so the match badge hides and the name
        // and age come from intent values.
        updateMatchBadge();
        setupNameView();
        updateAge();
        setupCloseButton();
    }

    private void loadProfile() {
        // The result arrives in onProfileResponseSuccess or in one of the error callbacks.
        executeTask(new ProfileTask(this, counterpartId));
    }

    private void readFromWhere() {
        // Each entry code carries a different set of extras, and the reader chosen here also fixes
        // pagerHeight.
        fromWhere = getIntent().getIntExtra("INPUT_INTENT_INT_FROM_WHERE", 100);
        switch (fromWhere) {
            case 8:
            case 14: {
                readIntentFull();
                break;
            }
            case 9: {
                readIntentBasic();
                break;
            }
            case 10: {
                readProfileFromIntent();
                break;
            }
            default: {
                readCounterpartIdFromIntent();
                break;
            }
        }
    }

    private void readCounterpartIdFromIntent() {
        counterpartId = getIntent().getStringExtra("INPUT_INTENT_STRING_COUNTERPART_ID");
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // The pager is 1.1 times the shorter screen side; for example, 1080 x 2340 gives 1188 px.
        pagerHeight = (int) (Math.min(size.x, size.y) * 1.1f);
    }

    private void readProfileFromIntent() {
        // On code 10 the full profile is read from the intent; the id, name and age below come
        // from it.
        profile = (ProfileDataEntity) getIntent().getSerializableExtra("INPUT_INTENT_SERIALIZABLE_PROFILE_ENTITY");
        counterpartId = profile.getMemberId();
        nickname = profile.getNickname();
        ageText = "" + profile.getAge();
        // Super-like wins over whisper: superLike 1 gives 1, else whisper 1 gives 5, else 2.
        cardType = (profile.getSuperLike() == 1 ? 1 : profile.getWhisper() == 1 ? 5 : 2);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        pagerHeight = (int) (Math.min(size.x, size.y) * 1.1f);
    }

    private void readIntentBasic() {
        Intent intent = getIntent();
        counterpartId = intent.getStringExtra("INPUT_INTENT_STRING_COUNTERPART_ID");
        nickname = intent.getStringExtra("INPUT_INTENT_STRING_NICKNAME");
        ageText = intent.getStringExtra("INPUT_INTENT_STRING_AGE");
        // Code 9 passes no card type, so it is always the plain type 2.
        cardType = 2;
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        pagerHeight = (int) (Math.min(size.x, size.y) * 1.1f);
    }

    private void readIntentFull() {
        Intent intent = getIntent();
        counterpartId = intent.getStringExtra("INPUT_INTENT_STRING_COUNTERPART_ID");
        nickname = intent.getStringExtra("INPUT_INTENT_STRING_NICKNAME");
        ageText = intent.getStringExtra("INPUT_INTENT_STRING_AGE");
        // The card type defaults to 2 when it is not passed.
        cardType = intent.getIntExtra("INPUT_INTENT_INT_CARD_TYPE", 2);
        initialPhotoIndex = intent.getIntExtra("INTENT_TRANSITION_PHOTO_INDEX", 0);
        dislikePrompt = intent.getBooleanExtra("OUTPUT_INTENT_BOOLEAN_IS_DISLIKE_PROMPT", false);
        poolType = intent.getIntExtra("INPUT_INTENT_INT_POOL_TYPE", 0);
        superfineSentence=intent.getStringExtra("INPUT_INTENT_STRING_SUPERFINE_ONE_SENTENCE");
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // The pager keeps the source picture's aspect ratio across the shorter screen side. For
        // example, 1080 / 540 * 720 = 1440 px for a 540x720 source; missing size extras default to
        // 1 and give a square.
        pagerHeight = (int) (Math.min(size.x, size.y) * 1.0f / intent.getIntExtra("INTENT_TRANSITION_WIDTH", 1) * intent.getIntExtra("INTENT_TRANSITION_HEIGHT", 1));
    }

    private void bindOverlay() {
        overlayView = findViewById(R.id.overlay_layout);
    }

    private void bindLeftPanel() {
        infoPanel = findViewById(R.id.missing_users_left_info_layout);
    }

    private void setupCloseButton() {
        findViewById(R.id.close_button).setOnClickListener(this);
        // Marks the screen as ready for back presses and enables the scrolling that
        // setupScrollView turned off.
        ready = true;
        scrollView.setIsScrollable(true);
    }

    private void initPager() {
        pager = findViewById(R.id.person_pager);
        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
        layoutParams.height = (int) pagerHeight;
        pager.setLayoutParams(layoutParams);
        // On codes 8/14 the pager stays hidden behind the transition image until RevealListener
        // shows it.
        pager.setVisibility(fromWhere == 8 || fromWhere == 14 ? View.INVISIBLE : View.VISIBLE);
        // The adapter starts without pictures until initPager2 supplies the list.
        pager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager()));
    }

    private void initPager2() {
        // Rebuilds the pager once the profile is known; without a picture list the empty adapter
        // stays in place.
        if (profile == null || profile.getPictureList() == null) {
            return;
        }
        // picType above 0 shows only the first picture and adds no counter listener;
        // updatePictureCounter hides the counter in the same case.
        if (profile.getPicType() > 0) {
            List list = new ArrayList<>();
            list.add(profile.getPictureList().get(0));
            pager.setOffscreenPageLimit(0);
            pager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager(), list));
            return;
        }
        int pictureCount = profile.getPictureList().size();
        // Keeps every page alive, so captureCurrentPicture can read any page's image. For example,
        // 5 pictures keep 4 pages off screen.
        pager.setOffscreenPageLimit(pictureCount - 1);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based; for example, page index 1 of 5 shows "2 / 5".
                String indicatorText = String.format(Locale.US, "%d / %d", position + 1, pictureCount);
                ((TextView) findViewById(R.id.person_pager_counter_text_view)).setText(indicatorText);
            }
        });
        pager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager(), profile.getPictureList()));
        // Opens on the picture the source screen was showing, so the transition image matches the
        // page underneath it.
        if (fromWhere == 8 || fromWhere == 14) {
            pager.setCurrentItem(initialPhotoIndex);
        }
    }

    private void setupTransitionImage() {
        transitionImage = findViewById(R.id.transition_image_view);
        // Other entry codes have no source rectangle, so the image is removed from the layout.
        if (fromWhere != 8 && fromWhere != 14) {
            transitionImage.setVisibility(View.GONE);
            return;
        } else {
            imageFile = (File) getIntent().getSerializableExtra("INTENT_TRANSITION_IMAGE_FILE");
            if (imageFile != null) {
                this.transitionImage.setImageURI(Uri.fromFile(imageFile));
            }
            transitionImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes this setup run on the first frame only;
                    // returning true lets that frame draw.
                    transitionImage.getViewTreeObserver().removeOnPreDrawListener(this);
                    int viewWidth, bitmapWidth, bitmapHeight, newViewHeight;
                    viewWidth = transitionImage.getMeasuredWidth();
                    bitmapWidth = getIntent().getIntExtra("INTENT_TRANSITION_WIDTH", 0);
                    bitmapHeight = getIntent().getIntExtra("INTENT_TRANSITION_HEIGHT", 0);
                    // The view height keeps the source aspect ratio at full view width; for
                    // example, width 1080 and a 540x720 source give 1440.
                    newViewHeight = (int) (viewWidth * 1.0f / bitmapWidth * bitmapHeight);

                    transitionState = new TransitionState();
                    // With that height, both scales equal the source width over the view width,
                    // e.g. 540 / 1080 = 0.5, so the image starts at the source size.
                    transitionState.scaleX = bitmapWidth * 1.0f / viewWidth;
                    transitionState.scaleY = bitmapHeight * 1.0f / newViewHeight;
                    int[] locations = new int[2];
                    transitionImage.getLocationOnScreen(locations);
                    // Offsets run from this view's screen position to the source position. With
                    // the pivot at 0,0, scaling anchors at the top-left corner, so the image
                    // starts exactly over the source rectangle.
                    transitionState.translationX = getIntent().getIntExtra("INTENT_TRANSITION_X", 0) - locations[0];
                    transitionState.translationY = getIntent().getIntExtra("INTENT_TRANSITION_Y", 0) - locations[1];
                    ViewGroup.LayoutParams layoutParams = transitionImage.getLayoutParams();
                    layoutParams.height = newViewHeight;
                    transitionImage.setLayoutParams(layoutParams);
                    transitionImage.setPivotX(0f);
                    transitionImage.setPivotY(0f);
                    transitionImage.setScaleX(Math.min(Float.MAX_VALUE, transitionState.scaleX));
                    transitionImage.setScaleY(Math.min(Float.MAX_VALUE, transitionState.scaleY));
                    transitionImage.setTranslationX(transitionState.translationX);
                    transitionImage.setTranslationY(transitionState.translationY);
                    // Animates from the source rectangle to the view's own bounds over 180 ms,
                    // after a delay of shortAnimDuration / 5 = 120 ms.
                    transitionImage.animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .translationX(0)
                            .translationY(0)
                            .setInterpolator(new DecelerateInterpolator(2.0f))
                            .setDuration(180L)
                            .setStartDelay(shortAnimDuration / 5);
                    return true;
                }
            });
        }
    }

    private void setupEntryTrigger() {
        pictureHost = findViewById(R.id.info_panel);
        // Measurements are final only at the first pre-draw, and animateEntryOverlay2 reads the
        // buttons' measured sizes, so the entry animation starts from here.
        pictureHost.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                pictureHost.getViewTreeObserver().removeOnPreDrawListener(this);
                triggerEntryAnimation();
                return true;
            }
        });
    }


    private void updateBottomBarVisibility() {
        // Viewing one's own profile hides the report area.
        findViewById(R.id.bottom_right_layout).setVisibility(isSelf() ? View.GONE : View.VISIBLE);
    }

    /**
     * On codes 8/14, at its first pre-draw, transitionView is sized to the source rectangle's
     * width and height and moved onto the source position. Otherwise it is removed.
     */
    private void runEntryAnimation() {
        transitionView = findViewById(R.id.transition_layout);
        if (fromWhere == 8 || fromWhere == 14) {
            transitionView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    transitionView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int w = getIntent().getIntExtra("INTENT_TRANSITION_WIDTH", 0);
                    int h = getIntent().getIntExtra("INTENT_TRANSITION_HEIGHT", 0);
                    int[] locations = new int[2];
                    transitionView.getLocationOnScreen(locations);
                    int translationX = getIntent().getIntExtra("INTENT_TRANSITION_X", 0) - locations[0];
                    int translationY = getIntent().getIntExtra("INTENT_TRANSITION_Y", 0) - locations[1];
                    ViewGroup.LayoutParams lp = transitionView.getLayoutParams();
                    lp.width = w;
                    lp.height = h;
                    transitionView.setLayoutParams(lp);
                    transitionView.setTranslationX(translationX);
                    transitionView.setTranslationY(translationY);
                    transitionView.setVisibility(View.VISIBLE);
                    return true;
                }
            });
            return;
        }
        transitionView.setVisibility(View.GONE);
    }

    private void animateEntryOverlay() {
        int windowHeight;
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        windowHeight = size.y;

        // Default entry: the pager slides down from 1.2 window heights above over 360 ms, and the
        // info panel rises over 480 ms with a slight overshoot. The overlay then fades in from 480
        // ms for 120 ms, and RevealListener runs at the end of that fade.
        pager.setTranslationY(windowHeight * -1.2f);
        pager.animate()
                .translationY(0)
                .setDuration(6 * shortAnimDuration / 10)
                .setInterpolator(new DecelerateInterpolator(2.0f));
        infoPanel.setTranslationY(windowHeight * 1.2f);
        infoPanel.animate()
                .translationY(0)
                .setDuration(8 * shortAnimDuration / 10)
                .setInterpolator(new OvershootInterpolator(1.05f));
        overlayView.setAlpha(0.0f);
        overlayView.animate()
                .alpha(1.0f)
                .setStartDelay(8 * shortAnimDuration / 10)
                .setDuration(2 * shortAnimDuration / 10)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new RevealListener());
    }

    /**
     * Entry for codes 8/14, where the picture arrives through the transition image: the panel
     * rises over 360 ms and the buttons appear from 240 ms.
     */
    private void animateEntryOverlay2() {
        int windowHeight;
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        windowHeight = size.y;

        infoPanel.setTranslationY(windowHeight * 1.2f);
        infoPanel.animate()
                .translationY(0)
                .setDuration(360L)
                .setInterpolator(new OvershootInterpolator(1.1f));

        actionButton.setAlpha(0.0f);
        ViewPropertyAnimator actionButtonFade = actionButton.animate()
                .alpha(1.0f)
                .setDuration(240L);
        long startDelay = 240;
        actionButtonFade.setStartDelay(startDelay);
        // The bounce rises by 10% of the button height and, with repeat count 1 in reverse, comes
        // back. For example, a 60 px button moves up 6 px and back over 480 ms.
        ObjectAnimator actionButtonBounce = ObjectAnimator.ofFloat(actionButton, "translationY", 0, -actionButton.getMeasuredHeight() * 0.1f).setDuration(240L);
        actionButtonBounce.setInterpolator(new AccelerateDecelerateInterpolator());
        actionButtonBounce.setStartDelay(startDelay);
        actionButtonBounce.setRepeatCount(1);
        actionButtonBounce.setRepeatMode(ValueAnimator.REVERSE);
        actionButtonBounce.start();

        // Starts three button widths off to the right and slides in with overshoot.
        sideButton.setTranslationX(sideButton.getMeasuredWidth() * 3);
        sideButton.animate()
                .translationX(0.0f)
                .setDuration(360L)
                .setInterpolator(new OvershootInterpolator(1.05f))
                .setStartDelay(startDelay);
        // The keyframes hold -12.5 degrees for the first part, tip to -18.75, then settle at 0
        // over 360 ms.
        ObjectAnimator sideButtonRotation = ObjectAnimator.ofFloat(sideButton, "rotation", -12.5f, -12.5f, -12.5f, -18.75f, 0.0f).setDuration(360L);
        sideButtonRotation.setStartDelay(startDelay);
        sideButtonRotation.start();

        secondaryButton.setAlpha(0.0f);
        secondaryButton.animate()
                .alpha(1.0f)
                .setDuration(240L)
                .setStartDelay(startDelay);
        ObjectAnimator secondaryButtonBounce = ObjectAnimator.ofFloat(secondaryButton, "translationY", 0, -secondaryButton.getMeasuredHeight() * 0.1f).setDuration(240L);
        secondaryButtonBounce.setInterpolator(new AccelerateDecelerateInterpolator());
        secondaryButtonBounce.setStartDelay(startDelay);
        secondaryButtonBounce.setRepeatCount(1);
        secondaryButtonBounce.setRepeatMode(ValueAnimator.REVERSE);
        secondaryButtonBounce.start();

        // The overlay finishes at 480 ms; RevealListener then waits another 500 ms before wiring
        // the close and report buttons.
        overlayView.setAlpha(0.0f);
        overlayView.animate()
                .alpha(1.0f)
                .setStartDelay(startDelay)
                .setDuration(240L)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new RevealListener());
    }

    private void triggerEntryAnimation() {
        if (fromWhere == 8 || fromWhere == 14) {
            animateEntryOverlay2();
        } else {
            animateEntryOverlay();
        }
    }

    private void animateTouchScale(View view, MotionEvent motionEvent) {
        // Down shrinks the view to 0.8 over 100 ms (600 / 6). Up or cancel jumps to 0.8, which
        // replaces any running shrink, then returns to full size at the default duration.
        switch (MotionEventCompat.getActionMasked(motionEvent)) {
            case MotionEvent.ACTION_DOWN: {
                ViewPropertyAnimator animator = view.animate()
                        .scaleX(0.8f)
                        .scaleY(0.8f)
                        .setStartDelay(0L)
                        .setDuration(shortAnimDuration / 6)
                        .setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                view.setScaleX(0.8f);
                view.setScaleY(0.8f);
                view.animate()
                        .scaleX(1)
                        .scaleY(1)
                        .start();
                break;
            }
        }
    }

    /**
     * Exit for code 9: the pager leaves upward and the panel downward over 480 ms after a 40 ms
     * delay. The overlay fade ends after 120 ms and finishes the activity with no window
     * animation.
     */
    private void animateExit() {
        int windowHeight;
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        windowHeight = size.y;
        pager.animate()
                .translationY(-1.2f * windowHeight)
                .setStartDelay(40)
                .setDuration(8 * shortAnimDuration / 10)
                .setInterpolator(new DecelerateInterpolator(2.0f));
        infoPanel.animate()
                .translationY(1.2f * windowHeight)
                .setStartDelay(40)
                .setDuration(8 * shortAnimDuration / 10)
                .setInterpolator(new DecelerateInterpolator(2.0f));
        overlayView.animate()
                .alpha(0.0f)
                .setStartDelay(0)
                .setDuration(2 * shortAnimDuration / 10)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        YourProfileActivity.this.finish();
                        YourProfileActivity.this.overridePendingTransition(0, 0);
                    }
                });
    }

    /**
     * Return transition for codes 8/14: the transition image flies back onto the source rectangle
     * while the other views leave quickly. It needs transitionState, which only the 8/14 branch of
     * setupTransitionImage creates.
     */
    private void animateExitMin() {
        int windowWidth, windowHeight;
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        windowWidth = size.x;
        windowHeight = size.y;
        findViewById(R.id.type_badge_text_view).setVisibility(View.GONE);
        int[] locationMain = new int[2];
        transitionImage.getLocationOnScreen(locationMain);
        // The offsets are recomputed because the image may have moved since entry, for example
        // after scrolling.
        transitionState.translationX = getIntent().getIntExtra("INTENT_TRANSITION_X", 0) - locationMain[0];
        transitionState.translationY = getIntent().getIntExtra("INTENT_TRANSITION_Y", 0) - locationMain[1];
        transitionView.setTranslationY(transitionState.translationY);
        transitionImage.setTranslationY(transitionImage.getY());
        // Clearing before setting forces a reload, since imageFile may now point to the page
        // captured by captureCurrentPicture.
        transitionImage.setImageURI(null);
        if (imageFile != null) {
            transitionImage.setImageURI(Uri.fromFile(imageFile));
        }
        transitionImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        transitionImage.setVisibility(View.VISIBLE);
        // Flies back to the entry scale and offset over 200 ms (600 / 3).
        transitionImage.animate()
                .scaleX(transitionState.scaleX)
                .scaleY(transitionState.scaleY)
                .translationX(transitionState.translationX)
                .translationY(transitionState.translationY)
                .setDuration(shortAnimDuration / 3)
                .setStartDelay(0)
                .setInterpolator(new DecelerateInterpolator(2.0f))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the flight the views are hidden and the bitmap is recycled before
                        // finish.
                        transitionView.setVisibility(View.INVISIBLE);
                        transitionImage.setVisibility(View.INVISIBLE);
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) transitionImage.getDrawable();
                        if (bitmapDrawable != null) {
                            Bitmap imagebitmap = bitmapDrawable.getBitmap();
                            if (imagebitmap != null && !imagebitmap.isRecycled()) {
                                imagebitmap.recycle();
                            }
                        }
                        transitionImage.setImageURI(null);
                        YourProfileActivity.this.finish();
                        YourProfileActivity.this.overridePendingTransition(0, 0);
                    }
                });
        // Button fades take 100 ms and the side button leaves in 150 ms (3 * 600 / 12). The panel
        // drops in 120 ms and the overlay fades in 60 ms, all within the 200 ms flight.
        actionButton.animate()
                .alpha(0.0f)
                .translationY(actionButton.getMeasuredHeight() * 0.1f)
                .setDuration(shortAnimDuration / 6)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setStartDelay(0);
        secondaryButton.animate()
                .alpha(0.0f)
                .translationY(secondaryButton.getMeasuredHeight() * 0.1f)
                .setDuration(shortAnimDuration / 6)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setStartDelay(0);
        sideButton.animate()
                .translationX(windowWidth * 2)
                .setDuration(3 * shortAnimDuration / 12)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setStartDelay(0);
        // A listener set on a view's ViewPropertyAnimator persists across later animations. The
        // panel and overlay clear theirs here, because otherwise the overlay's RevealListener from
        // entry would fire again.
        infoPanel.animate()
                .translationY(1.2f * windowHeight)
                .setDuration(shortAnimDuration / 5)
                .setInterpolator(new AnticipateOvershootInterpolator(1.1f))
                .setStartDelay(0)
                .setListener(null);
        overlayView.animate()
                .alpha(0.0f)
                .setDuration(shortAnimDuration / 10)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setStartDelay(0)
                .setListener(null);

        ((TextView) findViewById(R.id.person_pager_counter_text_view)).animate()
                .alpha(0.0f)
                .setDuration(shortAnimDuration / 10)
                .setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Exit for codes 10, 11, 12, 13 and 100: buttons fade in 100 ms, and the side button moves off by
     * twice the shorter screen side in 150 ms. The pager and panel slide out over 480 ms, and
     * finish runs when the 120 ms overlay fade ends.
     */
    private void animateExitMin2() {
        int windowWidth, windowHeight, windowMin;
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        windowWidth = size.x;
        windowHeight = size.y;
        windowMin = windowWidth > windowHeight ? windowHeight : windowWidth;
        actionButton.animate()
                .alpha(0.0f)
                .translationY(actionButton.getMeasuredHeight() * 0.1f)
                .setDuration(longAnimDuration / 2)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setStartDelay(0);
        secondaryButton.animate()
                .alpha(0.0f)
                .translationY(secondaryButton.getMeasuredHeight() * 0.1f)
                .setDuration(longAnimDuration / 2)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setStartDelay(0);
        sideButton.animate()
                .translationX(windowMin * 2)
                .setDuration(3 * longAnimDuration / 4)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setStartDelay(0);
        pager.animate()
                .translationY(-1.2f * windowHeight)
                .setStartDelay(40)
                .setDuration(8 * shortAnimDuration / 10)
                .setInterpolator(new DecelerateInterpolator(2.0f));
        infoPanel.animate()
                .translationY(1.2f * windowHeight)
                .setStartDelay(40)
                .setDuration(8 * shortAnimDuration / 10)
                .setInterpolator(new DecelerateInterpolator(2.0f));
        overlayView.animate()
                .alpha(0.0f)
                .setStartDelay(0)
                .setDuration(2 * shortAnimDuration / 10)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        YourProfileActivity.this.finish();
                        YourProfileActivity.this.overridePendingTransition(0, 0);
                    }
                });
    }

    /**
     * Picks the exit by entry code. 13, 10, 11, 12 and 100 use animateExitMin2, 9 uses animateExit,
     * and 8 and 14 capture the visible page and fly it back. Other codes match no branch and
     * start no exit animation.
     */
    private void finishWithAnimation() {
        if (fromWhere == 13) {
            animateExitMin2();
            return;
        }
        int i = fromWhere;
        if (i != 14) {
            if (i != 100) {
                switch (i) {
                    case 8: {
                        // The capture must come before savePicture and animateExitMin, because it
                        // writes both files they use.
                        captureCurrentPicture();
                        savePicture();
                        animateExitMin();
                        break;
                    }
                    case 9: {
                        animateExit();
                        break;
                    }
                    case 10:
                    case 11:
                    case 12: {
                        animateExitMin2();
                        break;
                    }
                }
            } else {
                animateExitMin2();
            }
        } else {
            captureCurrentPicture();
            savePicture();
            animateExitMin();
        }

    }

    /**
     * Reads the bitmap shown by the current page's fragment and writes it twice: a temp file for
     * the return flight, and a full-quality JPEG named temp_main_image for the broadcast. If the
     * page holds no bitmap drawable, both files keep their earlier values.
     */
    private void captureCurrentPicture() {
        if (pager != null) {
            PhotoPagerAdapter adapter = (PhotoPagerAdapter) pager.getAdapter();
            if (adapter != null) {
                Fragment fragment = adapter.getItem(pager.getCurrentItem());
                if (fragment != null) {
                    View view = fragment.getView();
                    if (view != null) {
                        ImageView imageView = view.findViewById(R.id.photo_item_image);
                        Bitmap imagebitmap = null;
                        Drawable drawable = imageView.getDrawable();
                        if (drawable instanceof BitmapDrawable) {
                            imagebitmap = ((BitmapDrawable) drawable).getBitmap();
                        }
                        if (imagebitmap != null) {
                            imageFile = ImageFileHelper.saveTempBitmap(this, imagebitmap);
                            tempImageFile = ImageFileHelper.saveBitmapToFile(this, imagebitmap, "temp_main_image", Bitmap.CompressFormat.JPEG, 100);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hiding the pager leaves only the flying transition image visible. The index is the current
     * page, or the entry index when no profile has arrived. The broadcast carries that picture's
     * URL ("" without a profile or picture list), the JPEG and the index.
     */
    private void savePicture() {
        int index = 0;
        if (pager != null) {
            pager.setVisibility(View.INVISIBLE);
            if (profile == null) {
                index = initialPhotoIndex;
            } else {
                index = pager.getCurrentItem();
            }
        }
        BroadcastSender.sendChangeMainPhoto(this,
                profile != null && profile.getPictureList() != null ? profile.getPictureList().get(index).getUrl() : "",
                tempImageFile,
                index);
    }

    /**
     * option_button records 1 and leaves through the delayed back press; finish sends the result.
     */
    private void onLikeClicked() {
        pendingResult = 1;
        backWithDelay();
    }

    /**
     * dislike_button records 2 and leaves the same way.
     */
    private void onDislikeClicked() {
        pendingResult = 2;
        backWithDelay();
    }

    /**
     * Reached from disable_button. After the quota check, codes 8/14 record 4 for finish to send.
     * Other codes show a progress dialog and apply the boost directly; the outcome arrives through
     * onBoostApplyDatingSuccess or onBoostApplyDatingFail.
     */
    private void onSuperLikeClicked() {
        if (!BoostHelper.checkBoostQuota(this, profile.getApplyDatingSuperLikeCount())) {
            return;
        }
        if (fromWhere == 8 || fromWhere == 14) {
            pendingResult = 4;
            backWithDelay();
        } else {
            showDialog("", "");
            BoostHelper.applyDatingMessageBoost(this, profile.getMemberId(), profile.getBoostId(), "", profile.getApplyDatingSuperLikeCount());
        }
    }

    // Three taps on the name within two seconds copy the member id
    private void onNameTapped() {
        // The window is fixed at its first tap, not sliding. That tap resets the count to 0, and
        // taps two, three and four within 2000 ms raise it to 1, 2 and 3, so the copy happens on
        // the fourth tap. A tap after the window restarts it.
        tapCount += 1;
        long now = System.currentTimeMillis();
        if (now - lastTapTime > 2000L) {
            lastTapTime = now;
            tapCount = 0;
        } else {
            if (tapCount == 3) {
                Toast.makeText(this, counterpartId, Toast.LENGTH_LONG).show();
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", counterpartId));
                tapCount = 0;
            }
        }
    }

    /**
     * callType 1 is voice, matching showCallPriceDialog. Allowed users call directly; others first
     * fetch prices, and onGetMemberLevelTaskSuccess shows the price dialog.
     */
    public void onVoiceCallClicked() {
        if (LoginManager.getInstance().isPrivateFeatureAllowed()) {
            startCall(this, counterpartId, 1, false, null);
        } else {
            loadMemberLevel(counterpartId, 1);
        }
    }

    /**
     * Same flow with callType 2, for video.
     */
    public void onVideoCallClicked() {
        if (LoginManager.getInstance().isPrivateFeatureAllowed()) {
            startCall(this, counterpartId, 2, false, null);
        } else {
            loadMemberLevel(counterpartId, 2);
        }
    }

    /**
     * like_button records 3; on code 13 it also broadcasts a super-like click straight away.
     */
    private void onOptionClicked() {
        pendingResult = 3;
        if (fromWhere == 13) {
            BroadcastSender.sendSuperLikeClick(this, counterpartId);
        }
        backWithDelay();
    }

    /**
     * Leaves with no new choice; on 8/14 a dislike prompt still turns that into 2 in finish.
     */
    private void onCloseClicked() {
        backWithDelay();
    }

    /**
     * super_like_button opens the chat room except on code 9. Both paths call finish directly,
     * skipping the exit animation but still sending any pending result.
     */
    private void onFinishClicked(boolean sendMessage) {
        if (fromWhere == 9) {
            finish();
        } else {
            IntentLauncher.startChatRoom(this, counterpartId, getDisplayName());
            finish();
        }
    }

    /**
     * Posts the back press 100 ms later instead of calling it inline; onBackPressed still applies
     * its ready check and chooses the exit animation.
     */
    public void backWithDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YourProfileActivity.this.onBackPressed();
            }
        }, 100);
    }

    private void openPersonDynamic() {
        openPersonDynamicActivity();
    }

    /**
     * Opens the member's post list, passing the id and the display name.
     */
    private void openPersonDynamicActivity() {
        Intent intent = new Intent(YourProfileActivity.this, PersonDynamicActivity.class);
        intent.putExtra("INPUT_STRING_MEMBER_ID", counterpartId);
        intent.putExtra("INPUT_STRING_NICKNAME", getDisplayName());
        startActivity(intent);
    }

    /**
     * Starts verification only when the init data holds a verification URL. This class's canonical
     * name is the tag by which onUploadRealPersonAuthStart and onUploadRealPersonAuthEnd recognise
     * results meant for this screen.
     */
    public void onVerifyClicked() {
        InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
        if (initResultEntity != null && !StringUtils.isEmpty(initResultEntity.getRealConfirmUrl())) {
            IntentLauncher.startRealPersonAuthTipDialog(YourProfileActivity.this, true, YourProfileActivity.class.getCanonicalName());
        }
    }

    /**
     * Opens the coin purchase dialog; it is reached from the call price flow when the viewer's
     * coins fall short.
     */
    private void openPrivacyPage() {
        IntentLauncher.startPurchaseCoinsDialog(this);
    }

    /**
     * The progress dialog stays open until one of the share callbacks dismisses it.
     */
    private void shareProfile() {
        showDialogWithOptions(null, getString(R.string.template_caption), false);
        share(ShareTask.ShareType.PERSON, counterpartId);
    }

    private void loadMemberLevel(String memberId, int intentFrom) {
        GetMemberLevelTask task = new GetMemberLevelTask(memberId, intentFrom, this);
        executeTask(task);
    }

    /**
     * Reached from profile_superfine_get, which is shown while free chat is locked.
     */
    private void openPhotoPicker() {
        IntentLauncher.startPurchaseVipDialog(this, 1, 12);
    }

    /**
     * Uploads the verification image; this activity receives both the upload result and the image
     * callbacks.
     */
    private void openShareImage(File imageFile) {
        BinaryUploadTask uploadTask = new BinaryUploadTask(this, this, Uri.fromFile(imageFile));
        uploadTask.start();
    }

    private void notifyProfileChanged() {
        BroadcastSender.sendChangePhoto(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the report flow can finish what it started.
        reportHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every outcome of the upload and add-picture chain broadcasts a profile refresh, whether it
     * succeeds or not; errors also show a message.
     */
    @Override
    public void onImageFailed(String imagePath) {
        notifyProfileChanged();
    }

    @Override
    public void onUploadSuccess(String tag, UploadImageDataEntity entity) {
        // A finished upload is then registered as a profile picture with type 1.
        AddPictureTask task = new AddPictureTask(this, entity.getImagePath(), 1);
        executeLegacyTask(task);
    }

    @Override
    public void onAddPictureNetworkError(ErrorType errorEntity) {
        notifyProfileChanged();
        showError(errorEntity, true);
    }

    @Override
    public void onAddPictureResponseError(int statusCode, String error) {
        notifyProfileChanged();
        showToast(statusCode, error);
    }

    @Override
    public void onAddPictureResponseSuccess() {
        notifyProfileChanged();
    }

    @Override
    public void onUploadRealPersonAuthStart(Intent intent) {
        // Broadcasts without a file are ignored.
        if (intent == null || intent.getSerializableExtra("OUTPUT_STRING_FILE_PATH") == null) {
            return;
        }

        // Only results tagged with this class's name, as set in onVerifyClicked, start an upload
        // here.
        if (intent.getStringExtra("OUTPUT_STRING_TAG").equalsIgnoreCase(YourProfileActivity.class.getCanonicalName())) {
            File imageFile = (File) intent.getSerializableExtra("OUTPUT_STRING_FILE_PATH");
            openShareImage(imageFile);
        }
    }

    @Override
    public void onUploadRealPersonAuthEnd(Intent intent) {
        // Same tag check; a finished verification refreshes the init data.
        if (intent == null || !intent.getStringExtra("OUTPUT_STRING_TAG").equalsIgnoreCase(YourProfileActivity.class.getCanonicalName())) {
            return;
        }
        BroadcastSender.sendRefreshInitTask(this);
    }

    @Override
    public void onPurchaseVipSuccess() {
        // A VIP purchase can unlock free chat, so the progress dialog closes and the signature
        // section is redrawn.
        dismissDialog();
        updateSignature();
    }

    @Override
    public void onBoostApplyDatingSuccess(Intent intent) {
        dismissDialog();
        // Marks the boost as applied and hides disable_button so it cannot be pressed again.
        if (profile != null) {
            profile.setBoostApply(1);
            hideTextView();
        }
    }

    @Override
    public void onBoostApplyDatingFail() {
        dismissDialog();
    }

    @Override
    public void onDynamicHide(Intent intent) {
        // Any hidden post clears the whole grid and shows the empty text. This only takes effect
        // once setupDynamicGrid has created the adapter, which happens for matched members.
        if (intent == null || intent.getSerializableExtra("com.galrania.wetouch.activity.dynamic.action.DynamicAction.BROADCAST_DYNAMIC_ITEM") == null) {
            return;
        }
        if (dynamicList != null && !dynamicList.isEmpty() && !isDestroyed()) {
            dynamicList.clear();
            if (dynamicAdapter != null) {
                dynamicAdapter.notifyDataSetChanged();
                dynamicLoading = false;
                findViewById(R.id.no_dynamic_text_view).setVisibility(View.VISIBLE);
                findViewById(R.id.match_dynamic_grid).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onProfileNetworkError(ErrorType errorEntity) {
        showError(errorEntity, true);
    }

    @Override
    public void onProfileResponseError(int statusCode, String error) {
        showToast(statusCode, error);
    }

    @Override
    public void onProfileResponseSuccess(ProfileDataEntity params) {
        // The profile is stored before the destroyed check; a destroyed activity is finished
        // without touching its views.
        profile = params;
        if (isDestroyed()) {
            finish();
            return;
        }
        populateViews();
    }

    private void updateLeftButton() {
        sideButton = findViewById(R.id.option_button);
        // option_button is never shown for boosted or matched members.
        if (isBoosted() || isMatchedNotBlocked()) {
            sideButton.setVisibility(View.GONE);
            return;
        }
        switch (fromWhere) {
            case 8:
            case 14: {
                // On 8/14 it is shown at once for viewers who are not top VIP.
                boolean isShow = !LoginManager.getInstance().isTopVip();
                sideButton.setOnClickListener(isShow ? this : null);
                sideButton.setOnTouchListener(isShow ? this : null);
                sideButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
                break;
            }
            case 9:
            case 10:
            case 11:
            case 100: {
                // Shown 500 ms later only for another member who is loaded and not yet slid,
                // matched or blocked, and only when the viewer is not top VIP. Otherwise its
                // layout state is left as it is.
                if (isSelf() || LoginManager.getInstance().isTopVip() || profile == null || profile.getSlide() == 1 || profile.getMatch() == 1 || profile.getBlock() == 1) {
                    return;
                }
                sideButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showOptionButton();
                    }
                }, 500);
                break;
            }
            default: {
                // Any other entry code hides it.
                boolean isShow = false;
                sideButton.setOnClickListener(isShow ? this : null);
                sideButton.setOnTouchListener(isShow ? this : null);
                sideButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The show methods attach this activity as both the click and the touch listener, so the press
     * animation and the handler always go together.
     */
    private void showOptionButton() {
        sideButton.setOnClickListener(this);
        sideButton.setOnTouchListener(this);
        sideButton.setVisibility(View.VISIBLE);
    }


    private void showActionButton() {
        actionButton.setOnClickListener(this);
        actionButton.setOnTouchListener(this);
        actionButton.setVisibility(View.VISIBLE);
    }

    private void showSecondaryButton() {
        secondaryButton.setOnClickListener(this);
        secondaryButton.setOnTouchListener(this);
        secondaryButton.setVisibility(View.VISIBLE);
    }

    private void showLikeButton() {
        voiceCallButton.setOnClickListener(this);
        voiceCallButton.setOnTouchListener(this);
        voiceCallButton.setVisibility(View.VISIBLE);
    }

    private void showVideoCallButton() {
        videoCallButton.setOnClickListener(this);
        videoCallButton.setOnTouchListener(this);
        videoCallButton.setVisibility(View.VISIBLE);
    }

    /**
     * callType is 1 for voice and 2 for video; this screen passes no direct flag and no check
     * entity.
     */
    private void startCall(Context context, String memberId, int callType, boolean isDirectly, CallCheckEntity callCheckEntity) {
        IntentLauncher.startCall(context, memberId, callType, isDirectly, callCheckEntity);
    }

    @Override
    public void onGetMemberLevelTaskSuccess(SettingCoinEntity settingCoinEntity, String memberId, int callType) {
        // The server's call prices arrive here and drive the confirmation dialog.
        showCallPriceDialog(settingCoinEntity, memberId, callType);
    }

    @Override
    public void onGetMemberLevelTaskNetworkError(ErrorType errorEntity) {
        showError(errorEntity, true);
    }

    @Override
    public void onGetMemberLevelTaskFailed(int statusCode, String error) {
        showToast(statusCode, error);
    }

    private void showCallPriceDialog(SettingCoinEntity settingCoinEntity, String memberId, int callType) {
        // Both prices are required, even though each call type uses only one of them.
        if (settingCoinEntity == null || settingCoinEntity.getVideoCall() == null || settingCoinEntity.getVoiceCall() == null) {
            return;
        }
        String tmpl = getString(R.string.call_consume_coin_dialog_title);
        // The template holds a "##" placeholder; the two characters from start are replaced by an
        // icon span followed by the price.
        int start = tmpl.indexOf("##");
        int end = start + 2;
        int size = DisplayUtils.dpToPx(this, 24);
        // The same 24dp icon is used for both call types.
        Bitmap iconImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_call_video_symbol_24dp), size, size, true);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String title;
        SpannedString replacement;
        switch (callType) {
            case 2: {
                title = getString(R.string.video_call);
                // Example: a video price of 30 with 120 coins puts " [icon] 30" in place of "##",
                // then a new line with the my-coins text whose "##" becomes 120. A bonus above 0
                // adds a warning line.
                builder.append(" ", new ImageSpan(this, iconImage), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(String.valueOf(settingCoinEntity.getVideoCall().getCoins()));
                SpannableStringBuilder message = new SpannableStringBuilder(tmpl).replace(start, end, builder).append("\n").append(getString(R.string.my_coins).replace("##", String.valueOf(settingCoinEntity.getMyCoins())));
                if (settingCoinEntity.getCallBonus() > 0) {
                    message.append("\n").append(getString(R.string.call_price_bonus_warning));
                }
                replacement = new SpannedString(message);
                break;
            }
            case 1: {
                title = getString(R.string.voice_call);
                builder.append(" ", new ImageSpan(this, iconImage), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(String.valueOf(settingCoinEntity.getVoiceCall().getCoins()));
                replacement = new SpannedString(new SpannableStringBuilder(tmpl).replace(start, end, builder).append("\n").append(getString(R.string.my_coins).replace("##", String.valueOf(settingCoinEntity.getMyCoins()))));
                break;
            }
            default: {
                return;
            }
        }
        // Call runs handleCoinDialogResult when the dialog reports back; Get coins opens the coin store.
        new CallConfirmDialog(this, title, replacement, Gravity.CENTER_HORIZONTAL, 17.0f, getString(R.string.btn_go_to_purchase_coin_store),
                getString(R.string.btn_phone_referral), true,
                dialog -> handleCoinDialogResult(callType, settingCoinEntity, memberId, (DialogInterface) dialog),
                dialog -> { openPrivacyPage(); return null; }, null, null);
    }

    /**
     * A video call with a call bonus always proceeds; otherwise the coins must cover the price.
     * For example, a price of 30 with 20 coins opens the purchase dialog after 800 ms, while
     * exactly 30 coins starts the call.
     */
    private Unit handleCoinDialogResult(int callType, SettingCoinEntity settingCoinEntity, String memberId, DialogInterface dialog) {
        boolean isCall = false;
        int coins = 0;
        switch (callType) {
            case 2: {
                coins = settingCoinEntity.getVideoCall().getCoins();
                isCall = settingCoinEntity.getCallBonus() > 0;
                break;
            }
            case 1: {
                coins = settingCoinEntity.getVoiceCall().getCoins();
                break;
            }
        }
        if (!isCall && settingCoinEntity.getMyCoins() < coins) {
            hideKeyboard();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openPrivacyPage();
                }
            }, 800);
        } else {
            startCall(this, memberId, callType, false, null);
        }
        // The callback's declared type returns Unit, which Java satisfies with null.
        return null;
    }

    private void updatePagerHeight(ValueAnimator animation) {
        // Writes the animated value as the pager's height on every frame.
        float value = (Float) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
        layoutParams.height = (int) value;
        pager.setLayoutParams(layoutParams);
    }

    /**
     * Animates from whatever height over-scroll left back to pagerHeight over 200 ms. Later
     * releases reuse the animator with fresh start values.
     */
    private void animatePagerHeight() {
        if (heightAnimator == null) {
            heightAnimator = ValueAnimator.ofFloat(pager.getLayoutParams().height, pagerHeight);
            heightAnimator.setDuration(longAnimDuration);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    updatePagerHeight(animation);
                }
            });
        } else {
            heightAnimator.setFloatValues(pager.getLayoutParams().height, pagerHeight);
        }
        heightAnimator.start();
    }

    @Override
    public void onOverScroll(boolean up, float ratio) {
        // Only the upward over-scroll stretches the pager; for example, ratio 1.2 on a 1188 px
        // pager gives 1425 px.
        if (!up) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
        layoutParams.height = (int) (pagerHeight * ratio);
        pager.setLayoutParams(layoutParams);
    }

    @Override
    public void onTouchReleased() {
        // A release returns the pager to its resting height through the shared animator.
        animatePagerHeight();
    }

    @Override
    public void onDynamicListResponseEmpty() {
        // No more pages, so the footer loader stops.
        dynamicLoading = false;
        dynamicAdapter.setLoadMore(false);
        findViewById(R.id.view_dynamic_button).setClickable(false);
    }

    @Override
    public void onDynamicListResponseNetworkError(ErrorType errorEntity, boolean showProgress) {
        dynamicLoading = false;
        showError(errorEntity, true);
        dynamicAdapter.setLoadFailed(true);
        findViewById(R.id.view_dynamic_button).setClickable(false);
    }

    @Override
    public void onDynamicListResponseSuccess(List result, String cursor, boolean isLoadMore) {
        dynamicList.addAll(result);
        // A cursor counts only for a load-more page and only when it differs from the previous
        // one. For example, "0" then "42" keeps paging from "42", while a repeated "42" stores ""
        // and stops onLoadMoreDynamics.
        boolean validCursor = isLoadMore && !lastDynamicCursor.equalsIgnoreCase(cursor);
        lastDynamicCursor = validCursor ? cursor : "";
        dynamicAdapter.addItems(result, validCursor);
        dynamicLoading = false;
        findViewById(R.id.view_dynamic_button).setClickable(false);
    }

    @Override
    public void onDynamicListResponseFailed(int statusCode, String error) {
        dynamicLoading = false;
        showToast(statusCode, error);
        dynamicAdapter.setLoadFailed(true);
        findViewById(R.id.view_dynamic_button).setClickable(false);
    }

    @Override
    public void onDynamicListFirstPageResponseEmpty() {
        dynamicLoading = false;
        findViewById(R.id.no_dynamic_text_view).setVisibility(View.VISIBLE);
        findViewById(R.id.match_dynamic_grid).setVisibility(View.GONE);
        findViewById(R.id.view_dynamic_button).setClickable(false);
    }

    @Override
    public void onDynamicListFirstPageResponseSuccess(List result, String cursor, boolean isLoadMore) {
        // The first page replaces anything already held and gets no footer. Only this callback
        // makes view_dynamic_button clickable.
        dynamicList.clear();
        dynamicList.addAll(result);
        boolean validCursor = isLoadMore && !lastDynamicCursor.equalsIgnoreCase(cursor);
        lastDynamicCursor = validCursor ? cursor : "";
        dynamicAdapter.addItems(result, false);
        dynamicLoading = false;
        findViewById(R.id.view_dynamic_button).setOnClickListener(this);
    }

    @Override
    public void onLoadMoreDynamics() {
        // An empty cursor means no further pages, and dynamicLoading blocks overlapping requests.
        if (StringUtils.isEmpty(lastDynamicCursor)) {
            return;
        }
        if (dynamicLoading) {
            return;
        }
        loadDynamicList();
    }

    private void loadDynamicList() {
        // Set before the request so that calls arriving during it return early; every response
        // callback clears it.
        dynamicLoading = true;
        DynamicListTask task = new DynamicListTask(this, DynamicListTask.DynamicType.Member, lastDynamicCursor);
        task.setMemberId(counterpartId);
        // Three items per request.
        task.setLimit(3);
        executeLegacyTask(task);
    }

    @Override
    public void onRetryLoadMore() {
        //重试加载更多
        if (dynamicAdapter != null) {
            dynamicAdapter.setLoadMore(true);
        }
    }

    /**
     * The parameter carries pendingResult. The avatar is the first picture's URL when present. The
     * card type sent is 4 if boosted, else 1 if super-liked, else 5 if whisper, else 0. Before the
     * profile has loaded, no boost id and a count of 0 are sent.
     */
    private void sendLike(int callType) {
        String avatarUrl = "";
        if (profile != null && profile.getPictureList() != null && !profile.getPictureList().isEmpty() && !StringUtils.isEmpty(profile.getPictureList().get(0).getUrl())) {
            avatarUrl = profile.getPictureList().get(0).getUrl();
        }
        int apiFromWhere = getApiFromWhere();
        BroadcastSender.sendLikeDislikeTaskWithDetails(this, apiFromWhere, counterpartId, profile != null ? profile.getBoostId() : null, avatarUrl, getDisplayName(), poolType, false, isBoosted() ? 4 : isSuperLiked() ? 1 : isWhisper() ? 5 : 0, profile != null ? profile.getApplyDatingSuperLikeCount() : 0, callType);
    }

    @Override
    public void onShareNetworkError(ErrorType errorEntity) {
        dismissDialog();
        showError(errorEntity, true);
    }

    @Override
    public void onShareResponseError(int statusCode, String message) {
        dismissDialog();
        showToast(statusCode, message);
    }

    @Override
    public void onShareResponseSuccess(ShareDataEntity result) {
        dismissDialog();
        // Without a share link there is nothing to share, so only the dialog closes.
        if (result == null || StringUtils.isEmpty(result.getShareLinkUrl())) {
            return;
        }
        IntentLauncher.shareText(this, getString(R.string.share), result.getShareLinkUrl());
    }

    private void share(ShareTask.ShareType shareType, String memberId) {
        ShareTask task = new ShareTask(this, shareType, memberId);
        executeLegacyTask(task);
    }

    @Override
    public void onDownloadImageFail(String tag) {
        notifyProfileChanged();
    }

    private boolean hasVideoCall() {
        // Both call flags enable their buttons only at value 1.
        return profile.getVideoCall() == 1;
    }

    private boolean showVoiceCallButton() {
        return profile.getVoiceCall() == 1;
    }

    private boolean isSelf() {
        // Compares the shown member with the signed-in member's id.
        return StringUtils.isEqual(counterpartId, getMemberIdOrEmpty());
    }

    private boolean isSuperLiked() {
        // True from either the entry card type or the loaded profile, so it works before the
        // profile arrives.
        return cardType == 1 || profile != null && profile.getSuperLike() == 1;
    }

    private boolean isWhisper() {
        return cardType == 5 || profile != null && profile.getWhisper() == 1;
    }

    private boolean isMatchedNotBlocked() {
        return !isSelf() && profile != null && profile.getMatch() == 1 && profile.getBlock() == 0;
    }

    private boolean isBoosted() {
        // Boosted means a positive expiry and at least one tag. isBoostExpiredNoTags needs a
        // positive expiry and a null tag list, so an empty list matches neither.
        return profile != null && profile.getBoostExpireTs() > 0 && profile.getBoostTags() != null && !profile.getBoostTags().isEmpty();
    }

    private boolean isBoostExpiredNoTags() {
        return profile != null && profile.getBoostExpireTs() > 0 && profile.getBoostTags() == null;
    }

    private void setupScrollView() {
        scrollView = findViewById(R.id.person_scroll_view);
        scrollView.setOnOverScrollListener(this);
        // Scrolling stays off until setupCloseButton turns it on.
        scrollView.setIsScrollable(false);
    }

    private void updateDistance() {
        String timeText = "", distanceText;
        TextView distanceTextView = findViewById(R.id.distance_text_view);
        // Hidden when both the distance and its timestamp are empty.
        if (profile == null || (StringUtils.isEmpty(profile.getDistance()) && StringUtils.isEmpty(profile.getDistanceTimeStamp()))) {
            distanceTextView.setText("");
            distanceTextView.setVisibility(View.GONE);
        } else {
            distanceTextView.setVisibility(View.VISIBLE);
            String timeStamp = profile.getDistanceTimeStamp();
            // A timestamp of "0", or one that fails to parse, gives no time text. The output is
            // the distance, two spaces, then the time text; for example, "3 km" with no time shows
            // "3 km  ".
            if (StringUtils.isEmpty(timeStamp) || timeStamp.equals("0")) {
                timeText = "";
            } else {
                try {
                    timeText = TimeAgo.formatTimeAgo(this, Long.parseLong(timeStamp));
                } catch (NumberFormatException ex) {
                    timeText = "";
                }
            }
            distanceText = profile.getDistance();
            distanceText = StringUtils.isEmpty(distanceText) ? "" : distanceText;
            distanceTextView.setText(String.format("%s  %s", distanceText, timeText));
        }
    }

    /**
     * Redraws every section from profile once it is known. initPager2 must come before
     * updatePictureCounter, which reads the pager's current page. setupDynamicGrid creates the
     * adapter the posts callbacks use, and hideTextView runs last so disable_button ends up
     * hidden.
     */
    private void populateViews() {
        updateTagLabel();
        updateTypeBadge();
        updateSignature();
        updateLeftButton();
        hideLikeBadge();
        updateSuperButtons();
        showSecondaryButtonDelayed();
        setupLikeButtons();
        updateMatchBadge();
        setupNameView();
        updateAge();
        updateRealConfirm();
        initPager2();
        updatePictureCounter();
        updateDistance();
        updateProfileInfoVisibility();
        updateLocation();
        updateZodiac();
        updateWork();
        updateSchoolBadge();
        updateSchoolRank();
        setupShareButton();
        updateTitle();
        setupSections();
        setupDynamicGrid();
        updateBrief();
        updateFbFriends();
        setupFbFriendList();
        updateFbLikes();
        setupFbLikeList();
        updateInterestSections();
        maybeShowSnow();
        hideTextView();
    }

    /**
     * Keeps the shared interest groups that have tags, other than the "travel" key. The title
     * counts tags across the groups; for example, groups with 3 and 2 tags show 5.
     */
    private void setupSameInterests() {
        View sameInterestLayout = findViewById(R.id.same_interests_layout);
        sameInterestLayout.setVisibility(View.GONE);
        if (profile == null || profile.getSameInterestList() == null || profile.getSameInterestList().isEmpty()) {
            return;
        }
        TextView titleTextView = findViewById(R.id.same_interests_title_text_view);
        List<InterestEntity> sameInterestList = CollectionsKt.filter(profile.getSameInterestList(), (InterestEntity it) -> {
            return !"travel".equalsIgnoreCase(it.getKey()) && it.getTags() != null && !it.getTags().isEmpty();
        });
        int tagCount = 0;
        for (InterestEntity category : sameInterestList) {
            if (category.getTags() != null) {
                tagCount += category.getTags().size();
            }
        }
        if (tagCount == 0) {
            sameInterestLayout.setVisibility(View.GONE);
            return;
        } else {
            titleTextView.setText(getString(R.string.profile_same_interests_template).replace("##", String.valueOf(tagCount)));
        }
        sameInterestLayout.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = findViewById(R.id.same_interests_recycler_view);
        recyclerView.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // All the groups go into a single InterestGroup item of the card list adapter.
        List dataSet = new ArrayList();
        dataSet.add(new InterestGroup((List) sameInterestList));
        RecyclerView.Adapter jobAdapter = new CardListAdapter(this, (List) dataSet);
        recyclerView.setAdapter(jobAdapter);
    }

    private void setupTravelInterests() {
        View travelInterestLayout = findViewById(R.id.travel_interests_layout);
        travelInterestLayout.setVisibility(View.GONE);
        if (profile == null || profile.getSameInterestList() == null || profile.getSameInterestList().isEmpty()) {
            return;
        }
        TextView titleTextView = findViewById(R.id.travel_interests_title_text_view);
        // Mirrors setupSameInterests but keeps only the "travel" group, so each tag appears in
        // exactly one of the two sections.
        List<InterestEntity> sameInterestList = CollectionsKt.filter(profile.getSameInterestList(), (InterestEntity it) -> {
            return "travel".equalsIgnoreCase(it.getKey()) && it.getTags() != null && !it.getTags().isEmpty();
        });
        int tagCount = 0;
        for (InterestEntity category : sameInterestList) {
            tagCount += category.getTags().size();
        }
        if (tagCount == 0) {
            travelInterestLayout.setVisibility(View.GONE);
            return;
        } else {
            titleTextView.setText(getString(R.string.profile_travel_interests_template).replace("##", String.valueOf(tagCount)));
        }
        travelInterestLayout.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = findViewById(R.id.travel_interests_recycler_view);
        recyclerView.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        List dataSet = new ArrayList();
        dataSet.add(new InterestGroup((List) sameInterestList));
        RecyclerView.Adapter jobAdapter = new CardListAdapter(this, (List) dataSet);
        recyclerView.setAdapter(jobAdapter);
    }

    private void setupTargetInterests() {
        View targetInterestsLayout = findViewById(R.id.target_interests_layout);
        targetInterestsLayout.setVisibility(View.GONE);
        // Target interests show every group that has tags, with no count title.
        if (profile == null || profile.getTargetInterestList() == null || profile.getTargetInterestList().isEmpty()) {
            return;
        }
        List<InterestEntity> targetInterestList = CollectionsKt.filter(profile.getTargetInterestList(), (InterestEntity it) -> {
            List<String> tags = it.getTags();
            return !(tags == null || tags.isEmpty());
        });
        if (targetInterestList.isEmpty()) {
            targetInterestsLayout.setVisibility(View.GONE);
            return;
        }
        targetInterestsLayout.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = findViewById(R.id.target_interests_recycler_view);
        recyclerView.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        List dataSet = new ArrayList();
        dataSet.add(new InterestGroup((List) targetInterestList));
        RecyclerView.Adapter jobAdapter = new CardListAdapter(this, (List) dataSet);
        recyclerView.setAdapter(jobAdapter);
    }

    private void updateInterestSections() {
        setupSameInterests();
        setupTravelInterests();
        setupTargetInterests();
    }

    private void updateTagLabel() {
        TextView tagLabelTextView = findViewById(R.id.tag_label_text_view);
        if (profile == null || profile.getTagEntity() == null) {
            tagLabelTextView.setVisibility(View.GONE);
            return;
        }
        TagEntity tagEntity = profile.getTagEntity();
        String tagName = tagEntity.getTag();
        if (StringUtils.isEmpty(tagName)) {
            tagLabelTextView.setVisibility(View.GONE);
        } else {
            tagLabelTextView.setText("• " + tagName);
            // The tag's colour is used only when it parses as a colour; otherwise gray.
            tagLabelTextView.setTextColor(StringUtils.isValidColor(tagEntity.getTagColor()) ? Color.parseColor(tagEntity.getTagColor()) : ContextCompat.getColor(this, R.color.colorGray));
            tagLabelTextView.setVisibility(View.VISIBLE);
        }
    }

    private void updateAge() {
        TextView ageTextView = findViewById(R.id.age_text_view);
        String ageText = "";
        if (profile == null) {
            if (!StringUtils.isEmpty(this.ageText)) {
                // A leading comma is added because the age follows the name, e.g. ", 25". Age 0 or
                // an empty intent value shows nothing.
                ageText = ", " + this.ageText;
            }
        } else {
            if (profile.getAge() > 0) {
                ageText = ", " + String.valueOf(profile.getAge());
            }
        }
        ageTextView.setText(ageText);
    }

    private void updateRealConfirm() {
        // The badge shows at realConfirm 1, and it is clickable only when the init data holds a
        // verification URL.
        boolean isShow = profile.getRealConfirm() == 1;
        View realConfirmButton = findViewById(R.id.real_confirm_button);
        realConfirmButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
        realConfirmButton.setOnClickListener(initResultEntity == null || StringUtils.isEmpty(initResultEntity.getRealConfirmUrl()) ? null : this);
    }

    private void updateProfileInfoVisibility() {
        findViewById(R.id.profile_info_layout).setVisibility(profile == null ? View.GONE : View.VISIBLE);
    }

    /**
     * disable_button is the view wired to onSuperLikeClicked.
     */
    private void hideTextView() {
        TextView textview = findViewById(R.id.disable_button);
        textview.setVisibility(View.GONE);
    }

    private void hideLikeBadge() {
        topBadge = findViewById(R.id.dislike_button);
        topBadge.setVisibility(View.GONE);
    }

    private void updateSuperButtons() {
        actionButton = findViewById(R.id.like_button);
        TextView textView = findViewById(R.id.super_like_quota_text_view);
        // like_button is hidden for boosted, matched or whisper members.
        if (isBoosted() || isMatchedNotBlocked() || isWhisper()) {
            actionButton.setVisibility(View.GONE);
            return;
        }
        // The quota text comes from the init data.
        if (LoginManager.getInstance().getInitResult() != null) {
            textView.setText(String.valueOf(LoginManager.getInstance().getInitResult().getSuperQuota()));
        }
        actionButton.setSelected(true);
        boolean isShow;
        switch (fromWhere) {
            // On code 13 the button shows only for top VIP viewers, without the quota count.
            case 13: {
                textView.setVisibility(View.GONE);
                isShow = LoginManager.getInstance().isTopVip();
                break;
            }
            case 8:
            case 14: {
                if (isSuperLiked() || !LoginManager.getInstance().isTopVip()) {
                    isShow = false;
                } else {
                    isShow = true;
                }
                break;
            }
            case 9:
            case 10:
            case 11:
            case 100: {
                if (isSelf() || !LoginManager.getInstance().isTopVip()) {
                    return;
                }
                // On codes 9/10/11/100 it shows 500 ms later, and only with super quota above 0
                // and a member not yet slid, super-liked, matched or blocked.
                if (profile == null || profile.getSlide() == 1 || LoginManager.getInstance().getInitResult() == null || LoginManager.getInstance().getInitResult().getSuperQuota() <= 0 || profile.getSuperLike() == 1 || profile.getMatch() == 1 || profile.getBlock() == 1) {
                    return;
                }
                actionButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showActionButton();
                    }
                }, 500);
                return;
            }
            default: {
                isShow = false;
            }
        }
        actionButton.setOnClickListener(isShow ? this : null);
        actionButton.setOnTouchListener(isShow ? this : null);
        actionButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showSecondaryButtonDelayed() {
        // super_like_button always appears after 500 ms, whatever the profile holds.
        secondaryButton = findViewById(R.id.super_like_button);
        secondaryButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSecondaryButton();
            }
        }, 500);
    }

    private void setupLikeButtons() {
        // Entry codes that slide the panel in reveal the call buttons after 500 ms; the others
        // post with no delay.
        long startDelay = (fromWhere == 9 || fromWhere == 10 || fromWhere == 11 || fromWhere == 100) ? 500L : 0L;
        voiceCallButton = findViewById(R.id.voice_call_button);
        videoCallButton = findViewById(R.id.video_call_button);
        if (showVoiceCallButton()) {
            voiceCallButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLikeButton();
                }
            }, startDelay);
        } else {
            voiceCallButton.setOnClickListener(null);
            voiceCallButton.setOnTouchListener(null);
            voiceCallButton.setVisibility(View.GONE);
        }
        if (hasVideoCall()) {
            videoCallButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showVideoCallButton();
                }
            }, startDelay);
        } else {
            videoCallButton.setOnClickListener(null);
            videoCallButton.setOnTouchListener(null);
            videoCallButton.setVisibility(View.GONE);
        }
    }

    private void updateMatchBadge() {
        // Shown only for a match whose card type is 1.
        boolean isShow = profile != null && (profile.getMatch() == 1 && cardType == 1);
        findViewById(R.id.match_badge_text_view).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void setupNameView() {
        TextView nameTextView = findViewById(R.id.name_view);
        nameTextView.setOnClickListener(this);
        nameTextView.setText(getDisplayName());
    }

    private String getDisplayName() {
        // Before the profile arrives the intent nickname is used, which may be null; afterwards
        // the profile nickname or "".
        if (profile == null) {
            return nickname;
        } else {
            if (StringUtils.isEmpty(profile.getNickname())) {
                return "";
            } else {
                return profile.getNickname();
            }
        }

    }

    private void updateTitle() {
        TextView titleTextView = findViewById(R.id.you_missed_users_title_text_view);
        // "##" in the template becomes the display name.
        titleTextView.setText(getString(R.string.with_template).replace("##", getDisplayName()));
    }

    private void setupSections() {
        updateBoostVisibility();
        updateBoostTags();
        updateBoostRemark();
    }

    private void updateBoostVisibility() {
        View sl = findViewById(R.id.section_boost_layout);
        sl.setVisibility(isBoosted() ? View.VISIBLE : View.GONE);
    }

    private void updateBoostTags() {
        RecyclerView boostTagRecyclerView = findViewById(R.id.section_boost_tag_recycler_view);

        if (isBoosted()) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            boostTagRecyclerView.setLayoutManager(layoutManager);

            List dataSet = new ArrayList();
            dataSet.add(new TagListAdapter(profile.getBoostTags(), false));

            RecyclerView.Adapter jobAdapter = new CardListAdapter(this, (List) dataSet);
            boostTagRecyclerView.setAdapter(jobAdapter);
            boostTagRecyclerView.setVisibility(View.VISIBLE);
        } else {
            boostTagRecyclerView.setVisibility(View.GONE);
        }

    }

    private void updateBoostRemark() {
        TextView remarkView = findViewById(R.id.section_boost_remark_text_view);
        if (isBoosted() && !StringUtils.isEmpty(profile.getBoostRemark())) {
            remarkView.setVisibility(View.VISIBLE);
        } else {
            remarkView.setVisibility(View.GONE);
        }
        // The text is set even when the view is hidden.
        remarkView.setText(profile.getBoostRemark());
    }

    private void setupDynamicGrid() {
        // The posts grid appears only for matched members.
        if (profile.getMatch() == 0) {
            findViewById(R.id.dynamic_layout).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.dynamic_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.no_dynamic_text_view).setVisibility(View.INVISIBLE);
        RecyclerView recyclerView = findViewById(R.id.match_dynamic_grid);
        if (recyclerView != null) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            // The footer after the last item spans the whole row
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == dynamicList.size()) {
                        return 3;
                    }
                    return 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            // The adapter receives the same dynamicList instance and this activity as its
            // listener.
            recyclerView.setAdapter(dynamicAdapter = new DynamicGridAdapter(this, this, dynamicList, 3, true));
        }
    }

    private void updateBrief() {
        View briefLayout = findViewById(R.id.brief_layout);
        if (profile == null) {
            briefLayout.setVisibility(View.GONE);
            return;
        } else {
            String briefText = profile.getBrief();
            if (StringUtils.isEmpty(briefText)) {
                briefLayout.setVisibility(View.GONE);
            } else {
                briefLayout.setVisibility(View.VISIBLE);
                TextView briefTextView = findViewById(R.id.brief_text_view);
                briefTextView.setText(briefText);
            }
        }
    }

    private void updateFbFriends() {
        View fbLayout = findViewById(R.id.fb_friends_layout);
        if (profile == null) {
            fbLayout.setVisibility(View.GONE);
            return;
        } else {
            int fbFriendCount = profile.getFbFriendCount();
            if (fbFriendCount == 0) {
                fbLayout.setVisibility(View.GONE);
                return;
            }
            fbLayout.setVisibility(View.VISIBLE);
            TextView fbFriendTextView = findViewById(R.id.fb_friends_title_text_view);
            // For example, 12 friends show the localized title followed by "(12)".
            String s = String.format("%s(%d)", getString(R.string.profile_fb_friend_title), fbFriendCount);
            fbFriendTextView.setText(s);
        }
    }

    private void setupFbFriendList() {
        RecyclerView recyclerView = findViewById(R.id.fb_friends_recycler_view);
        if (profile == null) {
            recyclerView.setVisibility(View.GONE);
            return;
        }

        // buildFbEntities returns null for an empty source, and that hides the list.
        List<FbEntity> works = buildFbEntities(profile.getFbFriendList());

        if (profile.getFbFriendCount() == 0 || works == null || works.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(false);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);

            RecyclerView.Adapter jobAdapter = new FbAdapter(works);
            recyclerView.setAdapter(jobAdapter);
        }
    }

    private void updateFbLikes() {
        View fbLayout = findViewById(R.id.fb_likes_layout);
        if (profile == null) {
            fbLayout.setVisibility(View.GONE);
            return;
        } else {
            int fbLikeCount = profile.getFbLikeCount();
            if (fbLikeCount == 0) {
                fbLayout.setVisibility(View.GONE);
                return;
            }
            fbLayout.setVisibility(View.VISIBLE);
            String likesString = getString(R.string.profile_fb_likes_template).replace("##", String.valueOf(fbLikeCount));
            TextView fbLikeTextView = findViewById(R.id.fb_likes_title_text_view);
            fbLikeTextView.setText(likesString);
        }
    }

    private void setupFbLikeList() {
        RecyclerView recyclerView = findViewById(R.id.fb_likes_recycler_view);
        if (profile == null) {
            recyclerView.setVisibility(View.GONE);
            return;
        }

        List<FbEntity> works = buildFbEntities(profile.getFbLikeList());

        if (profile.getFbLikeCount() == 0 || works == null || works.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(false);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);

            RecyclerView.Adapter jobAdapter = new FbAdapter(works);
            recyclerView.setAdapter(jobAdapter);
        }
    }

    /**
     * Copies each entry, replacing its id with a square profile picture URL sized to 54 dp in
     * pixels and keeping the name. Null or empty input returns null.
     */
    private List buildFbEntities(List<FbEntity> sampleNames) {
        List<FbEntity> entities = new ArrayList<>();
        int px = DisplayUtils.dpToPx(this, 54);
        if (sampleNames == null || sampleNames.isEmpty()) {
            return null;
        }
        for (FbEntity entity : sampleNames) {
            FbEntity e = new FbEntity();
            e.setId("https://graph.facebook.com/" + entity.getId() + "/picture?width=" + px + "&height=" + px);
            e.setName(entity.getName());
            entities.add(e);
        }

        return entities;
    }

    private void updateZodiac() {
        TextView zodiacTextView = findViewById(R.id.zodiac_text_view);
        zodiacTextView.setText("");
        zodiacTextView.setVisibility(View.GONE);
        if (profile == null || StringUtils.isEmpty(profile.getZodiac())) {
            return;
        } else {
            // The zodiac gets a leading comma only when the location is shown, using the same
            // condition as updateLocation.
            if (!StringUtils.isEmpty(profile.getLocation()) && profile.getShowLocation() > 0) {
                zodiacTextView.setText(String.format(", %s", profile.getZodiac()));
            } else {
                zodiacTextView.setText(profile.getZodiac());
            }
            zodiacTextView.setVisibility(View.VISIBLE);
        }
    }

    private void updateWork() {
        TextView workTextView = findViewById(R.id.work_text_view);
        if (profile == null || profile.getShowWork() <= 0 || StringUtils.isEmpty(profile.getWork())) {
            workTextView.setText("");
            workTextView.setVisibility(View.GONE);
        } else {
            workTextView.setText(profile.getWork());
            workTextView.setVisibility(View.VISIBLE);
        }
    }

    private void updateLocation() {
        TextView locationTextView = findViewById(R.id.location_text_view);
        if (profile == null || profile.getShowLocation() <= 0 || StringUtils.isEmpty(profile.getLocation())) {
            locationTextView.setText("");
            locationTextView.setVisibility(View.GONE);
        } else {
            locationTextView.setVisibility(View.VISIBLE);
            locationTextView.setText(profile.getLocation());
        }
    }

    private void updateSchoolRank() {
        TextView schoolRankTextView = findViewById(R.id.school_rank_text_view);
        // Shows the second rank entry, when at least two exist.
        if (profile == null || profile.getSchoolRankList() == null || profile.getSchoolRankList().size() <= 1) {
            schoolRankTextView.setVisibility(View.GONE);
        } else {
            ((LinearLayout.LayoutParams) schoolRankTextView.getLayoutParams()).topMargin = DisplayUtils.dpToPx(this, 12);
            schoolRankTextView.setText(profile.getSchoolRankList().get(1));
            schoolRankTextView.setVisibility(View.VISIBLE);
        }
    }

    private void updateSchoolBadge() {
        TextView schoolBadgeTextView = findViewById(R.id.school_badge_text_view);
        // Without a rank list, the school name shows as plain black text when showSchool is above
        // 0. With a list, its first entry shows as a styled badge.
        if (profile == null || profile.getSchoolRankList() == null || profile.getSchoolRankList().size() < 1) {
            if (profile != null && profile.getShowSchool() > 0 && !StringUtils.isEmpty(profile.getSchoolName())) {
                schoolBadgeTextView.setBackgroundResource(0);
                schoolBadgeTextView.setPadding(0, 0, 0, 0);
                schoolBadgeTextView.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
                schoolBadgeTextView.setText(profile.getSchoolName());
                schoolBadgeTextView.setVisibility(View.VISIBLE);
            } else {
                schoolBadgeTextView.setVisibility(View.GONE);
            }
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) schoolBadgeTextView.getLayoutParams();
            List schoolList = profile.getSchoolRankList();
            int horizontalPadding = DisplayUtils.dpToPx(this, 12), verticalPadding = DisplayUtils.dpToPx(this, 4);
            layoutParams.topMargin = DisplayUtils.dpToPx(this, 12);
            schoolBadgeTextView.setBackgroundResource(R.drawable.school_rank_bg);
            schoolBadgeTextView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            schoolBadgeTextView.setTextColor(ContextCompat.getColor(this, R.color.snow));
            String str = (String) schoolList.get(0);
            schoolBadgeTextView.setText(str);
            schoolBadgeTextView.setVisibility(View.VISIBLE);
        }
    }

    private void setupShareButton() {
        View shareButton = findViewById(R.id.share_button);
        shareButton.setVisibility(profile.getShare() == 1 ? View.VISIBLE : View.GONE);
        shareButton.setOnClickListener(this);
    }

    private void updateTypeBadge() {
        int textColor = 0;
        int backgroundResId = 0;
        int textResId = 0;
        TextView typeBadgeTextView = findViewById(R.id.type_badge_text_view);
        // The first match wins: card type 1, then 5, then boosted, then boost expiry without tags.
        // If none matches, textResId stays 0 and the badge hides.
        if (cardType == 1) {
            backgroundResId = R.drawable.boost_view_bg;
            textResId = R.string.info_card_back_prompt_text;
            textColor = Color.parseColor("#8c4a27");
        } else if (cardType == 5) {
            backgroundResId = R.drawable.badge_view_bg_green;
            textResId = R.string.badge_view_whisper;
            textColor = Color.WHITE;
        } else if (isBoosted()) {
            backgroundResId = R.drawable.badge_view_bg_blue;
            textResId = R.string.btn_boosted_days_left;
            textColor = Color.WHITE;
        } else if (isBoostExpiredNoTags()) {
            backgroundResId = R.drawable.badge_view_bg_orange;
            textResId = R.string.badge_view_super_liked;
            textColor = Color.WHITE;
        }

        if (textResId == 0) {
            typeBadgeTextView.setVisibility(View.GONE);
        } else {
            typeBadgeTextView.setBackgroundResource(backgroundResId);
            typeBadgeTextView.setTextColor(textColor);
            typeBadgeTextView.setVisibility(View.VISIBLE);
            typeBadgeTextView.setText(textResId);
        }
    }


    private void updateSignature() {
        View superfineLayout = findViewById(R.id.profile_superfine_layout);
        // Shown only for card types 1 or 5 with a sentence, and only the 8/14 extras supply that
        // sentence.
        if (cardType != 1 && cardType != 5 || StringUtils.isEmpty(superfineSentence)) {
            superfineLayout.setVisibility(View.GONE);
            return;
        }
        superfineLayout.setVisibility(View.VISIBLE);
        boolean isCanChat = LoginManager.getInstance().canChatFree();
        TextView superfineSentenceTextView = findViewById(R.id.profile_superfine_sentence);
        // With free chat the sentence is shown; otherwise a locked text and a button to the image
        // picker.
        superfineSentenceTextView.setText(isCanChat ? superfineSentence : getString(R.string.profile_superfine_sentence_locked));
        View superfineGetView = findViewById(R.id.profile_superfine_get);
        superfineGetView.setVisibility(isCanChat ? View.GONE : View.VISIBLE);
        superfineGetView.setOnClickListener(isCanChat ? null : this);
    }

    private void updatePictureCounter() {
        TextView pictureCounterTextView = findViewById(R.id.person_pager_counter_text_view);
        // Hidden in single-picture mode (picType above 0) or when there are fewer than two
        // pictures.
        if (profile == null || profile.getPicType() > 0) {
            pictureCounterTextView.setVisibility(View.GONE);
            return;
        }
        List<PictureEntity> photos = profile.getPictureList();
        if (photos == null || photos.size() <= 1) {
            pictureCounterTextView.setVisibility(View.GONE);
        } else {
            pictureCounterTextView.setAlpha(0.0f);
            pictureCounterTextView.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            pictureCounterTextView.setVisibility(View.VISIBLE);
            // On codes 10/11/100, the viewer's own profile gets a 12dp right margin.
            if ((fromWhere == 10 || fromWhere == 11 || fromWhere == 100) && isSelf()) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pictureCounterTextView.getLayoutParams();
                layoutParams.rightMargin = DisplayUtils.dpToPx(this, 12);
                pictureCounterTextView.setLayoutParams(layoutParams);
            }
            // The first text comes from the pager's current page; the page listener from
            // initPager2 updates it afterwards.
            String counterText = String.format(Locale.US, "%d / %d", ((ViewPager) findViewById(R.id.person_pager)).getCurrentItem() + 1, photos.size());
            pictureCounterTextView.setText(counterText);
        }
    }

    private void maybeShowSnow() {
        InitResultEntity initEntity = LoginManager.getInstance().getInitResult();
        // Snow shows only when the init data asks for type 1 and a profile is loaded; onDestroy
        // stops it.
        if (initEntity == null || initEntity.getShowSnowType() != 1) {
            return;
        }
        if (profile == null) {
            return;
        }
        resumeSnow();
    }

    private void pauseSnow() {
        SnowSurfaceView snowSurfaceView = findViewById(R.id.snow_view);
        if (snowSurfaceView != null) {
            snowSurfaceView.stop();
        }
    }

    private void resumeSnow() {
        SnowSurfaceView snowSurfaceView = findViewById(R.id.snow_view);
        if (snowSurfaceView != null) {
            snowSurfaceView.restart();
        }
    }

    private void resumeReportTimer() {
        // A click on the report area opens the report dialog.
        reportHelper.showReportDialog();
    }

    /**
     * Attached to the overlay fade-in by both entry animations; it enables interaction once entry
     * is done.
     */
    class RevealListener extends AnimatorListenerAdapter {
        private void onRevealed() {
            // Hides the transition image, reveals the pager, wires the close and report clicks,
            // and enables scrolling.
            transitionImage.setVisibility(View.INVISIBLE);
            if (pager != null) {
                pager.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.close_button).setOnClickListener(YourProfileActivity.this);
            findViewById(R.id.bottom_right_layout).setOnClickListener(YourProfileActivity.this);
            scrollView.setIsScrollable(true);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs 500 ms after the fade ends, posted on pictureHost.
            pictureHost.postDelayed(() -> onRevealed(), 500L);
        }
    }
}
