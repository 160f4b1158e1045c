/*
 * Shows the user's VIP tier and the tier-gated settings, and saves changes made to those settings.
 * onCreate requests the settings with VipSettingInfoTask, and its success callback stores the
 * entity and binds every row through bindContentView. A tap on a row either opens the purchase
 * dialog at a page index, when the user's tier is too low, or changes a field on the stored entity
 * and sends all saved fields back with VipSettingSetupTask. Purchase and boost broadcasts,
 * registered in onCreate and removed in onDestroy, trigger a full reload.
 */
package com.galrania.wetouch.activity.more;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galrania.wetouch.R;

import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BoostHelper;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.DoubleSeekBarView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.util.TimestampUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.login.entity.InitBoostEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.vip.VipSettingInfoTask;
import com.galrania.wetouch.webservice.task.vip.VipSettingSetupTask;
import com.galrania.wetouch.webservice.task.vip.entity.VipSettingEntity;

import java.util.Locale;

public class VipSettingActivity extends SessionActivity implements View.OnClickListener, VipSettingInfoTask.VipSettingInfoResponseListener,
        VipSettingSetupTask.VipSettingSetupResponseListener, BroadcastReceiverHelper.PurchaseVipListener, BroadcastReceiverHelper.BoostStartListener {

    /**
     * Null until the first successful info response. The toggle handlers then change it in place,
     * and submitVipSettings sends its current fields. Many bind and toggle methods use it without
     * a null check, so they must run only after a response has been stored.
     */
    private VipSettingEntity vipSettingEntity;

    /**
     * One gradient instance, created once by initBackground, is set as the background of several
     * labels. Any method that applies it must run after initBackground.
     */
    private GradientDrawable roundRectShape;

    /**
     * Runs first in bindContentView and is the only bind step that tolerates a missing entity.
     * Tier 0 shows the non-VIP block and hides the status block, and any higher tier does the
     * reverse.
     */
    private void bindVipStatus() {

        if(vipSettingEntity == null) {
            return;
        }

        int vipLvl = vipSettingEntity.getVip();
        findViewById(2131362483).setVisibility(vipLvl > 0 ? View.GONE : View.VISIBLE);

        findViewById(2131362505).setVisibility(vipLvl > 0 ? View.VISIBLE : View.GONE);  //狀態區塊

        ImageView ivVipLevel = findViewById(2131362507);
        // Tiers other than 1 or 2 leave imgRes at 0, and the level text is set to an empty string.
        int imgRes = 0;
        if(vipLvl == 2) imgRes = 2131231882;
        else if(vipLvl == 1) imgRes = 2131231883;
        ivVipLevel.setImageResource(imgRes);

        TextView tvVipLevel = findViewById(2131362508);
        if(vipLvl == 1) tvVipLevel.setText(2132018624);
        else if(vipLvl == 2) tvVipLevel.setText(2132018623);
        else tvVipLevel.setText("");

        TextView tvVipLevelExpireDate = findViewById(2131362506);
        // DateFormat.format expects milliseconds, so the expiry timestamp is normalized to
        // thirteen digits first. Zero or a negative value leaves the date blank.
        long expireAt = TimestampUtils.normalizeToThirteenDigits(vipSettingEntity.getVipExpireTs());
        if(expireAt > 0) {
            tvVipLevelExpireDate.setText(DateFormat.format("yyyy-MM-dd", expireAt));
        }
        else {
            tvVipLevelExpireDate.setText("");
        }

        TextView btUpgrade = findViewById(2131362484);   // 升級按鈕
        // A new drawable is built on every bind. A corner radius of 100dp gives a pill shape, with
        // a 3dp white stroke around it.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(new int[]{0xFFFD8A52,0xFFFC6D9E,0xFFFFA7C9,0xFFC37BE3,0xFF8AD4DD});
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(VipSettingActivity.this, 100));
        gradientDrawable.setStroke(DisplayUtils.dpToPx(VipSettingActivity.this, 3), 0xffffffff);
        btUpgrade.setBackground(gradientDrawable);
        btUpgrade.setOnClickListener(this);
    }

    private void bindSuperLikeSection() {

        // For female users the whole super-like section is hidden, and its listener and switch are
        // never bound.
        if(StringUtils.isFemale(LoginManager.getInstance().getGender2())) {
            findViewById(2131362479).setVisibility(View.GONE);
            return;
        }

        findViewById(2131362482).setOnClickListener(this);

        SwitchCompat sc = findViewById(2131362481);
        // The switches in these gated rows show the user's tier, not a saved setting. Tapping the
        // row only opens the purchase dialog; the switch itself is not flipped.
        sc.setChecked(isSuperVip());

        TextView tvSuperLikeLabel = findViewById(2131362480);
        tvSuperLikeLabel.setBackground(roundRectShape);
    }

    private void bindViewedMeSwitch() {

        findViewById(2131362464).setOnClickListener(this);
        SwitchCompat sc = findViewById(2131362463);
        sc.setChecked(isSuperVip());
    }

    private void styleViewedMeLabel() {
        TextView tvViewedMeLabel = findViewById(2131362462);
        tvViewedMeLabel.setBackground(roundRectShape);
    }

    private void bindRejectedListSwitch() {

        findViewById(2131362474).setOnClickListener(this);
        SwitchCompat sc = findViewById(2131362473);
        sc.setChecked(isSuperVip());
    }

    private void styleRejectedListLabel() {
        TextView tvMyRejectedListLabel = findViewById(2131362472);
        tvMyRejectedListLabel.setBackground(roundRectShape);
    }

    private void bindRewindSwitch() {

        findViewById(2131362491).setOnClickListener(this);
        SwitchCompat sc = findViewById(2131362490);
        sc.setChecked(isSuperVip());
    }

    private void styleRewindBackground() {
        TextView tvRewindLabel = findViewById(2131362489);
        tvRewindLabel.setBackground(roundRectShape);
    }

    private void bindMatchSwitch() {

        View layMatch = findViewById(2131362471);
        // The match row is shown only to male users, but its listener and switch are bound either
        // way.
        layMatch.setVisibility(
                StringUtils.isMale(LoginManager.getInstance().getGender2()) ? View.VISIBLE : View.GONE);
        layMatch.setOnClickListener(this);
        SwitchCompat sc = findViewById(2131362470);
        sc.setChecked(isSuperVip());
    }

    private void styleMatchBackground() {
        TextView tvDoubleMatchLabel = findViewById(2131362469);
        tvDoubleMatchLabel.setBackground(roundRectShape);
    }

    /**
     * Flips the switch and returns its new state. If the view is missing it returns false, which
     * callers read as "off".
     */
    private boolean toggleSwitch(int switchViewId) {

        SwitchCompat sc = findViewById(switchViewId);
        if(sc == null) {
            return false;
        }

        sc.toggle();
        return sc.isChecked();
    }

    /**
     * True for any tier above 0. For example, tier 1 gives true here but false from isSuperVip,
     * which requires exactly 2.
     */
    private boolean isVip() {
        return vipSettingEntity != null && vipSettingEntity.getVip() > 0;
    }

    private boolean isSuperVip() {
        return vipSettingEntity != null && vipSettingEntity.getVip() == 2;
    }

    private void bindSuperLikeCount() {

        final TextView tvContent = findViewById(2131362499);
        String content = getString(2132018034);
        // Only the first "##" in the template is replaced with the count.
        String formattedContent = content.replaceFirst("##", String.valueOf(vipSettingEntity.getSuperLikeCntDVIP()));
        tvContent.setText(formattedContent);
    }

    private void bindPriorityRow() {
        findViewById(2131362488).setOnClickListener(this);
        SwitchCompat sc = findViewById(2131362487);
        sc.setChecked(isVip());
    }

    private void bindInvisibleRow() {

        findViewById(2131362486).setOnClickListener(this);
        SwitchCompat sc = findViewById(2131362485);
        sc.setChecked(isVip());
    }

    private void bindLikeSwitch() {
        findViewById(2131362478).setOnClickListener(this);
        SwitchCompat sc = findViewById(2131362477);
        sc.setChecked(isVip());
    }

    private void bindSuperLikeSettingSwitch() {
        findViewById(2131362503).setOnClickListener(this);
        SwitchCompat sc = findViewById(2131362502);
        sc.setChecked(isVip());
    }

    private void bindSuperLikeLabel() {

        final TextView tvSuperLikeCount = findViewById(2131362501);
        if(tvSuperLikeCount == null) {
            return;
        }

        String content = getString(2132018616);
        // Super VIPs (tier 2) see the DVIP super-like count, and everyone else sees the plain
        // count.
        int superLikeCount = isSuperVip() ? vipSettingEntity.getSuperLikeCntDVIP() : vipSettingEntity.getSuperLikeCount();
        String formattedContent = content.replaceFirst("##", String.valueOf(superLikeCount));
        tvSuperLikeCount.setText(formattedContent);
    }

    /**
     * Public entry point that opens the purchase dialog at its default page, the same as
     * openVipLanding.
     */
    public void openDefaultVip() { openVipPage(0); }

    private void openVipLanding() {
        openVipPage(0);
    }

    /**
     * Each open* method opens the purchase dialog only when the user lacks the required tier. When
     * the tier is enough, the tap does nothing.
     */
    private void openViewedMeVip() {

        if(!isSuperVip()) {
            openVipPage(1);
        }
    }

    private void openSuperLikeSetting() {

        if(!isVip()) {
            openVipPage(2);
        }
    }

    private void openRejectedListVip() {

        if(!isSuperVip()) {
            openVipPage(4);
        }
    }

    private void openLikeVip() {

        if(!isVip()) {
            openVipPage(6);
        }
    }

    private void openPriorityVip() {

        if(!isVip()) {
            openVipPage(8);
        }
    }

    private void openInvisibleVip() {

        if(!isVip()) {
            openVipPage(9);
        }
    }

    private void openRewindVip() {

        if(!isSuperVip()) {
            openVipPage(10);
        }
    }

    private void openMatchVip() {

        if(!isSuperVip()) {
            openVipPage(11);
        }
    }

    private void openSuperLikeVip() {

        if(!isSuperVip()) {
            openVipPage(12);
        }
    }

    /**
     * The page index chooses which page the dialog opens on. The indices in use are 0 default, 1
     * viewed-me, 2 super-like setting, 3 filter, 4 rejected list, 5 hide ad, 6 like, 8 priority, 9
     * invisible, 10 rewind, 11 match and 12 super like.
     */
    private void openVipPage(int prefPage) {
        IntentLauncher.startPurchaseVipDialog(this, 1, prefPage);
    }

    private void initBackground() {
        // The shape is built lazily. Later reloads reuse the existing instance.
        if(roundRectShape == null) {
            roundRectShape = new GradientDrawable();
            roundRectShape.setColors(new int[]{0xff15caff,0xff36e8f9});
            int radius = DisplayUtils.dpToPx(VipSettingActivity.this, 4);
            // The radii come in pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the two bottom corners are rounded.
            roundRectShape.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
            roundRectShape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            roundRectShape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
    }

    private void bindAgeSection() {

        View linAge = findViewById(2131362495);
        linAge.setVisibility(isVip() ? View.VISIBLE : View.GONE);
    }

    private void bindDescription() {

        String desRule1 = getString(2132018614);
        String desRule2 = getString(2132018615);
        // Each of the two rule strings goes on its own line, after a full-width dash.
        String desRule = String.format(Locale.US, "－%s\n－%s", desRule1, desRule2);

        final TextView tvDescription = findViewById(2131362509);
        tvDescription.setText(desRule);
    }

    private void bindFilterRow() {
        findViewById(2131362511).setOnClickListener(this);
    }

    private void bindAgeSwitch() {

        SwitchCompat swAge = findViewById(2131362510);
        // The master switch is on only for VIPs who have either the liked option or the age filter
        // enabled. For example, tier 1 with iLiked 0 and iAge 1 gives on, while tier 0 gives off
        // whatever the flags are.
        boolean isOn = isVip() && (vipSettingEntity.getiLiked() == 1 || vipSettingEntity.getiAge() == 1);
        if(swAge != null) {
            swAge.setChecked(isOn);
        }
    }

    private void bindLikedCheckbox() {

        CheckedTextView ctvNotifyWhenLiked = findViewById(2131362496);
        ctvNotifyWhenLiked.setOnClickListener(this);
        ctvNotifyWhenLiked.setChecked(vipSettingEntity.getiLiked() == 1);
    }

    /**
     * Flips the stored liked flag and updates the checkbox to match. It then recomputes the master
     * switch from the new flags and saves right away.
     */
    private void toggleLiked() {

        boolean isChecked = vipSettingEntity.getiLiked() == 1;
        vipSettingEntity.setiLiked(isChecked ? 0 : 1);

        CheckedTextView ctvNotifyWhenLiked = findViewById(2131362496);
        ctvNotifyWhenLiked.setChecked(!isChecked);

        bindAgeSwitch();
        submitVipSettings();
    }

    private void bindAgeCheckbox() {

        CheckedTextView ctvAdvanceSearch = findViewById(2131362492);
        ctvAdvanceSearch.setOnClickListener(this);
        ctvAdvanceSearch.setChecked(vipSettingEntity.getiAge() == 1);
    }

    /**
     * Works like toggleLiked, but also shows or hides the age slider to match the new flag before
     * saving.
     */
    private void toggleAgeFilter() {

        boolean isChecked = vipSettingEntity.getiAge() == 1;
        vipSettingEntity.setiAge(isChecked ? 0 : 1);

        CheckedTextView ctvAdvanceSearch = findViewById(2131362492);
        ctvAdvanceSearch.setChecked(!isChecked);

        bindAgeSwitch();
        bindAgeRangeSlider();
        submitVipSettings();
    }

    /**
     * The slider is configured and shown only while the age filter is on. Its listener is
     * registered again on every call.
     */
    private void bindAgeRangeSlider() {

        DoubleSeekBarView doubleSeekBarView = findViewById(2131362493);
        if(vipSettingEntity.getiAge() == 1) {

            doubleSeekBarView.setVisibility(View.VISIBLE);
            doubleSeekBarView.setPopupBitmapResId(2131231551);
            doubleSeekBarView.setBottomSeekBarColor(ContextCompat.getColor(this, 2131100560));
            doubleSeekBarView.setTopSeekBarColor(ContextCompat.getColor(this, 2131100520));
            doubleSeekBarView.setBigRadiusPointColor(ContextCompat.getColor(this, 2131100520));
            doubleSeekBarView.setSmallRadiusPointColor(ContextCompat.getColor(this, 2131100586));
            // The slider spans 18 to 55, the same bounds as INITIAL_AGE_MIN and INITIAL_AGE_MAX.
            doubleSeekBarView.setMinUnit(18);
            doubleSeekBarView.setMaxUnit(55);
            doubleSeekBarView.setMinMaxValueColor(ContextCompat.getColor(this, 2131100591));
            doubleSeekBarView.setDoubleSeekBarViewListener(new DoubleSeekBarView.OnRangeChangeListener() {

                @Override
                public void onMinValueChanged(int value) {
                    // The single-thumb callbacks only update the entity. Their values are sent
                    // with the next submit.
                    vipSettingEntity.setiAgeFrom(value);
                }

                @Override
                public void onMaxValueChanged(int value) {
                    vipSettingEntity.setiAgeTo(value);
                }

                @Override
                public void onRangeChanged(int minValue, int maxValue) {

                    vipSettingEntity.setiAgeFrom(minValue);
                    vipSettingEntity.setiAgeTo(maxValue);

                    // Only the range callback saves, and it sends every stored field.
                    submitVipSettings();
                }
            });
            doubleSeekBarView.setUnitString(" ");
            doubleSeekBarView.setMinValue(vipSettingEntity.getiAgeFrom());
            doubleSeekBarView.setMaxValue(vipSettingEntity.getiAgeTo());
        }
        else {
            doubleSeekBarView.setVisibility(View.GONE);
        }
    }

    private void bindAgeRangeText() {

        TextView tvAgeRange = findViewById(2131362494);
        // When both ends are 0 the range counts as unset and the text stays blank. Otherwise the
        // text reads "from-to", e.g. 20 and 35 give "20-35". Only bindContentView refreshes this
        // text.
        if(vipSettingEntity.getiAgeFrom() == 0 && vipSettingEntity.getiAgeTo() == 0) {
            tvAgeRange.setText("");
            return;
        }

        String ageRange = String.format(Locale.US, "%d-%d", vipSettingEntity.getiAgeFrom(), vipSettingEntity.getiAgeTo());
        tvAgeRange.setText(ageRange);
    }

    private void openAccountHelp() {
        BoostHelper.onBoostClick(this);
    }

    private void bindBoostSwitch() {

        SwitchCompat swBoost = findViewById(2131362466);
        boolean isBoosting = false;
        InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
        if(initResultEntity != null) {
            InitBoostEntity boostEntity = initResultEntity.getInitBoostEntity();
            if(boostEntity != null) {
                int boostType = boostEntity.getBoostType();
                switch (boostType) {
                    // With boost types -1, 0 or 1, any other unlisted value, or a missing init
                    // result, the switch stays off. Only types 2 and 3 turn it on.
                    case -1:
                    case 0:
                    case 1:
                        break;
                    case 2:
                    case 3:
                        isBoosting = true;

                        break;
                }
            }
        }
        swBoost.setChecked(isBoosting);
    }

    private void bindHideAdRow() {
        findViewById(2131362476).setOnClickListener(this);
    }

    private void bindHideAdState() {

        SwitchCompat swHideAd = findViewById(2131362475);
        boolean isHidingAd = false;

        // The stored hide-ad value is shown only to VIPs. Non-VIPs always see the switch off.
        if(isVip()) {
            isHidingAd = vipSettingEntity.getHideAd() == 1;
        }

        if(swHideAd != null) {
            swHideAd.setChecked(isHidingAd);
        }
    }

    private void toggleHideAd() {

        if(isVip()) {

            // The new switch state becomes the stored value, 1 for on and 0 for off, before
            // saving.
            boolean isOn = toggleSwitch(2131362475);
            vipSettingEntity.setHideAd(isOn ? 1 : 0);

            submitVipSettings();
        }
        else {
            // For non-VIPs the switch is left unchanged and the purchase dialog opens at page 5.
            openVipPage(5);
        }
    }

    private void bindBoostVisibility() {

        View layBoost = findViewById(2131362498);
        // The boost row is hidden for tier 2 and shown for every other tier.
        layBoost.setVisibility(isSuperVip() ? View.GONE : View.VISIBLE);
    }

    private void onFilterClick() {

        if(isVip()) {

            // Turning the filter on only flips the switch; no field is changed or sent. Turning it
            // off clears both flags and resets the range to 18–55. It then rebinds the affected
            // views and saves.
            boolean isOn = toggleSwitch(2131362510);
            if(!isOn) {

                vipSettingEntity.setiLiked(0);
                vipSettingEntity.setiAge(0);
                vipSettingEntity.setiAgeFrom(INITIAL_AGE_MIN);
                vipSettingEntity.setiAgeTo(INITIAL_AGE_MAX);

                bindLikedCheckbox();
                bindAgeCheckbox();
                bindAgeRangeSlider();

                submitVipSettings();
            }
        }
        else {
            openVipPage(3);
        }
    }

    private void bindSwitchSection() {

        // When the private feature is allowed, the boost section is hidden and its listener and
        // switch are never bound.
        if(LoginManager.getInstance().isPrivateFeatureAllowed()) {
            findViewById(2131362465).setVisibility(View.GONE);
        }
        else {
            findViewById(2131362465).setVisibility(View.VISIBLE);
            findViewById(2131362467).setOnClickListener(this);

            bindBoostSwitch();
        }
    }

    private void bindBoostLabel() {

        TextView tvBoostCount = findViewById(2131362500);
        tvBoostCount.setBackground(roundRectShape);
        tvBoostCount.setVisibility(isSuperVip() ? View.VISIBLE : View.GONE);
    }

    private void bindPriorityView() {

        TextView tvDisplayFirst = findViewById(2131362497);
        tvDisplayFirst.setBackground(roundRectShape);
        // Shown for tiers 0 and 1, and hidden for tier 2.
        tvDisplayFirst.setVisibility(vipSettingEntity.getVip() < 2 ? View.VISIBLE : View.GONE);
    }

    private void bindToolbar() {

        Toolbar toolbar = findViewById(2131362504);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void bindContentView() {

        // Order matters here. bindVipStatus handles a null entity, and initBackground must run
        // before any method that applies roundRectShape. This whole sequence runs again on every
        // successful info response.
        bindVipStatus();
        initBackground();
        bindSuperLikeSection();
        bindViewedMeSwitch();
        styleViewedMeLabel();
        bindRejectedListSwitch();
        styleRejectedListLabel();
        bindRewindSwitch();
        styleRewindBackground();
        bindMatchSwitch();
        styleMatchBackground();
        bindSuperLikeLabel();
        bindSuperLikeSettingSwitch();
        bindBoostVisibility();
        bindSuperLikeCount();
        bindBoostLabel();
        bindPriorityView();
        bindDescription();
        bindFilterRow();
        bindAgeSwitch();
        bindAgeSection();
        bindLikedCheckbox();
        bindAgeCheckbox();
        bindAgeRangeSlider();
        bindAgeRangeText();
        bindHideAdRow();
        bindHideAdState();
        bindLikeSwitch();
        bindSwitchSection();
        bindPriorityRow();
        bindInvisibleRow();
    }

    private void reloadVipSettings() {
        // The non-VIP block is hidden during the reload so it does not show until the new tier is
        // bound.
        showEmptyState();

        View layEmpty = findViewById(2131362483);
        if(layEmpty != null) {
            layEmpty.setVisibility(View.GONE);
        }

        requestVipSettingInfo();
    }

    /**
     * Sends the current hide-ad, liked, age and age-range fields together, so every change saves
     * the full set. The result arrives in the onVipSettingSetup* callbacks.
     */
    private void submitVipSettings() {

        VipSettingSetupTask submitTask = new VipSettingSetupTask(this, vipSettingEntity.getHideAd(),
                vipSettingEntity.getiLiked(), vipSettingEntity.getiAge(), vipSettingEntity.getiAgeFrom(), vipSettingEntity.getiAgeTo());

        executeLegacyTask(submitTask);
    }

    private void requestVipSettingInfo() {

        VipSettingInfoTask vipSettingInfoTask = new VipSettingInfoTask(VipSettingActivity.this);
        executeLegacyTask(vipSettingInfoTask);
    }

    @Override
    public void onBoostStart() {
        // When a boost starts, the whole screen is reloaded so the boost switch and tier-based
        // rows reflect the new state.
        reloadVipSettings();
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(R.anim.activity_back_enter, R.anim.activity_back_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
        setContentView(2131558518);
        setStateViewId(2131362468);
        setStatusBarColor2(ContextCompat.getColor(this, 2131100520));

        // Registered here and removed in onDestroy, so broadcasts reach this screen only while it
        // exists.
        BroadcastReceiverHelper.addListener(this);

        bindToolbar();
        showEmptyState();
        // Rows are not bound here. Binding happens only when the info request succeeds.
        requestVipSettingInfo();
    }

    @Override
    protected void onDestroy() {

        BroadcastReceiverHelper.removeListener(this);

        super.onDestroy();
    }

    @Override
    protected void onRetry() {

        // Retrying repeats the initial load: empty state first, then a new info request.
        showEmptyState();
        requestVipSettingInfo();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {

        // Clicks on the gated rows go to the open* methods, which check the tier first. The age,
        // liked, hide-ad and filter rows change settings instead.
        switch (view.getId()) {
            case 2131362464:
                openViewedMeVip();
                break;
            case 2131362467:
                openAccountHelp();
                break;
            case 2131362471:
                openMatchVip();
                break;
            case 2131362474:
                openRejectedListVip();
                break;
            case 2131362476:
                toggleHideAd();
                break;
            case 2131362478:
                openLikeVip();
                break;
            case 2131362482:
                openSuperLikeVip();
                break;
            case 2131362484:
                openDefaultVip();
                break;
            case 2131362486:
                openInvisibleVip();
                break;
            case 2131362488:
                openPriorityVip();
                break;
            case 2131362491:
                openRewindVip();
                break;
            case 2131362492:
                toggleAgeFilter();
                break;
            case 2131362496:
                toggleLiked();
                break;
            case 2131362503:
                openSuperLikeSetting();
                break;
            case 2131362511:
                onFilterClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onVipSettingSetupResponseSuccess() {

        dismissDialog();
        Toast.makeText(this, 2132017773, Toast.LENGTH_SHORT).show();

        // The broadcast tells other components that the settings changed.
        BroadcastSender.sendVipSettingChange(this);
    }

    @Override
    public void onVipSettingSetupResponseError(int errorCode, String errorMessage) {

        dismissDialog();
        showToast(errorCode, errorMessage);
    }

    @Override
    public void onVipSettingSetupNetworkError(ErrorType errorType) {

        dismissDialog();
        showError(errorType, true);
    }

    @Override
    public void onNonVipSettingSetupResponseSuccess() {
        dismissDialog();
    }

    @Override
    public void onVipSettingInfoResponseSuccess(VipSettingEntity vipSettingEntity) {

        this.vipSettingEntity = vipSettingEntity;

        // Rebuilding the menu depends on the tier just stored, because onCreateOptionsMenu reads
        // it.
        supportInvalidateOptionsMenu();   //更新右上角menu

        dismissDialog();
        showStateView();

        bindContentView();
    }

    @Override
    public void onVipSettingInfoResponseError(int errorCode, String errorMessage) {

        dismissDialog();
        // On failure nothing is bound, and the entity keeps its previous value, which is null on
        // the first load.
        hideLoadingView();

        showToast(errorCode, errorMessage);
    }

    @Override
    public void onVipSettingInfoNetworkError(ErrorType errorType) {

        dismissDialog();
        hideLoadingView();

        showError(errorType, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared first because this runs again on every invalidate. Otherwise items
        // would be added twice.
        menu.clear();

        // Only tier 1 gets the menu. Its item opens the purchase dialog at page 0.
        if(vipSettingEntity != null && vipSettingEntity.getVip() == 1) {
            getMenuInflater().inflate(R.menu.menu_vip_setting, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case 2131363703:
                openVipLanding();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPurchaseVipSuccess() {
        // After a purchase, the screen is reloaded so the new tier and its rows are bound.
        reloadVipSettings();
    }

    /**
     * Used when the filter is turned off. They match the slider's 18 to 55 bounds.
     */
    private static final int INITIAL_AGE_MIN = 18;
    private static final int INITIAL_AGE_MAX = 55;
}
