/*
 * Asks the service's inviteSet.php endpoint for the user's invite status and passes the parsed
 * InviteEntity to a listener. The framework builds the request from the generate methods, with a
 * body that holds only a token, and then calls onTaskSucceed or onTaskFailed. A return code of 0
 * or 1 counts as success, any other code goes to the error callback, and transport failures go to
 * the network callback.
 */
package com.galrania.wetouch.webservice.task.invite;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.invite.entity.InviteEntity;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 分享徵求的任務 WebServiceTask
 */
public class InviteTask extends WebServiceTask<ResponseEntity<InviteEntity>>
{

    /**
     * 分享徵求回應的Listener
     */
    public interface InviteResponseListener
    {

        /**
         * 當分享徵求遇到網路錯誤時回應<br>
         *
         * @param errorType {@link ErrorType}
         */
        void onInviteNetworkError(final ErrorType errorType);

        /**
         * 當分享徵求遇到其他錯誤時回應<br>
         *
         * @param errorCode 錯誤代碼
         * @param errorDescription 錯誤描述
         */
        void onInviteResponseError(final int errorCode, final String errorDescription);

        /**
         * 當分享徵求回應成功時回應<br>
         */
        void onInviteResponseSuccess(final InviteEntity inviteEntity);

    }

    /**
     * 分享徵求回應監聽器
     */
    private InviteResponseListener listener;

    /**
     * @param listener {@link InviteResponseListener}
     */
    public InviteTask(final InviteResponseListener listener)
    {
        // The listener is kept for the life of the task and is called without a null check in
        // every outcome.
        super();
        this.listener = listener;
        setDebug(false);
    }

    /**
     * 生成 http header Map
     */
    @Override
    public Map<String, String> generateHttpHeaders()
    {
        // Selects the URL-encoded content type, which matches the token=... body.
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, false);
    }

    /**
     * 生成要 post 的 data
     */
    @Override
    public Object generatePostBody()
    {
        // The body is always the single pair token=<token>, and the token string is appended
        // without URL encoding.
        final StringBuilder sb = new StringBuilder();
        sb.append("token=");
        final TokenBuilder tokenBuilder = new TokenBuilder();
        // Unlike InviteEventTask, no custom key is added before the login and base values, so the
        // token depends only on what the builder itself supplies.
        final String tokenString = tokenBuilder.addTokenFromLoginData().addSortedBaseValues().sortValuesThenAdd().buildMd5TokenString();
        sb.append(tokenString);
        return sb.toString();
    }

    /**
     * 生成回傳結果的 Type
     */
    @Override
    public Type generateResultType()
    {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can build the
        // nested InviteEntity instead of a raw map.
        return new TypeToken<ResponseEntity<InviteEntity>>() {}.getType();
    }

    /**
     * 生成要呼叫的 URL
     */
    @Override
    public String generateServiceUrl()
    {
        // The host is read at each call, so the address follows the current service host.
        return WebServiceHostCenter.getServiceHost() + "/file/inviteSet.php";
    }

    /**
     * 取得此任務要使用的 method
     */
    @Override
    public HttpMethod getMethod()
    {
        return HttpMethod.POST;
    }

    /**
     * 任務失敗的回應
     */
    @Override
    public void onTaskFailed(final ErrorType errorType)
    {
        // Transport-level failures are passed straight through with their ErrorType.
        listener.onInviteNetworkError(errorType);
    }

    /**
     * 任務成功的回應
     */
    @Override
    public void onTaskSucceed(final ResponseEntity<InviteEntity> responseEntity)
    {
        // 回傳代碼 0 或 1 視為成功
        if (responseEntity.getReturnCode() == 0 || responseEntity.getReturnCode() == 1)
        {
            // The data is passed on as parsed. If the reply had no data key it is null, and the
            // success callback receives null.
            listener.onInviteResponseSuccess(responseEntity.getData());
        }
        else
        {
            // Reached for any return code other than 0 and 1, for example 2 or -1, together with
            // the server's description text.
            listener.onInviteResponseError(responseEntity.getReturnCode(), responseEntity.getSysDesc());
        }
    }

}
