package com.galrania.wetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.login.LoginActivity;
import com.galrania.wetouch.activity.login.PhoneNumberLoginActivity;
import com.galrania.wetouch.activity.more.BlockListActivity;
import com.galrania.wetouch.activity.more.CustomerServiceReplyActivity;
import com.galrania.wetouch.activity.more.DeleteAccountStep1Activity;
import com.galrania.wetouch.activity.more.DeleteAccountStep2Activity;
import com.galrania.wetouch.activity.more.DeleteAccountStep3Activity;
import com.galrania.wetouch.activity.more.VipSettingActivity;
import com.galrania.wetouch.activity.more.setting.SettingActivity;
import com.galrania.wetouch.activity.purchase.vip.PurchaseVipDialogActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.State;

/**
 * The settings jobs (J66, J68, J69, J72, J73) from the app's start: a login through the app, then
 * the settings screen, which the "Me" tab's setting button opens (HomeFragment); the home
 * screen's tabs are not in the build yet, so the settings screen (and the VIP settings, the "Me"
 * tab's VIP label) are started by their Intent, as that button does.
 */
public class SettingsJobsTest extends AppTestBase {

    /** Logs in through the launcher and the phone-number screen, up to the start of the home screen. */
    private State.Account logIn(String number) {
        State.Account account = state.addAccount("886", number, "Amy", "0", "1995-04-02");
        launchApp();
        LoginActivity login = follow(LoginActivity.class);
        idleFor(3000);
        click(login, R.id.register_btn);
        PhoneNumberLoginActivity phone = follow(PhoneNumberLoginActivity.class);
        waitFor("the phone form", () -> ((android.widget.Spinner) view(phone, R.id.phone_country_code)).getAdapter() != null);
        ((EditText) view(phone, R.id.phone_number)).setText(number);
        ((EditText) view(phone, R.id.phone_password)).setText("secret1");
        click(phone, R.id.phone_next);
        nextStarted(HomeActivity.class);
        return account;
    }

