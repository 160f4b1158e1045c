/*
 * Posts an invite task event of one of two kinds to the service's inviteTask.php endpoint and
 * reports the outcome to a listener. The task framework calls the generate methods to build the
 * headers, the URL-encoded body and the Gson result type, then calls onTaskSucceed or
 * onTaskFailed. The event type given to the constructor decides the body's type value and is also
 * handed back on success. Success needs both a return code of 1 and a superLike_event value of 1.
 * Every other parsed reply goes to the error callback, and transport failures go to the network
 * callback.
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
import com.galrania.wetouch.webservice.task.invite.entity.InviteEventResultEntity;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 任務事件 WebServiceTask
 */
public class InviteEventTask extends WebServiceTask<ResponseEntity<InviteEventResultEntity>>
{

    /**
     * 任務事件的類型
     */
    public enum EventType
    {
        /**
         * Only the two constants are mapped in generatePostBody. FacebookInvite becomes
         * "fbInvite", and any other value becomes "fbPage".
         */
        FacebookInvite, FansClub;
    }

    /**
     * 任務事件回應的Listener
     */
    public interface InviteEventResponseListener
    {

        /**
         * 當任務事件遇到網路錯誤時回應<br>
         *
         * @param errorType {@link ErrorType}
         */
        void onInviteEventNetworkError(final ErrorType errorType);

        /**
         * 當任務事件遇到其他錯誤時回應<br>
         *
         * @param errorCode 錯誤代碼
         * @param errorDescription 錯誤描述
         */
        void onInviteEventResponseError(final int errorCode, final String errorDescription);

        /**
         * 當任務事件回應成功時回應<br>
         *
         * @param type {@link EventType}
         */
        void onInviteEventResponseSuccess(final EventType type);

    }

    /**
     * 任務事件類型
     */
    private EventType type;

    /**
     * 任務事件回應監聽器
     */
    private InviteEventResponseListener listener;

    /**
     * @param listener {@link InviteEventResponseListener}
     * @param type {@link EventType}
     */
    public InviteEventTask(final InviteEventResponseListener listener, final EventType type)
    {
        // Both the listener and the type are kept for the life of the task, and the listener is
        // called without a null check.
        super();
        this.listener = listener;
        this.type = type;
        // Turns off the framework's debug mode for this task.
        setDebug(false);
    }

    /**
     * 生成 http header Map
     */
    @Override
    public Map<String, String> generateHttpHeaders()
    {
        // Selects the URL-encoded content type, which matches the key=value&key=value body built
        // below.
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, false);
    }

    /**
     * 生成要 post 的 data
     */
    @Override
    public Object generatePostBody()
    {
        // For example, FansClub falls to the else branch and gives "fbPage", so the body starts
        // "type=fbPage&token=".
        final String typeStr = type == EventType.FacebookInvite ? "fbInvite" : "fbPage";
        final StringBuilder sb = new StringBuilder();
        sb.append("type=");
        sb.append(typeStr);
        sb.append("&token=");
        final TokenBuilder tokenBuilder = new TokenBuilder();
        // The builder calls run in the order written, and the type entry uses the same typeStr
        // that goes into the body. The resulting token string is appended to the body unencoded.
        final String tokenString = tokenBuilder.addSortedCustomKeyValue("type", typeStr).addTokenFromLoginData().addSortedBaseValues().sortValuesThenAdd().buildMd5TokenString();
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
        // nested InviteEventResultEntity instead of a raw map.
        return new TypeToken<ResponseEntity<InviteEventResultEntity>>() {}.getType();
    }

    /**
     * 生成要呼叫的 URL
     */
    @Override
    public String generateServiceUrl()
    {
        // The address is built from the shared service host at each call, so a change to that host
        // applies to the next request.
        return WebServiceHostCenter.getServiceHost() + "/file/inviteTask.php";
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
        listener.onInviteEventNetworkError(errorType);
    }

    /**
     * 任務成功的回應
     */
    @Override
    public void onTaskSucceed(final ResponseEntity<InviteEventResultEntity> responseEntity)
    {
        // Both conditions have to hold. The data object is read only when the return code is 1,
        // because the && stops before getData() otherwise.
        if (responseEntity.getReturnCode() == 1 && responseEntity.getData().getSuperLikeEvent() == 1)
        {
            listener.onInviteEventResponseSuccess(type);
        }
        else
        {
            // Here a reply with return code 1 but a superLike_event other than 1 is reported as an
            // error, carrying code 1 and the server's description.
            listener.onInviteEventResponseError(responseEntity.getReturnCode(), responseEntity.getSysDesc());
        }
    }

}
