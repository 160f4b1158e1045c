package com.galrania.wetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;


import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.like.search.SearchSettingActivity;
import com.galrania.wetouch.activity.like.search.SearchSettingSchoolActivity;
import com.galrania.wetouch.activity.login.LoginActivity;
import com.galrania.wetouch.activity.login.PhoneNumberLoginActivity;

import com.galrania.wetouch.ui.DoubleSeekBarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import java.util.Map;

/**
 * Home and like from the app's start: a login through the app reaches the home screen. The tabs'
 * own pages (match search, chat list, feed) and the "Me" tab are not in the build yet, so the
 * search settings (J17), which the match search's "filter" menu opens, are started by their
 * Intent, as that menu does; the school filter (J18) has no launcher in the code, so it is started
 * by its Intent with a school list, as the system would.
 */
public class HomeJobsTest extends AppTestBase {

    /** Logs in through the launcher and the phone-number screen; gives the home screen. */
    private HomeActivity logIn(String number) {
        state.addAccount("886", number, "Amy", "0", "1995-04-02");
        launchApp();
        LoginActivity login = follow(LoginActivity.class);
        idleFor(3000);
        click(login, R.id.register_btn);
        PhoneNumberLoginActivity phone = follow(PhoneNumberLoginActivity.class);
        waitFor("the phone form", () -> ((android.widget.Spinner) view(phone, R.id.phone_country_code)).getAdapter() != null);
        ((EditText) view(phone, R.id.phone_number)).setText(number);
        ((EditText) view(phone, R.id.phone_password)).setText("secret1");
        click(phone, R.id.phone_next);
        return follow(HomeActivity.class);
    }

    @Test
    public void theSearchSettingsShowAndSaveTheMembersPreferences() {
        logIn("912345671");
        SearchSettingActivity search = show(SearchSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchSettingActivity.class));
        DoubleSeekBarView distance = view(search, R.id.seekBarDistance);
        waitFor("the preferences", () -> distance.isShown() && distance.getMaxValue() == 50, () -> describe(search));
        assertEquals(35, ((DoubleSeekBarView) view(search, R.id.seekBarAge)).getMaxValue());

        // drag the distance thumb to the right end of the track
        for (int x = 0; x < distance.getWidth() && distance.getMaxValue() == 50; x += 4) {
            long t = SystemClock.uptimeMillis();
            float y = distance.getHeight() / 2f;
            distance.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            distance.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, distance.getWidth(), y, 0));
            distance.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, distance.getWidth(), y, 0));
        }
        assertEquals(100, distance.getMaxValue());

        Shadows.shadowOf(search).clickMenuItem(R.id.search_setting_done);
        waitFor("the save", search::isFinishing);
        Map<String, Object> prefer = state.prefers.values().iterator().next();
        assertEquals(100, prefer.get("distance"));
        assertEquals(35, prefer.get("ageto"));
    }

    @Test
    public void theSchoolFilterPicksAtMostFiveSchools() {
        logIn("912345672");
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 6; i++) {
            json.append(i > 1 ? "," : "").append("{\"school_id\":\"").append(i).append("\",\"school_name\":\"School ").append(i).append("\"}");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchSettingSchoolActivity.class)
                .putExtra(SearchSettingSchoolActivity.INPUT_SCHOOL_NAME_JSON_EXTRA, json.append("]").toString())
                .putStringArrayListExtra(SearchSettingSchoolActivity.INPUT_SCHOOL_ID_LIST_EXTRA, new ArrayList<>(List.of("0")));
        SearchSettingSchoolActivity schools = show(SearchSettingSchoolActivity.class, intent);
        RecyclerView list = view(schools, R.id.schoolSearchList);
        assertShows(schools, "School 6");

        for (int row = 1; row <= 6; row++) {
            list.getChildAt(row).findViewById(R.id.school_item_container).performClick();
            idle();
        }
        assertEquals("You can choose up to 5 schools.", ShadowToast.getTextOfLatestToast());

        ((EditText) list.getChildAt(0).findViewById(R.id.schoolSearchEditText)).setText("College");
        idle();
        assertShows(schools, "No school found");

        Shadows.shadowOf(schools).clickMenuItem(R.id.search_setting_done);
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals("ACTION_SEARCH_SETTING_SCHOOL_ITEM_CHANGE", result.getAction());
        assertEquals(List.of("1", "2", "3", "4", "5"),
                result.getStringArrayListExtra(SearchSettingSchoolActivity.OUTPUT_SCHOOL_ID_LIST_EXTRA));
        assertTrue(schools.isFinishing());
    }
}
