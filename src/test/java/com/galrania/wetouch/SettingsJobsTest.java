/*
 * Drives the rankings, settings, account deletion, VIP settings, promotions and questionnaire
 * through the app's real screens, against the shared State object. Each test logs in by phone,
 * then reaches its screen from the home screen's panel or by an explicit Intent. Tests seed State
 * maps (settings, blocks, service records, promotions, questions) before a screen opens. After
 * each tap they check both what the screen shows and what State recorded, polling with waitFor
 * because the web calls finish later. State outlives each test, so every test uses its own phone
 * number, logIn reuses an account that already exists, and seedRanking adds its members only once.
 */
package com.galrania.wetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.activity.NewComposeActivity;
import com.galrania.wetouch.activity.QuestionListViewModel;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.home.RevisionNotificationActivity;
import com.galrania.wetouch.activity.login.LoginActivity;
import com.galrania.wetouch.activity.more.BlockListActivity;
import com.galrania.wetouch.activity.more.CustomerServiceReplyActivity;
import com.galrania.wetouch.activity.more.DeleteAccountStep1Activity;
import com.galrania.wetouch.activity.more.DeleteAccountStep2Activity;
import com.galrania.wetouch.activity.more.DeleteAccountStep3Activity;
import com.galrania.wetouch.activity.more.VipSettingActivity;
import com.galrania.wetouch.activity.more.setting.SettingActivity;
import com.galrania.wetouch.activity.promotion.FreeDiamondVipActivity;
import com.galrania.wetouch.activity.promotion.PromotionListActivity;
import com.galrania.wetouch.activity.question.QuestionActivity;
import com.galrania.wetouch.activity.more.WebViewActivity;
import com.galrania.wetouch.activity.purchase.vip.PurchaseVipDialogActivity;
import com.galrania.wetouch.activity.profile.YourProfileActivity;
import com.galrania.wetouch.activity.rank.PersonImageActivity;
import com.galrania.wetouch.activity.rank.RankActivity;
import com.galrania.wetouch.activity.rank.SchoolPersonRankActivity;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.WebServiceTaskManager;
import com.galrania.wetouch.webservice.task.call.CallSettingTask;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.State;

/**
 * The jobs of the rankings, the settings and more (J64 to J77) from the app's start: a login
 * through the app up to the home screen, then the screen through the "me" panel's buttons
 * (HomeFragment, opened by the home screen's menu icon: settings, VIP settings, the ranking for a
 * man, promotions). Screens no button reaches are started by their Intent, as the system would:
 * the ranking for a woman (the panel shows its button to men only), a school's ranking (nothing
 * starts it) and the questionnaire's two screens (nothing starts them). The stand-in's state lasts
 * the whole class.
 */
public class SettingsJobsTest extends AppTestBase {

    /** Logs in through the launcher and the phone-number screen, up to the start of the home screen. */
    private State.Account logIn(String number) {
        // Reuses an account a test added before logging in, so flags set on it first
        // (privateFeature) are kept. Otherwise it adds one with gender code "0", the code the
        // women's ranking lists.
        State.Account account = state.account("886", number) != null ? state.account("886", number)
                : state.addAccount("886", number, "Amy", "0", "1995-04-02");
        logInByPhone("886", number);
        // Returns only after home has started, so a test that expects a panel after home finds it
        // next in line.
        follow(HomeActivity.class);
        return account;
    }

    /** The settings screen, once its switches show the stand-in's values. */
    private SettingActivity openSettings() {
        SettingActivity settings = fromMe(R.id.btn_setting, SettingActivity.class);
        // A new account's match switch is saved on, so switch_c reading checked shows the loaded
        // values have replaced the layout's defaults. A caller that has turned it off must wait on
        // something else, as the second open below does.
        waitFor("the settings", () -> settings.findViewById(R.id.caption_view) != null
                && ((CompoundButton) view(settings, R.id.switch_c)).isChecked(), () -> describe(settings));
        return settings;
    }

