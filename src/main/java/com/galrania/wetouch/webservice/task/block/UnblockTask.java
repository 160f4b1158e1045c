/*
 * Asks the server to unblock one user by POSTing a JSON body to the unblock path under the andy
 * service host. The body is built on demand in generatePostBody from the stored id. The reply is
 * decoded as a ResponseEntity and routed to an optional listener by return code.
 */
package com.galrania.wetouch.webservice.task.block;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UnblockTask extends WebServiceTask<ResponseEntity<Void>>
{
    /**
     * The only input of the request, and it is echoed back in the success callback.
     */
    private final String uId;

    private UnblockResponseListener listener;

    public static UnblockTask unblock(String uId)
    {
        return new UnblockTask(uId);
    }

    public UnblockTask(String uId)
    {
        this.uId = uId;
    }

    @Override
    public Map<String, String> generateHttpHeaders()
    {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.Json, debug);
    }

    @Override
    public Object generatePostBody()
    {
        JsonObject object = new JsonObject();
        // As in BlockTask, an empty id leaves uId out, so an empty id yields the body "{}".
        if (!StringUtils.isEmpty(uId))
            object.addProperty("uId", uId);
        // The body is wrapped in an OkHttp RequestBody with the JSON media type, which matches the
        // JSON content type set in generateHttpHeaders.
        return RequestBody.create(MediaType.parse("application/json"), object.toString());
    }

    @Override
    public Type generateResultType()
    {
        return new TypeToken<ResponseEntity<Void>>() { }.getType();
    }

    @Override
    public String generateServiceUrl()
    {
        return WebServiceHostCenter.getAndyServiceHost() + "/chat/unblock";
    }

    @Override
    public HttpMethod getMethod()
    {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<Void> response)
    {
        // Return code 1 is treated as success; any other code is reported as a failure.
        switch (response.getReturnCode())
        {
            case 1:
                if (null != listener)
                {
                    listener.onUnblockResponseSuccess(uId);
                }
                break;

            default:
                if (null != listener)
                {
                    // This response type carries its text in sysDesc, whereas the chat-style tasks
                    // read msg.
                    listener.onUnblockResponseFailed(response.getReturnCode(), response.getSysDesc());
                }
                break;
        }
    }

    @Override
    public void onTaskFailed(ErrorType word)
    {
        if (listener != null)
            listener.onUnblockResponseNetworkError(word);
    }

    public void setListener(UnblockResponseListener listener)
    {
        this.listener = listener;
    }

    public interface UnblockResponseListener
    {
        void onUnblockResponseSuccess(String uId);

        void onUnblockResponseFailed(int errorCode, String message);

        void onUnblockResponseNetworkError(ErrorType word);
    }
}
