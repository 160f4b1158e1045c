/*
 * Asks the backTrack endpoint to undo a like or dislike toward one member. It posts that member's
 * id as counterpart_id, alongside a token that signs the same value. The reply maps straight onto
 * RecoveryLikeDislikeResponseEntity rather than a ResponseEntity wrapper. On success the listener
 * learns whether the server's action means its data must be removed, gets back the likeType given
 * at construction, and receives the remaining super-like quota.
 */
package com.galrania.wetouch.webservice.task.like;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.like.entity.RecoveryLikeDislikeResponseEntity;

import java.lang.reflect.Type;
import java.util.Map;

public class RecoveryLikeDislikeTask extends WebServiceTask<RecoveryLikeDislikeResponseEntity> {

    private String memberId;

    private RecoveryLikeDislikeResponseListener listener;

    /**
     * This value is never sent to the server; it only travels with the task and is passed back
     * unchanged on success.
     */
    private int likeType;

    public RecoveryLikeDislikeTask(RecoveryLikeDislikeResponseListener listener, String memberId, int likeType) {
        this.listener = listener;
        this.memberId = memberId;
        this.likeType = likeType;
        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody() {
        TokenBuilder tb = new TokenBuilder();
        tb.addTokenFromLoginData()
                .addSortedBaseValues()
                .addSortedCustomKeyValue("counterpart_id", memberId)
                .sortValuesThenAdd();
        // For memberId "42" the body is "counterpart_id=42&token=" plus the digest, with the id
        // appended as given.
        String token = "counterpart_id=" + memberId +
                "&token=" + tb.buildMd5TokenString();
        return token;
    }

    @Override
    public Type generateResultType() {
        // The entity is not generic, so its class object is already a complete Type and no
        // TypeToken is needed.
        return RecoveryLikeDislikeResponseEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        return WebServiceHostCenter.getServiceHost() + "/like/backTrack.php";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(RecoveryLikeDislikeResponseEntity entity) {
        if (entity.getReturnCode() == 0 || entity.getReturnCode() == 1) {
            // isNeedRemoveData is true only when the reply's action equals 2; any other action
            // gives false.
            listener.onRecoveryLikeDislikeResponseSuccess(entity.getAction() == 2, likeType, entity.getSuperLikeQuota());
        } else {
            // The error path passes only the return code; sysDesc is not forwarded.
            listener.onRecoveryLikeDislikeResponseError(entity.getReturnCode());
        }
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        listener.onRecoveryLikeDislikeResponseNetworkError(errorType);
    }

    public interface RecoveryLikeDislikeResponseListener {
        void onRecoveryLikeDislikeResponseSuccess(boolean isNeedRemoveData, int likeType, int superLikeQuota);

        void onRecoveryLikeDislikeResponseError(int Code);

        void onRecoveryLikeDislikeResponseNetworkError(ErrorType networkErrorCode);
    }
}