    @Test
    public void j69SwitchesAreSavedAndLogOutEndsTheSession() {
        State.Account me = logIn("912000069");
        SettingActivity settings = openSettings();
        // This is the live map State keeps for the member, so the polling lambdas below see each
        // value as the app saves it.
        Map<String, Object> saved = state.settings.get(me.memberId);

        // Match notifications off, then "show me in the ranking" off: each tap saves the switch.
        click(settings, R.id.frame_c);
        // The tap goes to the row's frame, not the switch, and flips the saved value from 1 to 0,
        // stored as an Integer.
        waitFor("the match switch saved", () -> Integer.valueOf(0).equals(saved.get("notification_match")));
        waitFor("the toast", () -> settings.getString(R.string.setting_set_success).equals(toast()));
        click(settings, R.id.frame_i);
        waitFor("the ranking switch saved", () -> Integer.valueOf(0).equals(saved.get("privacy_ranking")));
        waitFor("the toast", () -> settings.getString(R.string.setting_set_ranking_switch_success).equals(toast()));
        // The chat notification keeps its 1, so each tap saved only its own key.
        assertEquals(1, saved.get("notification_chat"));

        // The profile switch shows "shown", and stores the inverse (hiding 1) when turned off.
        assertTrue(((CompoundButton) view(settings, R.id.switch_b)).isChecked());
        // Unchecking the shown switch must store hiding 1, because the stored value is the inverse
        // of what the switch shows.
        click(settings, R.id.frame_b);
        waitFor("hiding saved", () -> Integer.valueOf(1).equals(saved.get("hiding")));

        // The settings come back as saved.
        SettingActivity again = fromMe(R.id.btn_setting, SettingActivity.class);
        // Waits on text_p being filled rather than on switch_c, since switch_c now loads unchecked
        // and the openSettings condition would never hold.
        waitFor("the settings again", () -> again.findViewById(R.id.switch_g) != null
                && ((TextView) view(again, R.id.text_p)).length() > 0);
        assertFalse(((CompoundButton) view(again, R.id.switch_c)).isChecked());
        // Both switches turned off above come back unchecked, read from State rather than from the
        // earlier screen.
        assertFalse(((CompoundButton) view(again, R.id.switch_g)).isChecked());

        // The permission row opens the system's settings page of the app.
        click(again, R.id.frame_k);
        // getNextStartedActivity removes the Intent it returns, so the logout check below sees
        // only what the logout starts.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // The logout row clears the account's token in State, finishes the settings screen and
        // home, and starts the login screen.
        click(again, R.id.caption_view);
        nextStarted(LoginActivity.class);
        assertNull(me.token);
        assertTrue(again.isFinishing());
        assertTrue(current(HomeActivity.class).isFinishing());
    }

    @Test
    public void j66TheBlockListShowsBlockedMembersAndUnblocks() {
        State.Account bob = state.addAccount("886", "912000166", "Bob", "1", "1990-01-01");
        State.Account me = logIn("912000066");
        // Maps each blocked member id to the time of blocking; it is put under this member before
        // the list screen loads it.
        Map<String, Long> blocked = new LinkedHashMap<>();
        blocked.put(bob.memberId, System.currentTimeMillis());
        state.blocks.put(me.memberId, blocked);

        SettingActivity settings = openSettings();
        click(settings, R.id.title_view);
        BlockListActivity list = follow(BlockListActivity.class);
        RecyclerView rows = view(list, R.id.rv_block_list);
        waitFor("Bob's row", () -> texts(rows).stream().anyMatch(t -> t.startsWith("Bob, ")), () -> describe(list));
        // The count row is the number of blocked members, a space, then the label string.
        assertTrue(texts(rows).contains("1 " + list.getString(R.string.block_list_block_count_text)));

        click(list, R.id.resetButton);
        // Unblocking removes the entry from this same map, so an empty map shows the request
        // reached State.
        waitFor("the unblock", () -> blocked.isEmpty());
        waitFor("Bob's row gone", () -> texts(rows).stream().noneMatch(t -> t.startsWith("Bob, ")));
    }

