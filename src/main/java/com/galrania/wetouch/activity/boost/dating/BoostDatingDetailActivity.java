/*
 * Detail of one boost dating, opened by IntentLauncher.startBoostDatingDetail with the boost id,
 * member id and nickname (INPUT_STRING_BOOST_ID, INPUT_STRING_MEMBER_ID, INPUT_STRING_NICK_NAME).
 * It loads the post (BoostDatingDetailTask) and shows its poster, tags, description and what
 * applying costs. Applying (not to one's own post, once) passes BoostHelper.checkBoostQuota for
 * the post's super-like cost, then sends the message with BoostHelper.applyDatingMessageBoost; the
 * message is kept in BoostManager for the next application, and the success broadcast marks the
 * post applied.
 */
package com.galrania.wetouch.activity.boost.dating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BoostHelper;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.manager.BoostManager;
import com.galrania.wetouch.ui.FrescoImageView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.boost.BoostDatingDetailTask;
import com.galrania.wetouch.webservice.task.boost.entity.BoostDatingDetailResponseDataEntity;
import com.galrania.wetouch.webservice.task.boost.entity.BoostDatingDetailTagEntity;

/**
 * The screen is usable only once the detail has loaded, since bindDetail reads detail and onClick
 * returns while it is null; the applied state is changed only by the success broadcast, not by the
 * tap itself.
 */
public class BoostDatingDetailActivity extends SessionActivity implements BoostDatingDetailTask.BoostDatingDetailTaskListener, BroadcastReceiverHelper.BoostApplyDatingSuccessListener, View.OnClickListener {

    private String boostId;
    private String memberId;
    /**
     * Null until BoostDatingDetailTask answers with data; after that bindDetail draws from it, and
     * onBoostApplyDatingSuccess changes its apply type in place and draws it again.
     */
    private BoostDatingDetailResponseDataEntity detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_dating_detail);
        boostId = getIntent().getStringExtra("INPUT_STRING_BOOST_ID");
        memberId = getIntent().getStringExtra("INPUT_STRING_MEMBER_ID");
        ((TextView) findViewById(R.id.dating_detail_nickname_txv)).setText(getIntent().getStringExtra("INPUT_STRING_NICK_NAME"));
        ((EditText) findViewById(R.id.dating_detail_message_edt)).setText(BoostManager.getInstance().getApplyDatingMessage());
        findViewById(R.id.dating_detail_apply_btn).setOnClickListener(this);
        // Kept disabled until bindDetail decides from the loaded detail, so a tap cannot come
        // before there is a cost to check.
        findViewById(R.id.dating_detail_apply_btn).setEnabled(false);
        // Registered here and removed in onDestroy, so the success broadcast reaches only a live
        // screen.
        BroadcastReceiverHelper.addListener(this);
        executeLegacyTask(new BoostDatingDetailTask(this, boostId));
    }

    @Override
    protected void onDestroy() {
        BroadcastReceiverHelper.removeListener(this);
        super.onDestroy();
    }

    /**
     * Maps a missing tag or a missing name to "", so the joined line keeps every separator: with
     * only a time tag "Tonight" and city "CityA" it reads "Tonight ·  · CityA ·  · ".
     */
    private static String tagName(BoostDatingDetailTagEntity tag) {
        return tag == null || tag.getName() == null ? "" : tag.getName();
    }

    private void bindDetail() {
        ((TextView) findViewById(R.id.dating_detail_nickname_txv)).setText(detail.getNickName());
        FrescoImageView avatar = findViewById(R.id.dating_detail_avatar_img);
        avatar.setImageUrl(detail.getPicUrl()).loadImageSource();
        String tags = tagName(detail.getDatingTimeEntity()) + " · " + tagName(detail.getDatingTypeEntity()) + " · "
                + detail.getCityName() + " · " + tagName(detail.getDatingBudgetEntity()) + " · " + tagName(detail.getDatingMoneyEntity());
        ((TextView) findViewById(R.id.dating_detail_tags_txv)).setText(tags);
        ((TextView) findViewById(R.id.dating_detail_remark_txv)).setText(detail.getDatingDescription());
        ((TextView) findViewById(R.id.dating_detail_cost_txv)).setText(getString(R.string.dating_detail_apply_cost, detail.getApplyDatingSuperLikeCount()));
        TextView applyButton = findViewById(R.id.dating_detail_apply_btn);
        // Compares the intent's member id with getMemberIdOrEmpty(); a match hides the button, so
        // a member cannot apply to their own post.
        boolean own = StringUtils.isEqual(memberId, getMemberIdOrEmpty());
        // Apply type 1 is the applied state, the same value onBoostApplyDatingSuccess sets; any
        // other value leaves the button enabled with the apply label.
        boolean applied = detail.getApplyDatingType() == 1;
        applyButton.setVisibility(own ? View.GONE : View.VISIBLE);
        applyButton.setEnabled(!applied);
        applyButton.setText(applied ? R.string.dating_detail_applied : R.string.dating_detail_apply);
    }

    @Override
    public void onBoostDatingDetailResponseSuccess(BoostDatingDetailResponseDataEntity data) {
        // A null answer leaves the screen as it was, with the button still disabled.
        if (data == null) {
            return;
        }
        detail = data;
        bindDetail();
    }

    @Override
    public void onBoostDatingDetailResponseFailed(int errorCode, String message) {
        showToast(errorCode, message);
    }

    @Override
    public void onBoostDatingDetailResponseNetworkError(ErrorType errorType) {
        showError(errorType, true);
    }

    @Override
    public void onClick(View view) {
        // Ignores other views, taps before the detail loaded and taps that isDoubleClick reports
        // as repeats.
        if (view.getId() != R.id.dating_detail_apply_btn || detail == null || isDoubleClick()) {
            return;
        }
        int cost = detail.getApplyDatingSuperLikeCount();
        // The check uses the post's own super-like cost; when it returns false nothing is stored
        // or sent.
        if (!BoostHelper.checkBoostQuota(this, cost)) {
            return;
        }
        String message = ((EditText) findViewById(R.id.dating_detail_message_edt)).getText().toString().trim();
        // Stored before sending, so the next detail screen pre-fills this trimmed text in onCreate
        // even if this send does not succeed.
        BoostManager.getInstance().setApplyDatingMessage(message);
        BoostHelper.applyDatingMessageBoost(this, memberId, boostId, message, cost);
    }

    @Override
    public void onBoostApplyDatingSuccess(Intent intent) {
        // The broadcast is matched on the member id it carries, not on the boost id, and only once
        // a detail has loaded.
        if (detail != null && StringUtils.isEqual(memberId, intent.getStringExtra("OUTPUT_STRING_MEMBER_ID"))) {
            detail.setApplyDatingType(1);
            bindDetail();
        }
    }
}
