/*
 * Writes the user's full set of account and notification settings to the server as a URL-encoded
 * POST with a hand-built body, or submits an account deletion. generatePostBody serialises the
 * fields of a SettingShowDataEntity and appends a token that TokenBuilder computes over the same
 * key/value pairs. Every body key except token is also added to the builder, under the same
 * condition. The SettingType given to the constructor is never sent; it is only echoed back in the
 * success, error and network callbacks. A status of 1 makes the request a deletion and sends
 * success to a separate callback.
 */
package com.galrania.wetouch.webservice.task.setting;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.setting.entity.SettingShowDataEntity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

public class SettingSetTask extends WebServiceTask<ResponseEntity<Void>> {
    /**
     * This entity is read when the body is generated and again in onTaskSucceed to choose the
     * callback. A change to its status between those two reads would choose a callback that does
     * not match what was sent.
     */
    private final SettingShowDataEntity settingShowDataEntity;
    private final SettingSetResponseListener listener;
    private final SettingType settingType;

    public SettingSetTask(SettingSetResponseListener listener, SettingShowDataEntity settingShowDataEntity, SettingType settingType) {
        this.listener = listener;
        this.settingShowDataEntity = settingShowDataEntity;
        this.settingType = settingType;
        setDebug(false);
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> responseBean) {
        // Codes 0 and 1 are success; any other code goes to the error callback together with
        // settingType.
        if (responseBean.getReturnCode() != 1 && responseBean.getReturnCode() != 0) {
            listener.onSettingSetResponseError(responseBean.getReturnCode(), responseBean.getSysDesc(), settingType);
            return;
        }
        // A status of 1 means the body carried a deletion cause. Success is then reported through
        // onSettingSetDeleteMyAccountSuccess, and settingType is not passed on.
        if (settingShowDataEntity.getStatus() == 1) {
            listener.onSettingSetDeleteMyAccountSuccess();
            return;
        }
        listener.onSettingSetResponseSuccess(settingType);

    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onSettingSetNetworkError(errorType, settingType);
    }