    @Test
    public void j71CustomerServiceRepliesAreListed() {
        State.Account me = logIn("912000071");
        // One answered record (status "1") and one unanswered record whose reply fields are empty
        // strings.
        List<Map<String, Object>> records = new ArrayList<>();
        records.add(new LinkedHashMap<>(Map.of("suggest", "The map is empty", "ts", "2026-12-01 10:00",
                "re_suggest", "Please allow the location permission", "re_ts", "2026-12-02 09:00", "status", "1")));
        records.add(new LinkedHashMap<>(Map.of("suggest", "How do I hide my age?", "ts", "2026-12-03 11:00",
                "re_suggest", "", "re_ts", "", "status", "0")));
        state.serviceRecords.put(me.memberId, records);

        click(openSettings(), R.id.row_label);
        CustomerServiceReplyActivity replies = follow(CustomerServiceReplyActivity.class);
        RecyclerView list = view(replies, R.id.rv_customer_service_reply_list);
        waitFor("the replies", () -> texts(list).contains("How do I hide my age?"), () -> describe(replies));
        // The unanswered record shows the default reply text in place of its empty reply.
        assertTrue(texts(list).containsAll(List.of("The map is empty", "Please allow the location permission",
                replies.getString(R.string.customer_service_reply_default_text))));
    }

    @Test
    public void j72DeletingTheAccountTakesAReasonAndTheCode() {
        State.Account me = logIn("912000072");
        click(openSettings(), R.id.row_value);
        DeleteAccountStep1Activity step1 = follow(DeleteAccountStep1Activity.class);
        // The confirm item sits in the options menu, so the shadow clicks it directly.
        shadowOf(step1).clickMenuItem(R.id.action_confirm);
        DeleteAccountStep2Activity step2 = follow(DeleteAccountStep2Activity.class);

        // No reason chosen: the screen stays.
        shadowOf(step2).clickMenuItem(R.id.action_confirm);
        // Runs the queued main-thread work so the toast is shown before it is read.
        idle();
        assertEquals(step2.getString(R.string.delete_account_reason_required), toast());
        // No next screen was started, so the reason is required before step 3.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(step2, R.id.rbDeleteReason2);
        shadowOf(step2).clickMenuItem(R.id.action_confirm);
        DeleteAccountStep3Activity step3 = follow(DeleteAccountStep3Activity.class);
        String code = text(step3, R.id.tvDeleteConfirmCode);
        // The confirmation code is read from the screen so the test can type it back; it is four
        // characters long.
        assertEquals(4, code.length());
        assertShows(step3, "Amy");

        // A wrong code sends nothing.
        EditText input = view(step3, R.id.etDeleteCode);
        // Picks a value that differs from the shown code: "2222" if the code happens to be "1111",
        // else "1111".
        input.setText(code.equals("1111") ? "2222" : "1111");
        click(step3, R.id.tvDeleteConfirm);
        // Gives any request half a second to run before checking that the account still exists.
        idleFor(500);
        assertEquals(step3.getString(R.string.delete_account_code_wrong), toast());
        assertTrue(state.accounts.containsKey(me.memberId));

        input.setText(code);
        click(step3, R.id.tvDeleteConfirm);
        waitFor("the deletion", () -> state.deletedAccounts.containsKey(me.memberId));
        // The recorded deletion begins with "2 ", matching the second reason chosen on step 2.
        assertTrue(state.deletedAccounts.get(me.memberId).startsWith("2 "));
        assertFalse(state.accounts.containsKey(me.memberId));
        waitFor("step 3 closed", step3::isFinishing);
        // The session ends and home gives way to the login.
        nextStarted(LoginActivity.class);
        assertTrue(current(HomeActivity.class).isFinishing());
        // Along with the token, the stored member id is gone, so the next start will not log in by
        // itself.
        assertFalse(LoginManager.getInstance().hasMemberId());
    }

