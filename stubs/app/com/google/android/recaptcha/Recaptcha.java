/*
 * Stand-in for reCAPTCHA Enterprise's Recaptcha (com.google.android.recaptcha is not served to
 * this build). getTasksClient completes at once with a client whose tasks give a token of their
 * own making (a random one per call), as the service's tokens are opaque to the app.
 */
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Recaptcha {

    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey) {
        return Tasks.forResult((action, timeout) -> Tasks.forResult(java.util.UUID.randomUUID().toString()));
    }
}
