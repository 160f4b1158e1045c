/*
 * The app's home screen: LoginActivity starts it once the init request succeeds (and notification
 * launches reach it through LoginActivity and NotificationActionActivity), passing on the
 * notification action and extras or the data Uri of its own intent. Its main_activity layout
 * (MainActivityBinding) holds the pager of the tabs (0 match search, 1 chat list, 2 feed) and the
 * bottom bar whose entries pick the tab; TabPagerAdapter makes the tabs' pages. The list pages
 * (ChatListFragment, DynamicListFragment) hand the bottom bar to their lists through getBottomView.
 * The toolbar's menu icon opens and closes the "me" panel (HomeFragment) over the tabs; the panel
 * closes itself when one of its entries opens a screen. While it is open it answers the refresh-init broadcast (BroadcastSender.sendRefreshInitTask, sent
 * after purchases and profile changes) by loading the init again and broadcasting its update.
 * When the login's init result carries a promotion panel ("promPanel"), it opens the panel
 * (RevisionNotificationActivity, which reads it from LoginManager) once, on its first creation.
 * Then too it asks for the reminder list (SendMessageListTask) and, when it holds members, opens
 * the reminder deck with it (IntentLauncher.startSendMessageDialog), and a tapped push's extras
 * (action ACTION_NOTIFICATION) open what the push names: a chat push its chat room.
 * It closes on the finish broadcast once the session has ended (log out), ends the session and
 * opens the login on the account's deletion, and turns to the tab that the home scroll asks for.
 */
package com.galrania.wetouch.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.binding.MainActivityBinding;
import app.fragments.TabPagerAdapter;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.login.LoginActivity;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.receiver.fcm.entity.andy.NotificationEntity;
import com.galrania.wetouch.receiver.fcm.entity.yo.FirebaseMessageDataEntity;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.chat.SendMessageListTask;
import com.galrania.wetouch.webservice.task.chat.entity.PPL;
import com.galrania.wetouch.webservice.task.chat.entity.SendMessageItemEntity;
import com.galrania.wetouch.webservice.task.heart.entity.HBChatEventEntity;
import com.galrania.wetouch.webservice.task.login.InitTask;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeActivity extends SessionActivity implements BroadcastReceiverHelper.RefreshInitTaskListener,
        InitTask.InitResponseListener, HomeFragment.NavFragmentClickListener,
        SendMessageListTask.SendMessageListResponseListener, BroadcastReceiverHelper.FinishListener,
        BroadcastReceiverHelper.DeleteAccountListener, BroadcastReceiverHelper.HomeScrollListener {

    /** Bottom bar entries, in tab id order. */
    private static final int[] TAB_VIEW_IDS = {R.id.home_tab_quality, R.id.home_tab_chat, R.id.home_tab_dynamic};

    private MainActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the session's home is up: a notification's tap now opens home rather than the login (ErrorHandler clears it)
        AppSettings.getInstance().setApplicationStarted(true);
        binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.viewPager.setOffscreenPageLimit(TAB_VIEW_IDS.length);
        binding.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), new ArrayList<>(Arrays.asList(0, 1, 2))));
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
            final int tab = i;
            findViewById(TAB_VIEW_IDS[i]).setOnClickListener(v -> {
                binding.viewPager.setCurrentItem(tab, false);
                selectTab(tab);
            });
        }
        selectTab(0);
        binding.menuIcon.setOnClickListener(v -> toggleMe());
        BroadcastReceiverHelper.addListener(this);
        if (savedInstanceState == null && LoginManager.getInstance().getInitResult() != null
                && LoginManager.getInstance().getInitResult().getPromotionPanelEntity() != null) {
            startActivity(new Intent(this, RevisionNotificationActivity.class));
        }
        if (savedInstanceState == null) {
            executeLegacyTask(new SendMessageListTask(this));
            openNotification(getIntent());
        }
    }

    /** The extras of a tapped push, as LoginActivity and NotificationActionActivity forward them. */
    private void openNotification(Intent intent) {
        if (!StringUtils.isEqual(intent.getAction(), "ACTION_NOTIFICATION")) {
            return;
        }
        // a push of the message entity (NotificationHelper.buildIntentFromEntity)
        if (intent.getSerializableExtra("INPUT_SERIALIZABLE_MESSAGE_DATA_ENTITY") instanceof FirebaseMessageDataEntity) {
            FirebaseMessageDataEntity entity = (FirebaseMessageDataEntity) intent.getSerializableExtra("INPUT_SERIALIZABLE_MESSAGE_DATA_ENTITY");
            if (StringUtils.isEqual(entity.getActionType(), "Chat") && StringUtils.isNotEmpty(entity.getFromMemberId())) {
                IntentLauncher.startChatRoom(this, entity.getFromMemberId(), entity.getNickname());
            }
            return;
        }
        // a chat push's raw fields (NotificationHelper.buildIntentFromMap): its action names the other member
        NotificationEntity notification = new Gson().fromJson(intent.getStringExtra("action"), NotificationEntity.class);
        HBChatEventEntity chat = notification == null ? null : notification.getData();
        if (chat != null && StringUtils.isEqual(chat.getTask(), "chat") && StringUtils.isNotEmpty(chat.getOtherUId())) {
            PPL other = notification.getPpl() == null ? null : (PPL) notification.getPpl().get(chat.getOtherUId());
            IntentLauncher.startChatRoom(this, chat.getOtherUId(), other == null ? "" : other.getNickname());
        }
    }

    @Override
    public void onFinish() {
        // the finish broadcast closes home only when the session has ended (log out), not when the delete steps close
        if (!LoginManager.getInstance().hasMemberId()) {
            finish();
        }
    }

    @Override
    public void onDeleteAccount() {
        LoginManager.getInstance().clearSession();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onHomeScrollToPage(Intent intent) {
        binding.viewPager.setCurrentItem(intent.getIntExtra("INPUT_INT_SCROLL_PAGE_INDEX", 0), false);
        selectTab(binding.viewPager.getCurrentItem());
    }

    /** Opens the "me" panel, or closes it when it is open. */
    private void toggleMe() {
        androidx.fragment.app.Fragment me = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (me instanceof HomeFragment) {
            getSupportFragmentManager().beginTransaction().remove(me).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new HomeFragment()).commit();
        }
    }

    @Override
    public void onNavItemClick() {
        toggleMe();
    }

    @Override
    protected void onDestroy() {
        BroadcastReceiverHelper.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onRefreshInitTask() {
        executeLegacyTask(new InitTask(this));
    }

    @Override
    public void onInitResponseSuccess(InitResultEntity result) {
        LoginManager.getInstance().setInitResult(result);
        BroadcastSender.sendUpdateInitSuccess(this);
    }

    @Override
    public void onSendMessageListResponseSuccess(List<SendMessageItemEntity> sendMessageItemEntityList) {
        if (sendMessageItemEntityList != null && !sendMessageItemEntityList.isEmpty()) {
            IntentLauncher.startSendMessageDialog(this, sendMessageItemEntityList);
        }
    }

    @Override
    public void onInitResponseError(int returnCode, String message) {
    }

    @Override
    public void onInitNetworkError(ErrorType errorType) {
    }

    private void selectTab(int position) {
        for (int i = 0; i < TAB_VIEW_IDS.length; i++) {
            findViewById(TAB_VIEW_IDS[i]).setSelected(i == position);
        }
    }

    public View getBottomView() {
        return findViewById(R.id.home_bottom_view);
    }
}