    @Test
    public void j72TheDeletionStepsShowANicknameWithADollarSign() {
        // Added before logIn so logIn reuses this account and its nickname containing "$".
        state.addAccount("886", "912000172", "Cash$1", "0", "1995-04-02");
        logIn("912000172");
        click(openSettings(), R.id.row_value);
        DeleteAccountStep1Activity step1 = follow(DeleteAccountStep1Activity.class);
        // The nickname must show exactly as stored on step 1 and again on step 3.
        assertShows(step1, "Cash$1");
        shadowOf(step1).clickMenuItem(R.id.action_confirm);
        DeleteAccountStep2Activity step2 = follow(DeleteAccountStep2Activity.class);
        click(step2, R.id.rbDeleteReason2);
        shadowOf(step2).clickMenuItem(R.id.action_confirm);
        assertShows(follow(DeleteAccountStep3Activity.class), "Cash$1");
    }

    @Test
    public void j73OnlyAVipChangesTheVipSettings() {
        State.Account me = logIn("912000073");
        VipSettingActivity vip = fromMe(R.id.vip_label, VipSettingActivity.class);
        waitFor("the VIP settings", () -> vip.findViewById(R.id.vip_hide_ad_switch) != null
                && ((TextView) view(vip, R.id.vip_description_text)).length() > 0, () -> describe(vip));

        // Not a VIP: hiding ads offers VIP and changes nothing.
        click(vip, R.id.vip_hide_ad_row);
        // A member without VIP who taps the hide-ads row is sent to the purchase dialog instead.
        nextStarted(PurchaseVipDialogActivity.class);
        assertFalse(((CompoundButton) view(vip, R.id.vip_hide_ad_switch)).isChecked());
        // The switch stays off and State still holds 0, so nothing was saved.
        assertEquals(0, state.vipSettings.get(me.memberId).get("hideAD"));

        // Makes the account a VIP in State; the screen is opened again so it loads the new tier.
        me.vip = 1;
        VipSettingActivity asVip = fromMe(R.id.vip_label, VipSettingActivity.class);
        waitFor("the VIP tier", () -> asVip.getString(R.string.vip_level_vip)
                .equals(text(asVip, R.id.vip_level_text)), () -> describe(asVip));
        click(asVip, R.id.vip_hide_ad_row);
        // As a VIP the same tap saves hideAD 1 and shows the saved toast.
        waitFor("hide ads saved", () -> Integer.valueOf(1).equals(state.vipSettings.get(me.memberId).get("hideAD")));
        waitFor("the toast", () -> asVip.getString(R.string.vip_setting_saved).equals(toast()));
    }

