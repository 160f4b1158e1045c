/*
 * Obtains a reCAPTCHA token for a custom "sms" action and hands it to RecaptchaCallback.
 * executeRecaptcha and initTasksClient call each other. The first call finds no client, creates
 * one, stores it in the static field and then runs the task; later calls reuse the stored client.
 * Errors are shown in a Toast and reported through onRecaptchaError. Every listener is bound to
 * the given activity.
 */
package com.galrania.wetouch.helper;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;
import com.galrania.wetouch.R;
import com.galrania.wetouch.util.StringUtils;

/* NOTE 同一頁面人機驗證功能 */
public abstract class RecaptchaHelper {

    /**
     * RecaptchaTasksClient，用來處理reCAPTCHA
     **/
    private static RecaptchaTasksClient client;

    /*
     * RecaptchaTasksClient的初始化
     *
     * */
    public static void initTasksClient(Activity activity, RecaptchaCallback detectCallback) {
        // The site key comes from the recaptcha_sitekey string resource. The client is created
        // from the Application, not from the Activity.
        Recaptcha.getTasksClient(activity.getApplication(), activity.getString(R.string.recaptcha_sitekey))
                // ---- getTasksClient() 成功後，執行方法 ----
                .addOnSuccessListener(activity,
                        tasksClient -> {
                            // The client is stored before executing, so the nested
                            // executeRecaptcha call takes its else branch instead of initialising
                            // again.
                            client = tasksClient;
                            executeRecaptcha(activity, detectCallback);
                        })
                // ---- getTasksClient() 失敗後，執行方法 ----
                .addOnFailureListener(activity,
                        e -> {
                            // If the activity is finishing, neither a Toast nor the error callback
                            // is shown.
                            if (activity.isFinishing()) return;
                            // An ApiException shows its status code; any other exception shows its
                            // message.
                            if (e instanceof ApiException) {
                                ApiException apiException = (ApiException) e;
                                Toast.makeText(activity,
                                        "StatusCode : " + apiException.getStatusCode(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity,
                                        e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            detectCallback.onRecaptchaError();
                        });
    }

    /*
     * 執行驗證碼，尚未初始化時先初始化 RecaptchaTasksClient
     *
     * */
    public static void executeRecaptcha(Activity activity, RecaptchaCallback detectCallback) {
        // client is static and is never cleared, so once it is set every later caller in the
        // process shares it.
        if (client == null) {
            initTasksClient(activity, detectCallback);
        } else {
            // ---- 執行reCAPTCHA ----
            client.executeTask(RecaptchaAction.custom("sms"), 30000L)
                    .addOnSuccessListener(activity,
                            recaptchaToken -> {
                                if (activity.isFinishing()) return;
                                // An empty token returns here without calling either callback, so
                                // the caller receives no result at all.
                                if (StringUtils.isEmpty(recaptchaToken)) return;
                                detectCallback.onTokenReceived(recaptchaToken);
                            })
                    // ---- executeTask() 驗證失敗後，執行方法 ----
                    .addOnFailureListener(activity,
                            e -> {
                                if (activity.isFinishing()) return;
                                if (e instanceof ApiException) {
                                    ApiException apiException = (ApiException) e;
                                    Toast.makeText(activity,
                                            "StatusCode : " + apiException.getStatusCode(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity,
                                            e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                detectCallback.onRecaptchaError();
                            });

        }
    }


    /* 人機驗證回傳 */
    public interface RecaptchaCallback {
        /**
         * token is never empty, because empty tokens are dropped before this is called.
         */
        void onTokenReceived(String token);

        void onRecaptchaError();
    }

}