    @Override
    public Type generateResultType() {
        // The anonymous TypeToken subclass keeps the generic ResponseEntity<Void> type for Gson,
        // which a plain class literal would erase.
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/file/fileSet.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        // The URL-encoded content type matches the hand-built key=value&key=value body below.
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        final StringBuilder stringBuilder = new StringBuilder();
        // Status comes first in the body. With status 1 the deletion cause follows, and only cause
        // 10 adds free text. For example, status 1, cause 10 and text "a b" give
        // status=1&cause=10&text=a+b, because URLEncoder turns the space into '+'.
        stringBuilder.append("status=").append(settingShowDataEntity.getStatus());
        if (settingShowDataEntity.getStatus() == 1) {
            stringBuilder.append("&cause=").append(settingShowDataEntity.getDeleteIndex());
            if (settingShowDataEntity.getDeleteIndex() == 10) {
                try {
                    stringBuilder.append("&text=").append(URLEncoder.encode(settingShowDataEntity.getFeedbackString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // On an encoding failure, the stack trace is printed and the body continues
                    // without the text field.
                    e.printStackTrace();
                }
            }
        }

        // The call fields are sent only when the private feature is not allowed. The token section
        // below checks the same condition, so body and token stay in step.
        if (!LoginManager.getInstance().isPrivateFeatureAllowed()) {
            stringBuilder.append("&voiceCall=").append(settingShowDataEntity.getVoiceCall());
            stringBuilder.append("&videoCall=").append(settingShowDataEntity.getVideoCall());
        }
        // Apart from text, values are appended without URL encoding. The trailing "token=" is left
        // open so that the computed token becomes the last value.
        stringBuilder.append("&hiding=").append(settingShowDataEntity.getHidden())
                .append("&shake=").append(settingShowDataEntity.getNotificationShake())
                .append("&match=").append(settingShowDataEntity.getNotificationMatch())
                .append("&chat=").append(settingShowDataEntity.getNotificationChat())
                .append("&contents=").append(settingShowDataEntity.getNotificationContent())
                .append("&superLike=").append(settingShowDataEntity.getNotificationSuperLike())
                .append("&feedPost=").append(settingShowDataEntity.getNotificationDynamic())
                .append("&feedReply=").append(settingShowDataEntity.getNotificationDynamicChat())
                .append("&feedOpenReply=").append(settingShowDataEntity.getDynamicChatSetting())
                .append("&share=").append(settingShowDataEntity.getShare())
                .append("&ranking=").append(settingShowDataEntity.getRanking())
                .append("&privacy_topPicks=").append(settingShowDataEntity.getQualityUser())
                .append("&noNotificationSet=").append(settingShowDataEntity.getNoNotificationSetting())
                .append("&noNotificationStartTimeHour=").append(settingShowDataEntity.getNoNotificationStartTimeHour())
                .append("&noNotificationStartTimeMinute=").append(settingShowDataEntity.getNoNotificationStartTimeMinute())
                .append("&noNotificationEndTimeHour=").append(settingShowDataEntity.getNoNotificationEndTimeHour())
                .append("&noNotificationEndTimeMinute=").append(settingShowDataEntity.getNoNotificationEndTimeMinute())
                .append("&token=");
        // The token covers the login data, the base values and the same custom keys as the body.
        // For text, it uses the raw feedback string rather than the URL-encoded one sent in the
        // body.
        final TokenBuilder tokenBuilder = new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("status", String.valueOf(settingShowDataEntity.getStatus()))
                .addSortedCustomKeyValue("hiding", String.valueOf(settingShowDataEntity.getHidden()))
                .addSortedCustomKeyValue("shake", String.valueOf(settingShowDataEntity.getNotificationShake()))
                .addSortedCustomKeyValue("match", String.valueOf(settingShowDataEntity.getNotificationMatch()))
                .addSortedCustomKeyValue("chat", String.valueOf(settingShowDataEntity.getNotificationChat()))
                .addSortedCustomKeyValue("contents", String.valueOf(settingShowDataEntity.getNotificationContent()))
                .addSortedCustomKeyValue("superLike", String.valueOf(settingShowDataEntity.getNotificationSuperLike()))
                .addSortedCustomKeyValue("feedPost", String.valueOf(settingShowDataEntity.getNotificationDynamic()))
                .addSortedCustomKeyValue("feedReply", String.valueOf(settingShowDataEntity.getNotificationDynamicChat()))
                .addSortedCustomKeyValue("feedOpenReply", String.valueOf(settingShowDataEntity.getDynamicChatSetting()))
                .addSortedCustomKeyValue("share", String.valueOf(settingShowDataEntity.getShare()))
                .addSortedCustomKeyValue("ranking", String.valueOf(settingShowDataEntity.getRanking()))
                .addSortedCustomKeyValue("privacy_topPicks", String.valueOf(settingShowDataEntity.getQualityUser()))
                .addSortedCustomKeyValue("noNotificationSet", String.valueOf(settingShowDataEntity.getNoNotificationSetting()))
                .addSortedCustomKeyValue("noNotificationStartTimeHour", settingShowDataEntity.getNoNotificationStartTimeHour())
                .addSortedCustomKeyValue("noNotificationStartTimeMinute", settingShowDataEntity.getNoNotificationStartTimeMinute())
                .addSortedCustomKeyValue("noNotificationEndTimeHour", settingShowDataEntity.getNoNotificationEndTimeHour())
                .addSortedCustomKeyValue("noNotificationEndTimeMinute", settingShowDataEntity.getNoNotificationEndTimeMinute());
        if (!LoginManager.getInstance().isPrivateFeatureAllowed()) {
            tokenBuilder.addSortedCustomKeyValue("voiceCall", String.valueOf(settingShowDataEntity.getVoiceCall()))
                    .addSortedCustomKeyValue("videoCall", String.valueOf(settingShowDataEntity.getVideoCall()));
        }
        if (settingShowDataEntity.getStatus() == 1) {
            tokenBuilder.addSortedCustomKeyValue("cause", String.valueOf(settingShowDataEntity.getDeleteIndex()));
            if (settingShowDataEntity.getDeleteIndex() == 10) {
                tokenBuilder.addSortedCustomKeyValue("text", String.valueOf(settingShowDataEntity.getFeedbackString()));
            }
        }
        // This runs after the conditional voice, video, cause and text pairs, so those pairs are
        // part of the token as well.
        tokenBuilder.sortValuesThenAdd();
        // The token string completes the "token=" left open at the end of the body.
        stringBuilder.append(tokenBuilder.buildMd5TokenString());
        return stringBuilder.toString();
    }

    /**
     * These values are never sent to the server; each one only labels which setting change a
     * callback refers to.
     */
    public enum SettingType {
        VOICE, VIDEO, SHAKE, MATCH, CHAT, CONTENT, SUPER_LIKE, NO_NOTIFICATION_SETTING,
        RANKING, SHARE, DELETE, DYNAMIC, DYNAMIC_CHAT, DYNAMIC_CHAT_SETTING,HIDDEN, QUALITY_USER
    }

    public interface SettingSetResponseListener {

        /**
         * 當網路成功狀態下，設定資料回應成功.
         *
         * @param settingType 設定的種類
         */
        void onSettingSetResponseSuccess(SettingType settingType);

        /**
         * 當網路成功狀態下，設定資料回應失敗.
         *
         * @param returnCode  系統回應代碼
         * @param sysDesc     錯誤描述
         * @param dynamicType 設定的種類
         */
        void onSettingSetResponseError(int returnCode, String sysDesc, SettingType dynamicType);

        /**
         * 當網路失敗時觸發.
         *
         * @param errorType   錯誤的類型
         * @param dynamicType 設定的種類
         */
        void onSettingSetNetworkError(ErrorType errorType, SettingType dynamicType);

        /**
         * Called instead of onSettingSetResponseSuccess when the request had status 1 and the
         * server returned 0 or 1.
         */
        void onSettingSetDeleteMyAccountSuccess();
    }
}
