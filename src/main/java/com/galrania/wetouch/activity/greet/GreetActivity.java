/*
 * Shows a sliding panel for sending one greeting to several users at once. onCreate slides the
 * panel in after a short delay and requests the greet list. A successful response fills users and
 * binds the views, and an empty list closes the panel. The user toggles users in a horizontal card
 * list and picks either text mode or a sticker tab. Send then starts one SendMessageTask per
 * selected user, and pendingCount counts the replies so the dialog and panel close after the last
 * one. Every close goes through animatePanel(false), which finishes the activity when the
 * slide-out ends.
 */
package com.galrania.wetouch.activity.greet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.manager.GreetManager;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.chat.v2.SendMessageTask;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;
import com.galrania.wetouch.webservice.task.greet.GreetListTask;
import com.galrania.wetouch.webservice.task.greet.entity.GreetListDataEntity;
import com.galrania.wetouch.webservice.task.greet.entity.GreetUserItemEntity;
import adapter.CardListAdapter;
import greetcard.GreetUserCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GreetActivity
        extends SessionActivity
        implements View.OnClickListener,
        TextWatcher,
        GreetListTask.GreetListResponseListener,
        GreetUserCard.OnUserClickListener,
        SendMessageTask.SendMessageResponseListener {

    /**
     * Created once, the first time initUserList runs, and stays null until the list has been
     * bound, which is why onUserClick checks it.
     */
    private CardListAdapter adapter;
    /**
     * Tip strings for showRandomTip, which picks one of them each time the content is bound.
     */
    private final int[] tipTextIds = new int[]{
            R.string.greet_tip_0,
            R.string.greet_tip_1,
            R.string.greet_tip_2};
    /**
     * Holds the GreetUserItemEntity rows from the greet list. The same list object is handed to
     * GreetUserCard, so a selection toggled on an entity in onUserClick is visible to the card
     * without copying.
     */
    private List users = new ArrayList();
    /**
     * Holds the counterpart ids taken at the moment Send is pressed, so later taps on the list
     * don't change the batch being sent.
     */
    private List selectedIds = new ArrayList();
    /**
     * initMessageInput sets this from the prefilled input, and onTextChanged updates it on every
     * edit.
     */
    private String messageText;
    /**
     * Counts the replies still outstanding for the current batch. sendAll sets it and every send
     * callback decrements it.
     */
    private int pendingCount;
    /**
     * Starts false, so a send is treated as text until the sticker toggle is tapped.
     */
    private boolean stickerMode;
    /**
     * Holds 1 to 3, matching tab_0 to tab_2 and the sticker codes in sendGreetings.
     */
    private int tabMode = 1;

    /**
     * Lets the delayed Runnable posted in onCreate open the panel.
     */
    static void showPanel(GreetActivity activity, boolean show) {
        activity.animatePanel(show);
    }

    private void bindCloseButton() {
        findViewById(R.id.activity_greet_close_panel_btn).setOnClickListener(this);
    }

    private void initUserList() {
        CustomRecyclerView userListView = findViewById(R.id.activity_greet_user_list_recycler_view);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the cards scroll sideways.
        userListView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        // A later bind reuses the existing adapter and only refreshes it.
        if (adapter == null) {
            List cardDataList = new ArrayList();
            cardDataList.add(new GreetUserCard(this, this, users));
            adapter = new CardListAdapter(this, cardDataList);
            userListView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void initMessageInput() {
        EditText messageInput = findViewById(R.id.activity_greet_text_message_edit_text);
        // Prefills the last message stored through GreetManager. The text is set before the
        // watcher is attached, so it does not trigger onTextChanged.
        messageInput.setText(GreetManager.getInstance().getMessage());
        messageText = messageInput.getText().toString();
        messageInput.addTextChangedListener(this);
        findViewById(R.id.activity_greet_toast_to_sticker).setOnClickListener(this);
    }

    private void initTabs() {
        findViewById(R.id.activity_greet_sticker_mode).setSelected(true);
        findViewById(R.id.activity_greet_tab_0_btn).setOnClickListener(this);
        findViewById(R.id.activity_greet_tab_1_btn).setOnClickListener(this);
        findViewById(R.id.activity_greet_tab_2_btn).setOnClickListener(this);
        findViewById(R.id.activity_greet_toast_to_testo).setOnClickListener(this);
        // Applies the current tabMode, which is 1 on first bind, so only tab_0's content is
        // visible.
        selectTab(tabMode);
    }

    private void bindBackButton() {
        findViewById(R.id.activity_greet_bg).setOnClickListener(this);
    }

    private void updateSendButton() {
        TextView sendButton = findViewById(R.id.activity_greet_send_btn);
        sendButton.setOnClickListener(this);
        // The label counts the current selection, for example "Send(3)" when three users are
        // selected. It is recomputed from users on every toggle.
        sendButton.setText(
                getString(R.string.Send) +
                        "(" +
                        getSelectedIds().size() +
                        ")");
    }

    private void showRandomTip() {
        TextView tipText = findViewById(R.id.activity_greet_tip_text);
        // nextInt(3) returns 0, 1 or 2, so every index in tipTextIds is in range.
        tipText.setText(tipTextIds[new Random().nextInt(tipTextIds.length)]);
    }

    /**
     * Rebuilds the selection from the entities' isSelect flags, keeping the order of users.
     */
    private List getSelectedIds() {
        List selectedUserIds = new ArrayList();
        for (Object object : users) {
            GreetUserItemEntity user = (GreetUserItemEntity) object;
            if (user.isSelect()) {
                selectedUserIds.add(user.getCounterpartId());
            }
        }
        return selectedUserIds;
    }

    @Override
    public void onUserClick(int position) {
        // Positions outside the list are ignored rather than thrown on.
        if (position < 0 || position >= users.size()) {
            return;
        }
        GreetUserItemEntity user = (GreetUserItemEntity) users.get(position);
        user.setSelect(!user.isSelect());
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
        updateSendButton();
    }

    private void sendGreetings() {
        if (isDoubleClick()) {
            return;
        }
        // Takes a fresh snapshot so ids from an earlier batch never carry over.
        selectedIds.clear();
        selectedIds.addAll(getSelectedIds());
        if (selectedIds.isEmpty()) {
            Toast.makeText(this, R.string.Message_Greet_User_Empty, Toast.LENGTH_LONG).show();
            return;
        }
        String messageToSend = "";
        // In sticker mode the message is the code for the chosen tab. A tabMode outside 1 to 3
        // leaves it as "".
        if (stickerMode) {
            // Sticker code for the selected tab
            switch (tabMode) {
                case 1:
                    messageToSend = "g1_01";
                    break;
                case 2:
                    messageToSend = "g1_29";
                    break;
                case 3:
                    messageToSend = "g1_20";
                    break;
            }
        } else {
            // Text mode rejects an empty message. A valid one is stored in GreetManager so the
            // next opening prefills it.
            if (StringUtils.isEmpty(messageText)) {
                Toast.makeText(this, R.string.Message_Greet_Empty, Toast.LENGTH_LONG).show();
                return;
            }
            messageToSend = messageText;
            GreetManager.getInstance().setMessage(messageText);
            hideKeyboard();
        }
        // The dialog stays up until the last send callback brings pendingCount to zero.
        showDialogWithOptions("", "", false);
        sendAll(selectedIds, messageToSend, stickerMode);
    }

    /**
     * For example, selectTab(2) shows tab_1 and hides tab_0 and tab_2.
     */
    private void selectTab(int mode) {
        tabMode = mode;
        findViewById(R.id.activity_greet_tab_0).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.activity_greet_tab_1).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.activity_greet_tab_2).setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
    }

    private void switchMode(boolean textMode) {
        // Only text mode keeps the keyboard. Switching to stickers hides it.
        stickerMode = !textMode;
        if (!textMode) {
            hideKeyboard();
        }
        findViewById(R.id.activity_greet_text_mode).setVisibility(textMode ? View.VISIBLE : View.GONE);
        findViewById(R.id.activity_greet_sticker_mode).setVisibility(textMode ? View.GONE : View.VISIBLE);
    }

    private void loadGreetList() {
        executeLegacyTask(new GreetListTask(this));
    }

    private void sendAll(List userIds, String message, boolean sticker) {
        // Counts down as each send reports back
        pendingCount = userIds.size();
        for (Object object : userIds) {
            String userId = (String) object;
            SendMessageTask task;
            if (sticker) {
                task = SendMessageTask.sticker(userId, message);
            } else {
                task = SendMessageTask.text(userId, message);
            }
            task.setIsChatBomb(true);
            task.setListener(this);
            executeLegacyTask(task);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back slides the panel out instead of finishing at once. Other keys are reported as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            animatePanel(false);
            return true;
        }
        return false;
    }

    @Override
    public void onGreetListResponseSuccess(GreetListDataEntity responseData) {
        // A null or empty list closes the panel, which also finishes the activity.
        if (responseData.getHasChatGreetUserItemEntity() == null ||
                responseData.getHasChatGreetUserItemEntity().isEmpty()) {
            animatePanel(false);
            return;
        }
        // Views are bound only after the rows are in users, since the user list and the send count
        // read them.
        users.addAll(responseData.getHasChatGreetUserItemEntity());
        showStateView();
        bindContentView();
    }

    @Override
    public void onGreetListNetworkError(ErrorType error) {
        showError(error, true);
    }

    @Override
    public void onGreetListResponseError(int errorCode, String errorMessage) {
        showToast(errorCode, errorMessage);
    }

    @Override
    protected void onRetry() {
        // Resets the state view before reloading so the error state is replaced.
        showEmptyState();
        loadGreetList();
    }

    private void animatePanel(final boolean show) {
        final View panel = findViewById(R.id.activity_greet_panel);
        // Showing slides from 300dp below up to 0. Hiding slides from 0 down by the panel's
        // measured height.
        float fromY = show ? DisplayUtils.dpToPx(this, 300) : 0.0f;
        float toY = show ? 0.0f : panel.getMeasuredHeight();
        // Moves the panel to the start position at once so it is not drawn in its final place
        // before the animation begins.
        panel.setTranslationY(fromY);
        ObjectAnimator animator = ObjectAnimator.ofFloat(panel, "translationY", fromY, toY);
        animator.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    panel.setVisibility(View.GONE);
                    // Only the hide path finishes, so every close ends the activity after the 200
                    // ms slide.
                    finish();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    panel.setVisibility(View.VISIBLE);
                }
            }
        });
        animatorSet.setDuration(200L);
        animatorSet.playTogether(animator);
        animatorSet.start();
    }

    /**
     * Binds every view that depends on the loaded list. Call it only after users has been filled.
     */
    private void bindContentView() {
        bindCloseButton();
        showRandomTip();
        initUserList();
        initMessageInput();
        initTabs();
        updateSendButton();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a send dialog that may still be showing.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The three tab buttons map to modes 1, 2 and 3. The close button and the background both
        // close the panel.
        switch (view.getId()) {
            case R.id.activity_greet_tab_0_btn:
                selectTab(1);
                break;
            case R.id.activity_greet_tab_1_btn:
                selectTab(2);
                break;
            case R.id.activity_greet_tab_2_btn:
                selectTab(3);
                break;
            case R.id.activity_greet_close_panel_btn:
            case R.id.activity_greet_bg:
                animatePanel(false);
                break;
            case R.id.activity_greet_toast_to_sticker:
                switchMode(false);
                break;
            case R.id.activity_greet_send_btn:
                sendGreetings();
                break;
            case R.id.activity_greet_toast_to_testo:
                switchMode(true);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        messageText = sequence.toString();
        // Fires on every change at 50 or more characters, so the toast repeats while typing past
        // the limit. The "##" in the string is replaced with 50.
        if (messageText.length() >= 50) {
            Toast.makeText(
                    this,
                    getString(R.string.Message_Greet_Count_Limited).replaceAll("##", "50"),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same no-op animations on entry as finish uses on exit, so only the panel's own
        // slide is seen.
        overridePendingTransition(R.anim.anim_nothing_enter, R.anim.anim_nothing_exit);
        setContentView(R.layout.activity_greet);
        setStateViewId(R.id.activity_greet_state_view);
        bindBackButton();
        // The panel slides in 250 ms after creation while the list loads in parallel.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showPanel(GreetActivity.this, true);
            }
        }, 250L);
        showEmptyState();
        loadGreetList();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_nothing_enter, R.anim.anim_nothing_exit);
    }

    @Override
    public void onSendMessageResponseSuccess(String sentText, ChatMessageItemEntity message) {
        // The success toast and close depend only on the reply that brings the count to zero.
        // Earlier failures have already shown their own toasts.
        pendingCount--;
        if (pendingCount <= 0) {
            dismissDialog();
            Toast.makeText(this, R.string.Message_Greet_Send_Successfully, Toast.LENGTH_LONG).show();
            animatePanel(false);
        }
    }

    @Override
    public void onSendMessageResponseFailed(int errorCode, String errorMessage, ChatMessageItemEntity message) {
        // Each failure shows its own toast, and the last reply of any kind closes the panel.
        pendingCount--;
        showToast(errorCode, errorMessage);
        if (pendingCount <= 0) {
            dismissDialog();
            animatePanel(false);
        }
    }

    @Override
    public void onSendMessageResponseNetworkError(ErrorType error, ChatMessageItemEntity message) {
        // Network errors count down the same way as other replies, so one lost connection still
        // lets the batch finish.
        pendingCount--;
        Toast.makeText(this, R.string.Network_Error_Message, Toast.LENGTH_LONG).show();
        if (pendingCount <= 0) {
            dismissDialog();
            animatePanel(false);
        }
    }
}
