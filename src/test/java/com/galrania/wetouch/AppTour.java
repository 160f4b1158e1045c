package com.galrania.wetouch;

import android.app.Activity;
import android.widget.Spinner;

import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.login.LoginActivity;
import com.galrania.wetouch.activity.login.PhoneNumberLoginActivity;

import org.junit.Test;

/**
 * The app for a person to watch: starts the stand-in service with one account, builds the
 * launcher under Robolectric and walks through a login to the home screen, printing each screen's
 * class and visible texts as it goes. The stand-in prints each request it answers ("standin: ...").
 * Run: mvn -B test -Dtest=AppTour; the output is in
 * target/surefire-reports/com.galrania.wetouch.AppTour-output.txt.
 */
public class AppTour extends AppTestBase {

    private static void print(String step, Activity screen) {
        System.out.println("screen (" + step + ") " + describe(screen));
    }

    @Test
    public void fromTheLauncherThroughALoginToHome() {
        state.addAccount("886", "912345678", "Amy", "0", "1995-04-02");
        System.out.println("stand-in account: +886 912345678 (Amy); it accepts any password");

        print("launcher", launchApp());
        LoginActivity login = follow(LoginActivity.class);
        idleFor(3000); // the splash shows for 2 s
        print("after the splash", login);

        System.out.println("tap: Log in with phone number");
        click(login, R.id.register_btn);
        PhoneNumberLoginActivity phone = follow(PhoneNumberLoginActivity.class);
        // the form's buttons are bound once the country codes are in the spinner
        waitFor("the country codes", () -> ((Spinner) view(phone, R.id.phone_country_code)).getAdapter() != null);
        print("country codes loaded", phone);

        System.out.println("type: 912345678 and a password; tap: Next");
        type(phone, R.id.phone_number, "912345678");
        type(phone, R.id.phone_password, "secret1");
        print("filled in", phone);
        click(phone, R.id.phone_next);

        HomeActivity home = follow(HomeActivity.class);
        print("logged in", home);
    }
}