    @Test
    public void j74APromotionOpensItsPageAndTheInviteShowsTheInvitedFriends() {
        State.Account cleo = state.addAccount("886", "912000174", "Cleo", "0", "1996-01-01");
        State.Account me = logIn("912000074");
        // A promotion with id "7"; opening it must add that id to the member's read promotions.
        state.promotions.add(new State.Promotion("7", "Winter gift", "https://api.service.example/web/winter.html", 0));
        // The member has one invited friend, which the invite page counts and lists.
        state.invited.put(me.memberId, List.of(cleo.memberId));

        PromotionListActivity promotions = fromMe(R.id.btn_help, PromotionListActivity.class);
        RecyclerView list = view(promotions, R.id.promotion_list);
        waitFor("the promotions", () -> texts(list).contains("Winter gift"), () -> describe(promotions));
        row(list, "Winter gift").performClick();
        Intent page = nextStarted(WebViewActivity.class);
        assertEquals("https://api.service.example/web/winter.html", page.getStringExtra("INPUT_STRING_URL"));
        assertTrue(state.promotionsRead.get(me.memberId).contains("7"));

        // The invite row comes first and opens the free diamond VIP page: 1 friend of 3, no period done.
        list.getChildAt(0).performClick();
        FreeDiamondVipActivity invite = follow(FreeDiamondVipActivity.class);
        assertShows(invite, "0 / 3");
        assertShows(invite, "Cleo");
        click(invite, R.id.invite_button);
        // The share goes through a chooser, so the link is in the Intent nested under
        // EXTRA_INTENT. It ends with the member's id.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://api.service.example/invite/" + me.memberId,
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void j76ThePromotionPanelOfTheInitShowsAtHomeAndOffersVip() {
        // Set before logging in so the init this login triggers carries the panel.
        state.promotionPanel = new LinkedHashMap<>(Map.of("pageType", 1, "isCanFinishType", 0, "title", "Spring offer",
                "buttonTitle", "Get VIP", "content", List.of("See who likes you", "Send more likes"),
                "subTitle", List.of("Likes", "Quota")));
        logIn("912000076");
        // Cleared at once because State lasts the class, and later logins must get no panel.
        state.promotionPanel = null;
        RevisionNotificationActivity panel = follow(RevisionNotificationActivity.class);
        assertTrue(texts(panel).containsAll(List.of("Spring offer", "Likes", "See who likes you", "Send more likes")));

        // The right button starts the VIP purchase and closes the panel.
        click(panel, R.id.activity_set_user_name_dialog_right_skip_btn);
        nextStarted(PurchaseVipDialogActivity.class);
        assertTrue(panel.isFinishing());
    }

    @Test
    public void j76WithoutAPanelInTheInitHomeShowsNone() {
        state.promotionPanel = null;
        logIn("912000176");
        // Home started nothing after it opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void j70AHostSetsCallSwitchesAndPrices() {
        State.Account me = state.addAccount("886", "912000070", "Amy", "0", "1995-04-02");
        // Set before logIn, which reuses this account, so settings show the pricing tab.
        me.privateFeature = true;
        logIn("912000070");
        SettingActivity settings = openSettings();
        ((TabLayout) view(settings, R.id.setting_tabs)).getTabAt(1).select();
        waitFor("the call prices", () -> settings.findViewById(R.id.chat_level_list) != null
                && ((RecyclerView) view(settings, R.id.chat_level_list)).getChildCount() == 4, () -> describe(settings));

        click(settings, R.id.video_call_row);
        waitFor("video calls off", () -> Integer.valueOf(0).equals(state.callSettings.get(me.memberId).get("videoCall")));
        waitFor("the toast", () -> settings.getString(R.string.coins_setting_use_toast).equals(toast()));

        // A price level saves all the settings as shown: video calls stay off.
        ((RecyclerView) view(settings, R.id.chat_level_list)).getChildAt(2).findViewById(R.id.coins_level_container).performClick();
        waitFor("chat price level 3", () -> "3".equals(state.callSettings.get(me.memberId).get("chatLevel")));
        assertEquals(0, state.callSettings.get(me.memberId).get("videoCall"));
        assertEquals(1, state.callSettings.get(me.memberId).get("voiceCall"));

        // CallSettingTask, which nothing in the app starts, reads the same switches back as a caller would.
        String[] read = new String[1];
        WebServiceTaskManager.getInstance().startTask(new CallSettingTask(new CallSettingTask.CallSettingTaskListener() {
            public void onCallSettingTaskSuccess(int voiceCall, int videoCall) {
                read[0] = voiceCall + " " + videoCall;
            }

            public void onCallSettingTaskFailed(int returnCode, String sysDesc) {
                read[0] = sysDesc;
            }

            public void onCallSettingTaskNetworkError(ErrorType type) {
                read[0] = String.valueOf(type);
            }
        }), this);
        waitFor("the call settings", () -> read[0] != null);
        // Expects voice 1 and video 0 as saved above, joined as "voice video".
        assertEquals("1 0", read[0]);
    }

    @Test
    public void aHostReachesTheGeneralSettingsAgainAfterThePricingTabIsRebuilt() {
        State.Account me = state.addAccount("886", "912000170", "Amy", "0", "1995-04-02");
        me.privateFeature = true;
        logIn("912000170");
        openSettings();
        // The last controller in screens is the settings screen that openSettings just opened.
        org.robolectric.android.controller.ActivityController<?> controller = screens.get(screens.size() - 1);
        ((TabLayout) view((SettingActivity) controller.get(), R.id.setting_tabs)).getTabAt(1).select();
        waitFor("the call prices", () -> controller.get().findViewById(R.id.chat_level_list) != null);
        // rebuilt, as on a rotation, the screen shows the pricing tab; the first tab brings the general settings back
        controller.recreate();
        SettingActivity settings = (SettingActivity) controller.get();
        waitFor("the call prices again", () -> settings.findViewById(R.id.chat_level_list) != null, () -> describe(settings));
        ((TabLayout) view(settings, R.id.setting_tabs)).getTabAt(0).select();
        waitFor("the general settings", () -> settings.findViewById(R.id.caption_view) != null, () -> describe(settings));
    }

    /**
     * Bea, Cleo, Dana and Finn have likes; Dana keeps out of the ranking; Bea, Dana and Finn are at
     * school 12 (once: the stand-in's state lasts the class).
     */
    private void seedRanking() {
        // Bea's number marks the seeding as done, so a second call in the class adds no
        // duplicates.
        if (state.account("886", "912000164") != null) {
            return;
        }
        State.Account bea = state.addAccount("886", "912000164", "Bea", "0", "1997-01-01");
        // Likes: Cleo 9, Dana 7, Finn 6, Bea 5. Among the women the list order is Cleo, then Bea,
        // with Dana hidden.
        state.likesReceived.put(bea.memberId, 5);
        state.likesReceived.put(state.addAccount("886", "912000264", "Cleo", "0", "1996-01-01").memberId, 9);
        State.Account dana = state.addAccount("886", "912000364", "Dana", "0", "1995-01-01");
        state.likesReceived.put(dana.memberId, 7);
        // Dana's saved privacy_ranking 0 keeps her out of both the ranking and the school's
        // ranking.
        state.settings.put(dana.memberId, new LinkedHashMap<>(Map.of("privacy_ranking", 0)));
        State.Account finn = state.addAccount("886", "912000564", "Finn", "1", "1994-01-01");
        state.likesReceived.put(finn.memberId, 6);
        for (State.Account account : List.of(bea, dana, finn)) {
            // Cleo gets no school, so school 12 lists Finn (6 likes) before Bea (5).
            state.profiles.put(account.memberId, new LinkedHashMap<>(Map.of("schoolId", "12")));
        }
    }

    private RecyclerView openRanking(RankActivity rank) {
        // The women's list. Bea, the least liked woman shown, appearing means the list is filled.
        RecyclerView list = view(rank, R.id.rank_list_female_recycler_view);
        waitFor("the ranking", () -> texts(list).contains("Bea"), () -> describe(rank));
        return list;
    }

    @Test
    public void j64TheRankingListsTheMostLikedAndOpensProfilesAndPhotos() {
        seedRanking();
        logIn("912000064");
        RankActivity rank = open(RankActivity.class);
        RecyclerView list = openRanking(rank);
        List<String> shown = texts(list);
        // The message shows the list when the order check fails.
        assertTrue(shown.toString(), shown.indexOf("Cleo") < shown.indexOf("Bea") && shown.contains("9 likes"));
        assertFalse(shown.contains("Dana"));

        // The men's tab shows the men's list in place of the women's; the women's tab brings them back.
        click(rank, R.id.rank_tab_nlv_newListView);
        // Switching tabs replaces the list shown: Finn shows, Bea does not.
        waitFor("the men's ranking", () -> texts(rank).contains("Finn") && !texts(rank).contains("Bea"), () -> describe(rank));
        click(rank, R.id.rank_tab_tlv_topListView);
        waitFor("the women's ranking", () -> texts(rank).contains("Bea") && !texts(rank).contains("Finn"), () -> describe(rank));

        row(list, "Cleo").performClick();
        Intent profile = nextStarted(YourProfileActivity.class);
        assertTrue(profile.hasExtra("INPUT_INTENT_SERIALIZABLE_PROFILE_ENTITY"));

        // A long press opens the photo viewer on that member, among the others.
        row(list, "Bea").performLongClick();
        PersonImageActivity photos = follow(PersonImageActivity.class);
        // The viewer's title counts position and total, then the name: Bea is second of the two
        // women listed.
        assertEquals("2 / 2 Bea", photos.getTitle().toString());
    }

    @Test
    public void j64AManWithoutVipIsOfferedVipInsteadOfTheMembers() {
        seedRanking();
        state.addAccount("886", "912000464", "Max", "1", "1990-01-01");
        logIn("912000464");
        // A man reaches the ranking from the panel's manage button, which the panel shows men
        // only.
        RankActivity rank = fromMe(R.id.btn_manage, RankActivity.class);
        // A man's ranking opens on the men's tab.
        RecyclerView list = view(rank, R.id.rank_list_male_recycler_view);
        waitFor("the men's ranking", () -> texts(rank).contains("Finn") && !texts(rank).contains("Bea"), () -> describe(rank));
        // Without VIP, both a tap and a long press on a member offer VIP instead of the profile or
        // photos.
        row(list, "Finn").performClick();
        nextStarted(PurchaseVipDialogActivity.class);
        row(list, "Finn").performLongClick();
        nextStarted(PurchaseVipDialogActivity.class);
    }

    @Test
    public void j67AMemberIsReportedFromTheirProfile() {
        seedRanking();
        State.Account me = logIn("912000067");
        RecyclerView list = openRanking(open(RankActivity.class));
        // Cleo's member id, looked up by her number, builds the expected report record.
        String cleo = state.account("886", "912000264").memberId;
        row(list, "Cleo").performClick();
        YourProfileActivity profile = follow(YourProfileActivity.class);
        // Gives the profile two seconds to load before the bottom right button is tapped.
        idleFor(2000);
        click(profile, R.id.bottom_right_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_report_cheat).performClick();
        // Waits for a record naming this member and Cleo in the shape State stores reports; the
        // failure message shows all the reports.
        waitFor("the report", () -> state.reports.contains(me.memberId + " " + cleo + " file 3 "), () -> state.reports.toString());
    }

    @Test
    public void j65ASchoolsRankingListsItsMembersAndOpensProfiles() {
        seedRanking();
        logIn("912000065");
        // No screen of the build starts it (SchoolRankTask, which would list the schools, is not called).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolPersonRankActivity.class)
                .putExtra("INPUT_STRING_DYNAMIC_ID", "12").putExtra("INPUT_STRING_DYNAMIC_NAME", "Tamsui College");
        // The id extra "12" matches the school seeded above; the name extra becomes the action bar
        // title.
        SchoolPersonRankActivity school = show(SchoolPersonRankActivity.class, intent);
        RecyclerView list = view(school, R.id.rank_school_person_recycler_view);
        waitFor("the school's ranking", () -> texts(list).contains("Bea"), () -> describe(school));
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.indexOf("Finn") < shown.indexOf("Bea") && !shown.contains("Cleo")
                && !shown.contains("Dana"));
        assertEquals("Tamsui College", school.getSupportActionBar().getTitle().toString());

        row(list, "Finn").performClick();
        Intent profile = nextStarted(YourProfileActivity.class);
        assertTrue(profile.hasExtra("INPUT_INTENT_SERIALIZABLE_PROFILE_ENTITY"));
    }

