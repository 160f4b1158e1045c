/*
 * Asks the server to block one user, posting a JSON body with the target's id, a reason code and a
 * whisper flag. The body is built once in the constructor and stored with setJsonObject, so
 * PostJsonWebServiceTask only sends what is already set. Server results are routed to an optional
 * listener by return code.
 */
package com.galrania.wetouch.webservice.task.block;

import com.google.gson.JsonObject;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.okhttp.task.PostJsonWebServiceTask;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatResponseEntity;

public class BlockTask extends PostJsonWebServiceTask<ChatResponseEntity<Void>>
{
    /**
     * Reason codes for the reason field, numbered 0 to 5; the constructor sends any int it is
     * given without checking it against these.
     */
    public static final int REASON_NONE = 0;

    public static final int REASON_BAD_MESSAGE = 1;

    public static final int REASON_AD = 2;

    public static final int REASON_CHEAT = 3;

    public static final int REASON_SEX = 4;

    public static final int REASON_OFFLINE = 5;

    /**
     * Kept only so the success callback can report which user was blocked.
     */
    private final String targetId;

    private BlockResponseListener listener;

    public static BlockTask block(String targetId, int reason, int whisper)
    {
        return new BlockTask(targetId, reason, whisper);
    }

    public BlockTask(String targetId, int reason, int whisper)
    {
        this.targetId = targetId;
        JsonObject object = new JsonObject();
        // An empty target id leaves uId out of the body, while reason and whisper are always sent.
        if (!StringUtils.isEmpty(targetId))
            object.addProperty("uId", targetId);
        object.addProperty("reason", reason);
        object.addProperty("whisper", whisper);

        setJsonObject(object);
    }

    @Override
    public String generateServiceUrl()
    {
        // Unlike UnblockTask, this path is resolved through getNodeHost rather than joined onto
        // getAndyServiceHost.
        return WebServiceHostCenter.getNodeHost("/chat/block");
    }

    @Override
    public void onTaskSucceed(ChatResponseEntity<Void> response)
    {
        // Returning early here means neither branch below needs its own null check.
        if (null == listener)
            return;

        switch (response.getReturnCode())
        {
            case 1:
                // The server's msg is passed on as toast text along with the id stored at
                // construction.
                listener.onBlockResponseSuccess(targetId, response.getMsg());
                break;
            default:
                listener.onBlockResponseFailed(response.getReturnCode(), response.getMsg());
                break;
        }
    }

    @Override
    public void onTaskFailed(ErrorType word)
    {
        if (listener != null)
            listener.onBlockResponseNetworkError(word);
    }

    public void setListener(BlockResponseListener listener)
    {
        this.listener = listener;
    }

    public interface BlockResponseListener
    {
        void onBlockResponseSuccess(String targetId, String toast);

        void onBlockResponseFailed(int errorCode, String msg);

        void onBlockResponseNetworkError(ErrorType word);
    }
}
