/*
 * Stand-in for reCAPTCHA Enterprise's RecaptchaTasksClient (com.google.android.recaptcha is not
 * served to this build).
 */
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;

public interface RecaptchaTasksClient {

    Task<String> executeTask(RecaptchaAction action, long timeout);
}