    private <T extends Activity> T open(Class<T> type) {
        return show(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The settings screen, once its switches show the stand-in's values. */
    private SettingActivity openSettings() {
        SettingActivity settings = open(SettingActivity.class);
        waitFor("the settings", () -> settings.findViewById(R.id.caption_view) != null
                && ((CompoundButton) view(settings, R.id.switch_c)).isChecked(), () -> describe(settings));
        return settings;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void j69SwitchesAreSavedAndLogOutEndsTheSession() {
        State.Account me = logIn("912000069");
        SettingActivity settings = openSettings();
        Map<String, Object> saved = state.settings.get(me.memberId);

        // Match notifications off, then "show me in the ranking" off: each tap saves the switch.
        click(settings, R.id.frame_c);
        waitFor("the match switch saved", () -> Integer.valueOf(0).equals(saved.get("notification_match")));
        waitFor("the toast", () -> settings.getString(R.string.setting_set_success).equals(toast()));
        click(settings, R.id.frame_i);
        waitFor("the ranking switch saved", () -> Integer.valueOf(0).equals(saved.get("privacy_ranking")));
        waitFor("the toast", () -> settings.getString(R.string.setting_set_ranking_switch_success).equals(toast()));
        assertEquals(1, saved.get("notification_chat"));

        // The profile switch shows "shown", and stores the inverse (hiding 1) when turned off.
        assertTrue(((CompoundButton) view(settings, R.id.switch_b)).isChecked());
        click(settings, R.id.frame_b);
        waitFor("hiding saved", () -> Integer.valueOf(1).equals(saved.get("hiding")));

        // The settings come back as saved.
        SettingActivity again = open(SettingActivity.class);
        waitFor("the settings again", () -> again.findViewById(R.id.switch_g) != null
                && ((TextView) view(again, R.id.text_p)).length() > 0);
        assertFalse(((CompoundButton) view(again, R.id.switch_c)).isChecked());
        assertFalse(((CompoundButton) view(again, R.id.switch_g)).isChecked());

        click(again, R.id.caption_view);
        nextStarted(LoginActivity.class);
        assertNull(me.token);
        assertTrue(again.isFinishing());
    }

    @Test
    public void j66TheBlockListShowsBlockedMembersAndUnblocks() {
        State.Account bob = state.addAccount("886", "912000166", "Bob", "1", "1990-01-01");
        State.Account me = logIn("912000066");
        Map<String, Long> blocked = new LinkedHashMap<>();
        blocked.put(bob.memberId, System.currentTimeMillis());
        state.blocks.put(me.memberId, blocked);

        SettingActivity settings = openSettings();
        click(settings, R.id.title_view);
        BlockListActivity list = follow(BlockListActivity.class);
        RecyclerView rows = view(list, R.id.rv_block_list);
        waitFor("Bob's row", () -> texts(rows).stream().anyMatch(t -> t.startsWith("Bob, ")), () -> describe(list));
        assertTrue(texts(rows).contains("1 " + list.getString(R.string.block_list_block_count_text)));

        click(list, R.id.resetButton);
        waitFor("the unblock", () -> blocked.isEmpty());
        waitFor("Bob's row gone", () -> texts(rows).stream().noneMatch(t -> t.startsWith("Bob, ")));
    }

    @Test
    public void j71CustomerServiceRepliesAreListed() {
        State.Account me = logIn("912000071");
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
        assertTrue(texts(list).containsAll(List.of("The map is empty", "Please allow the location permission",
                replies.getString(R.string.customer_service_reply_default_text))));
    }

    @Test
    public void j72DeletingTheAccountTakesAReasonAndTheCode() {
        State.Account me = logIn("912000072");
        click(openSettings(), R.id.row_value);
        DeleteAccountStep1Activity step1 = follow(DeleteAccountStep1Activity.class);
        shadowOf(step1).clickMenuItem(R.id.action_confirm);
        DeleteAccountStep2Activity step2 = follow(DeleteAccountStep2Activity.class);

        // No reason chosen: the screen stays.
        shadowOf(step2).clickMenuItem(R.id.action_confirm);
        idle();
        assertEquals(step2.getString(R.string.delete_account_reason_required), toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(step2, R.id.rbDeleteReason2);
        shadowOf(step2).clickMenuItem(R.id.action_confirm);
        DeleteAccountStep3Activity step3 = follow(DeleteAccountStep3Activity.class);
        String code = ((TextView) view(step3, R.id.tvDeleteConfirmCode)).getText().toString();
        assertEquals(4, code.length());

        // A wrong code sends nothing.
        EditText input = view(step3, R.id.etDeleteCode);
        input.setText(code.equals("1111") ? "2222" : "1111");
        click(step3, R.id.tvDeleteConfirm);
        idleFor(500);
        assertEquals(step3.getString(R.string.delete_account_code_wrong), toast());
        assertTrue(state.accounts.containsKey(me.memberId));

        input.setText(code);
        click(step3, R.id.tvDeleteConfirm);
        waitFor("the deletion", () -> state.deletedAccounts.containsKey(me.memberId));
        assertTrue(state.deletedAccounts.get(me.memberId).startsWith("2 "));
        assertFalse(state.accounts.containsKey(me.memberId));
        waitFor("step 3 closed", step3::isFinishing);
    }

    @Test
    public void j73OnlyAVipChangesTheVipSettings() {
        State.Account me = logIn("912000073");
        VipSettingActivity vip = open(VipSettingActivity.class);
        waitFor("the VIP settings", () -> vip.findViewById(R.id.vip_hide_ad_switch) != null
                && ((TextView) view(vip, R.id.vip_description_text)).length() > 0, () -> describe(vip));

        // Not a VIP: hiding ads offers VIP and changes nothing.
        click(vip, R.id.vip_hide_ad_row);
        nextStarted(PurchaseVipDialogActivity.class);
        assertFalse(((CompoundButton) view(vip, R.id.vip_hide_ad_switch)).isChecked());
        assertEquals(0, state.vipSettings.get(me.memberId).get("hideAD"));

        me.vip = 1;
        VipSettingActivity asVip = open(VipSettingActivity.class);
        waitFor("the VIP tier", () -> asVip.getString(R.string.vip_level_vip)
                .equals(((TextView) view(asVip, R.id.vip_level_text)).getText().toString()), () -> describe(asVip));
        click(asVip, R.id.vip_hide_ad_row);
        waitFor("hide ads saved", () -> Integer.valueOf(1).equals(state.vipSettings.get(me.memberId).get("hideAD")));
        waitFor("the toast", () -> asVip.getString(R.string.vip_setting_saved).equals(toast()));
    }
}
