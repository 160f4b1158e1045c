/*
 * Stand-in for reCAPTCHA Enterprise's RecaptchaAction (com.google.android.recaptcha is not served
 * to this build): holds the action name.
 */
package com.google.android.recaptcha;

public final class RecaptchaAction {

    private final String action;

    private RecaptchaAction(String action) {
        this.action = action;
    }

    public static RecaptchaAction custom(String customAction) {
        return new RecaptchaAction(customAction);
    }
}
