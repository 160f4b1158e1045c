/*
 * Shows which paid privileges the user holds and lets them buy the rest. Each update method reads
 * flags from LoginManager. An owned privilege shows its check mark and has no click listener; a
 * missing one opens the matching purchase dialog through onClick. The screen registers with
 * BroadcastReceiverHelper in onCreate and unregisters in onDestroy. Each purchase success callback
 * reruns only the update for that privilege, so its row switches to the owned state without
 * reopening the screen.
 */
package com.galrania.wetouch.activity.more;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;

public class PrivilegesSettingActivity extends SessionActivity
        implements View.OnClickListener, BroadcastReceiverHelper.PurchaseReadMessageListener,
        BroadcastReceiverHelper.PurchaseApplyDatingListener, BroadcastReceiverHelper.PurchaseWhisperListener,
        BroadcastReceiverHelper.PurchaseSubsSuperLikeListener {

    private void updateDatingPrivilege() {
        View llDatingPrivilege = findViewById(R.id.ll_dating);
        boolean isDatingPrivilegeEnabled = LoginManager.getInstance().isDatingPrivilegeEnabled();

        // When the dating feature is off, the whole section is hidden and the method returns
        // before setting its listener, check mark or gift text.
        if (!isDatingPrivilegeEnabled) {
            llDatingPrivilege.setVisibility(View.GONE);
            return;
        }

        llDatingPrivilege.setVisibility(View.VISIBLE);

        boolean isApplyDatingPrivilege = LoginManager.getInstance().isApplyDatingPrivilege();
        // Passing null removes any listener set earlier, so after a purchase the row no longer
        // opens the dialog.
        findViewById(R.id.tv_dating).setOnClickListener(isApplyDatingPrivilege ? null : this);
        findViewById(R.id.iv_dating_check).setVisibility(isApplyDatingPrivilege ? View.VISIBLE : View.GONE);

        TextView tvDatingGift = findViewById(R.id.tv_dating_gift);

        // Both counts stay 0 when the init result or its gift entity is missing, so the
        // placeholders are still filled.
        int boostCount = 0;
        int superLikeCount = 0;
        InitResultEntity entity = LoginManager.getInstance().getInitResult();
        if(entity != null) {
            if(entity.getApplyDatingPrivilegeGiftEntity() != null) {
                boostCount = entity.getApplyDatingPrivilegeGiftEntity().getBoostCount();
                superLikeCount = entity.getApplyDatingPrivilegeGiftEntity().getSuperLikeCount();
            }
        }

        // Example: a boost count of 3 and a super like count of 5 replace "#1#" with 3 and "#2#"
        // with 5 in the gift string.
        tvDatingGift.setText(getString(R.string.popup_apply_dating_tv_gift)
                .replace("#1#", String.valueOf(boostCount))
                .replace("#2#", String.valueOf(superLikeCount)));
    }

    private void updateVipPrivilege() {
        boolean isReadPrivilege = LoginManager.getInstance().isReadPrivilege();
        findViewById(R.id.tv_vip).setOnClickListener(isReadPrivilege ? null : this);
        findViewById(R.id.iv_vip_check).setVisibility(isReadPrivilege ? View.VISIBLE : View.GONE);
    }

    private void updateSuperLikePrivilege() {
        boolean isSuperLikePrivilege = LoginManager.getInstance().isSuperLikePrivilege();
        findViewById(R.id.tv_super_like).setOnClickListener(isSuperLikePrivilege ? null : this);
        findViewById(R.id.iv_super_like_check).setVisibility(isSuperLikePrivilege ? View.VISIBLE : View.GONE);

        InitResultEntity entity = LoginManager.getInstance().getInitResult();
        // Without an init result, the count text keeps whatever the layout sets.
        if(entity != null) {
            TextView tvPrivilegeCount = findViewById(R.id.tv_super_like_privilege_count);
            String text = getString(R.string._long_this_year);
            // The "##" placeholder becomes the super like privilege count, so a count of 10 puts
            // 10 in its place.
            text = text.replace("##", ""+entity.getSuperLikePrivilegeCount());
            tvPrivilegeCount.setText(text);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.privilege_setting_toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setTitle(R.string.privilege_setting_title);
        setSupportActionBar(toolbar);
    }

    private void updateRewindPrivilege() {
        // The tv_rewind row follows isWhisperPrivilege and is refreshed by
        // onPurchaseWhisperSuccess.
        boolean isWhisperPrivilege = LoginManager.getInstance().isWhisperPrivilege();
        findViewById(R.id.tv_rewind).setOnClickListener(isWhisperPrivilege ? null : this);
        findViewById(R.id.iv_rewind_check).setVisibility(isWhisperPrivilege ? View.VISIBLE : View.GONE);
    }

    private void bindContentView() {
        setupToolbar();
        updateRewindPrivilege();
        updateVipPrivilege();
        updateSuperLikePrivilege();
        updateDatingPrivilege();
    }

    @Override
    public void onPurchaseApplyDatingSuccess() {
        updateDatingPrivilege();
    }

    @Override
    public void onPurchaseSubsSuperLikeSuccess() {
        updateSuperLikePrivilege();
    }

    @Override
    public void onPurchaseWhisperSuccess() {
        updateRewindPrivilege();
    }

    @Override
    public void onClick(View v) {

        // Only rows for privileges the user lacks have this listener, so every case opens a
        // purchase dialog for something not yet owned.
        switch (v.getId()) {
            case R.id.tv_vip:
                IntentLauncher.startPurchaseReadMessageDialog(this);
                break;

            case R.id.tv_rewind:
                IntentLauncher.startPurchaseWhisperDialog(this);
                break;

            case R.id.tv_super_like:
                IntentLauncher.startPurchaseSuperLikeDialog(this, null, 2, 2);
                break;
            case R.id.tv_dating:
                IntentLauncher.startPurchaseApplyDatingDialog(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out);
        setContentView(R.layout.activity_privilege_setting);

        setStatusBarColor2(getResources().getColor(R.color.colorPrimary));

        // Registered before bindContentView. onDestroy removes it, so purchase callbacks stop
        // reaching this activity once it is destroyed.
        BroadcastReceiverHelper.addListener(this);
        bindContentView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BroadcastReceiverHelper.removeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPurchaseReadMessageSuccess() {
        updateVipPrivilege();
    }
}
