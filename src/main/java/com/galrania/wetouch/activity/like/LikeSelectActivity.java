/*
 * Shows a two-column grid of recommended members, passed as JSON in the intent, and lets the user
 * spend a free super like on one of them. A super like click, from a card or from a broadcast,
 * opens a dialog and runs FreeSuperLikeTask; on success the message keyboard opens for that
 * member. The text then comes back through onSendMessage. An empty message just removes the card.
 * Otherwise SendLikeMessageTask runs, and on success the text and day are stored and the card is
 * removed. Removing a card flies it upward, then broadcasts success and finishes.
 */
package com.galrania.wetouch.activity.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CardListAdapter;
import card.RecommendCardItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.SuperLikeMessagePreferences;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.event.EventTask;
import com.galrania.wetouch.webservice.task.like.FreeSuperLikeTask;
import com.galrania.wetouch.webservice.task.like.SendLikeMessageTask;
import com.galrania.wetouch.webservice.task.like.entity.SuperLikeRecommendDataEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Super like选择页
 */

public class LikeSelectActivity extends SessionActivity implements RecommendCardItem.CardActionListener,
        BroadcastReceiverHelper.SuperLikeClickListener, BroadcastReceiverHelper.SendMessageListener,
        FreeSuperLikeTask.FreeSuperLikeResponseListener, SendLikeMessageTask.SendLikeMessageTaskListener {

    /**
     * Raw List of SuperLikeRecommendDataEntity items from the intent. It is non-empty once
     * onCreate passes and is only read afterwards, so the indexes checked in the click handlers
     * stay valid.
     */
    private List recommendList;

    private void updateTitle() {
        // "##" in the title is always filled with the literal 1.
        String title = getString(R.string.super_like_select_title).replace("##", "1");
        ((TextView) findViewById(R.id.title_view)).setText(title);
    }

    private void setupRecyclerView() {
        CustomRecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Two columns. The single RecommendCardItem is built from this activity and the full
        // recommend list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        List cardItems = new ArrayList<>();
        cardItems.add(new RecommendCardItem(this, recommendList));
        RecyclerView.Adapter adapter = new CardListAdapter(this, cardItems);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns false when the intent or extra is missing or the JSON yields a null or empty list,
     * and onCreate then finishes without a layout. The TypeToken keeps the element type, so Gson
     * builds SuperLikeRecommendDataEntity objects rather than plain maps.
     */
    private boolean parseRecommendList() {
        if (getIntent() == null) {
            return false;
        }
        String jsonRecommendList = getIntent().getStringExtra("INPUT_STRING_JSON_SUPER_LIKE_RECOMMEND_DATA_ENTITY_LIST");
        if (StringUtils.isEmpty(jsonRecommendList)) {
            return false;
        } else {
            recommendList = new Gson().fromJson(jsonRecommendList,
                    new TypeToken<List<SuperLikeRecommendDataEntity>>() {
                    }.getType());
            return recommendList != null && !recommendList.isEmpty();
        }
    }

    private void fetchLikeGiftEvent() {
        // Built without a listener, so its result is not handled here.
        executeLegacyTask(new EventTask(EventTask.EventType.LIKE_GIFT));
    }

    private void requestFreeSuperLike(String memberId) {
        executeLegacyTask(new FreeSuperLikeTask(this, memberId));
    }

    private void sendSuperLikeMessage(String message, String memberId) {
        executeLegacyTask(new SendLikeMessageTask(this, SendLikeMessageTask.LikeMessageType.SUPER_LIKE, message, memberId));
    }

    /**
     * Finds the first entry with this member id and uses its list index as the layout manager
     * position of the card view. That view is moved 800 dp up over 500 ms. Only when the animation
     * ends, or at once if that view is not laid out, is the success broadcast sent and the activity
     * finished. If no entry matches, nothing
     * happens and the activity stays open.
     */
    private void removeCardByMemberId(String memberId) {
        for (final SuperLikeRecommendDataEntity entity : (List<SuperLikeRecommendDataEntity>) recommendList) {
            if (StringUtils.isEqual(entity.getMemberId(), memberId)) {
                int position = recommendList.indexOf(entity);
                CustomRecyclerView recyclerView = findViewById(R.id.recycler_view);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                View cardView = layoutManager.findViewByPosition(position);
                if (cardView == null) {
                    BroadcastSender.sendLikeSelectSuccess(this);
                    finish();
                    break;
                }
                cardView.animate().setDuration(500L).translationY(-DisplayUtils.dpToPx(this, 800)).
                        setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        BroadcastSender.sendLikeSelectSuccess(LikeSelectActivity.this);
                        finish();
                    }
                }).start();
                break;
            }
        }
    }

    private void bindContentView() {
        updateTitle();
        setupRecyclerView();
    }

    @Override
    public void onItemProfileClick(int position) {
        // Positions outside the list are ignored without feedback.
        if (position >= 0 && recommendList != null && !recommendList.isEmpty() && position < recommendList.size()) {
            SuperLikeRecommendDataEntity recommendUser = (SuperLikeRecommendDataEntity) recommendList.get(position);
            IntentLauncher.startYourProfile(this, 13,
                    recommendUser.getMemberId());
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
    }

    @Override
    public void onItemSuperLikeClick(int position) {
        if (position >= 0 && recommendList != null && !recommendList.isEmpty() && position < recommendList.size()) {
            SuperLikeRecommendDataEntity entity = (SuperLikeRecommendDataEntity) recommendList.get(position);
            // The dialog opened here is closed by dismissDialog in whichever FreeSuperLike
            // callback answers.
            showDialogWithOptions("", "", false);
            requestFreeSuperLike(entity.getMemberId());
        }
    }

    @Override
    public void onSuperLikeClick(Intent intent) {
        // The broadcast route to the same request identifies the member by id instead of position;
        // an empty id is ignored.
        String memberId = intent.getStringExtra("INPUT_STRING_SUPER_LIKE_MEMBER_ID");
        if (StringUtils.isEmpty(memberId)) {
            return;
        }
        showDialogWithOptions("", "", false);
        requestFreeSuperLike(memberId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
        if (!parseRecommendList()) {
            finish();
            return;
        }
        // One registration serves both the super like click and the send message broadcasts. It
        // happens only after parsing succeeds and is undone in onDestroy.
        BroadcastReceiverHelper.addListener(this);
        setContentView(R.layout.activity_like_select);
        bindContentView();
        fetchLikeGiftEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastReceiverHelper.removeListener(this);
    }

    @Override
    public void onFreeSuperLikeMatchResponseSuccess(String memberId) {
        dismissDialog();
        IntentLauncher.startSendMessageKeyboard(this, memberId);
    }

    @Override
    public void onFreeSuperLikeResponseError(int errorCode, String errorMessage) {
        dismissDialog();
        showToast(errorCode, errorMessage);
    }

    @Override
    public void onFreeSuperLikeResponseNetworkError(ErrorType errorType) {
        dismissDialog();
        Toast.makeText(this, R.string.common_network_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFreeSuperLikeResponseSuccess(String memberId) {
        dismissDialog();
        IntentLauncher.startSendMessageKeyboard(this, memberId);
    }

    @Override
    public void onSendLikeMessageResponseFailed(int errorCode, String errorMessage) {
        dismissDialog();
        showToast(errorCode, errorMessage);
    }

    @Override
    public void onSendLikeMessageResponseNetworkError(ErrorType errorType) {
        dismissDialog();
        Toast.makeText(this, R.string.common_network_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSendLikeMessageResponseSuccess(SendLikeMessageTask.LikeMessageType likeMessageType, String message, String memberId) {
        // Stores the sent text and the current day of the month from Calendar.DATE (1 to 31)
        // before the card animation starts; a send on the 5th stores 5.
        SuperLikeMessagePreferences.getInstance().setSuperLikeMessage(message);
        SuperLikeMessagePreferences.getInstance().setSendMessageDay(Calendar.getInstance().get(Calendar.DATE));
        dismissDialog();
        removeCardByMemberId(memberId);
    }

    @Override
    public void onSendMessage(Intent intent) {
        String memberId = intent.getStringExtra("OUTPUT_STRING_SEND_MESSAGE_MEMBER_ID");
        String message = intent.getStringExtra("OUTPUT_STRING_SEND_MESSAGE");
        if (StringUtils.isEmpty(message)) {
            // An empty message still removes the card, but sends nothing to the server.
            removeCardByMemberId(memberId);
        } else {
            showDialogWithOptions("", "", false);
            sendSuperLikeMessage(message, memberId);
        }
    }

}
