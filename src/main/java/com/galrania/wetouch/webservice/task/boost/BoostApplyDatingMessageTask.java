/*
 * Applies to a Boost date by sending a url-encoded form POST that holds the target member, the
 * boost, an introduction message and a super like count. It adds an MD5 token built from the same
 * fields. The listener is fixed at construction and every callback calls it directly, so it must
 * not be null. The reply's return code decides whether the success or failure callback runs.
 */
package com.galrania.wetouch.webservice.task.boost;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.boost.entity.BoostApplyDatingMessageResponseDataEntity;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Task apply Boost dating with message.
 */
public class BoostApplyDatingMessageTask extends WebServiceTask<ResponseEntity<BoostApplyDatingMessageResponseDataEntity>>
{
    private String memberId;

    private String boostId;

    private String message;

    /**
     * Sent as the applySuperlike form value and also added to the token as a string.
     */
    private int applyDatingSuperLikeCount;

    private BoostApplyDatingMessageTaskListener listener;

    /**
     * Apply Boost dating with message
     *
     * @param listener                   The listener of this task
     * @param memberId                   The memberId of dater
     * @param boostId                    The boostId
     * @param message                    The introduce message
     * @param applyDatingSuperLikeCount apply super like count
     */
    public BoostApplyDatingMessageTask(BoostApplyDatingMessageTaskListener listener, String memberId, String boostId, String message, int applyDatingSuperLikeCount)
    {
        super();
        this.listener = listener;
        this.memberId = memberId;
        this.boostId = boostId;
        this.message = message;
        this.applyDatingSuperLikeCount = applyDatingSuperLikeCount;
        // Clears the debug flag, which generateHttpHeaders then passes to FactoryHeader.
        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders()
    {
        // The form-encoded content type matches the hand-built key=value body below.
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody()
    {
        // Only the message is percent-encoded in the body, while the token builder gets it raw.
        // For example, memberId "a", boostId "b", message "hi there" and count 2 give
        // "targetId=a&boostId=b&applyMsg=hi%20there&applySuperlike=2&token=" followed by the MD5
        // string.
        return "targetId=" + memberId + "&boostId=" + boostId + "&applyMsg=" + Uri.encode(message, "UTF-8") + "&applySuperlike=" + applyDatingSuperLikeCount + "&token="
                + new TokenBuilder()
                .addSortedCustomKeyValue("targetId", memberId)
                .addSortedCustomKeyValue("boostId", boostId)
                .addSortedCustomKeyValue("applyMsg", message)
                .addSortedCustomKeyValue("applySuperlike", String.valueOf(applyDatingSuperLikeCount))
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .sortValuesThenAdd()
                .buildMd5TokenString();
    }

    @Override
    public Type generateResultType()
    {
        return new TypeToken<ResponseEntity<BoostApplyDatingMessageResponseDataEntity>>()
        {
        }.getType();
    }

    @Override
    public String generateServiceUrl()
    {
        return WebServiceHostCenter.getServiceHost() + "/file/applyBoost.php";
    }

    @Override
    public HttpMethod getMethod()
    {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<BoostApplyDatingMessageResponseDataEntity> response)
    {
        if (response.getReturnCode() == 1)
        {
            // -1 is forwarded when a successful reply has no data object, so listeners get a count
            // either way.
            int superLikeCount = -1;

            if (response.getData() != null)
            {
                superLikeCount = response.getData().getSuperLikeCount();
            }

            listener.onBoostApplyDatingMessageResponseSuccess(superLikeCount);
        }
        else
        {
            // Any return code other than 1 lands here with the server's sysDesc text.
            listener.onBoostApplyDatingMessageResponseFailed(response.getReturnCode(), response.getSysDesc());
        }
    }

    @Override
    public void onTaskFailed(ErrorType word)
    {
        // Network failures go straight to the listener, so a null listener fails here as well.
        listener.onBoostApplyDatingMessageResponseNetworkError(word);
    }

    public interface BoostApplyDatingMessageTaskListener
    {
        void onBoostApplyDatingMessageResponseSuccess(int superLikeCount);

        void onBoostApplyDatingMessageResponseFailed(int errorCode, String message);

        void onBoostApplyDatingMessageResponseNetworkError(ErrorType word);
    }
}