    /** The page of a question: its options' list and its button. */
    private static View page(QuestionActivity questions, int index) {
        // Fragments are in question order, so index 0 is the first question's page.
        Fragment fragment = questions.getSupportFragmentManager().getFragments().get(index);
        return fragment.getView();
    }

    private static void tapOption(View page, String option) {
        RecyclerView options = page.findViewById(R.id.recycler_view);
        row(options, option).performClick();
        // Lets the option's tap take effect before the next tap or submit.
        idle();
    }

    private void seedQuestions() {
        // Cleared first because State lasts the class and both questionnaire tests seed the same
        // two questions.
        state.questions.clear();
        // Question 1 is type 0 with 4 and 2 prior votes; question 2 is type 1 with three options
        // and no votes.
        state.questions.add(new State.Question(1, "Tea or coffee?", 0, List.of("Tea", "Coffee"), new int[]{4, 2}));
        state.questions.add(new State.Question(2, "On Sundays you...", 1, List.of("Hike", "Read", "Cook"), new int[3]));
    }

    @Test
    public void j77TheQuestionnaireRecordsTheAnswersAndGivesItsReward() {
        seedQuestions();
        State.Account me = logIn("912000077");
        QuestionActivity questions = open(QuestionActivity.class);
        waitFor("the first question", () -> texts(questions).contains("Tea or coffee?"), () -> describe(questions));
        assertShows(questions, "1/2");

        // No option chosen: nothing is sent.
        page(questions, 0).findViewById(R.id.btn_submit).performClick();
        assertEquals(questions.getString(R.string.question_result_choose_option_header), toast());
        tapOption(page(questions, 0), "Tea");
        // On this question the second tap replaces the first: only Coffee is sent, as "[0,1] ",
        // and its votes go from 2 to 3.
        tapOption(page(questions, 0), "Coffee");
        page(questions, 0).findViewById(R.id.btn_submit).performClick();
        waitFor("the votes", () -> texts(page(questions, 0)).contains("Coffee(3)"), () -> describe(questions));
        assertEquals("[0,1] ", state.answers.get(me.memberId).get(1));

        // After the votes show, the same button moves to the next question.
        page(questions, 0).findViewById(R.id.btn_submit).performClick();
        waitFor("the second question", () -> texts(questions).contains("2/2"));
        tapOption(page(questions, 1), "Hike");
        // Question 2 keeps both taps, so Hike and Cook are sent as "[1,0,1] " and Hike's votes go
        // from 0 to 1.
        tapOption(page(questions, 1), "Cook");
        page(questions, 1).findViewById(R.id.btn_submit).performClick();
        waitFor("the second votes", () -> texts(page(questions, 1)).contains("Hike(1)"), () -> describe(questions));
        assertEquals("[1,0,1] ", state.answers.get(me.memberId).get(2));
        // Answering the last question adds the reward to the member's super quota in State, which
        // then reads 4.
        assertEquals(4, me.superQuota);
        page(questions, 1).findViewById(R.id.btn_submit).performClick();
        // The button on the last page closes the questionnaire.
        assertTrue(questions.isFinishing());
    }

    @Test
    public void j77TheComposeVariantLoadsTheQuestionnaire() {
        seedQuestions();
        logIn("912000177");
        NewComposeActivity screen = open(NewComposeActivity.class);
        // A ViewModelProvider on the screen returns the screen's own model, the instance that
        // loads the questions.
        QuestionListViewModel model = new ViewModelProvider(screen).get(QuestionListViewModel.class);
        waitFor("the questions", () -> !model.getLoading());
        assertNull(model.getErrorMessage());
        assertEquals(2, model.getQuestionItems().size());
        // The reward's receive value is a string, here "3".
        assertEquals("3", model.getReward().getReceive());
    }
}
