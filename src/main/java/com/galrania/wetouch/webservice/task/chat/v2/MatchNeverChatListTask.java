/*
 * Fetches one page of the matches the user has not chatted with yet, by GET from the node host's
 * /chat/matchList, in the chat list's reply shape (rows, nextKey, ppl). The paging key is the only
 * query parameter; the first page sends none, and a reply without nextKey is the last page.
 */
package com.galrania.wetouch.webservice.task.chat.v2;

import android.net.Uri;

import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.task.chat.entity.PPL;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatListResponseEntity;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The paging key the caller holds serves both as the query parameter and, through isFirstPage, as
 * the first-page flag given to the listener. The reply is routed to one of four callbacks: a page
 * with rows, an empty page, a server failure or a network error.
 */
public class MatchNeverChatListTask extends WebServiceTask<ChatListResponseEntity> {
    private final MatchNeverChatListResponseListener listener;
    private final String nextKey;

    public MatchNeverChatListTask(MatchNeverChatListResponseListener listener, String nextKey) {
        this.listener = listener;
        this.nextKey = nextKey;
    }

    @Override
    public Map<String, String> generateHttpHeaders() {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.Json, debug);
    }

    @Override
    public Type generateResultType() {
        return ChatListResponseEntity.class;
    }

    @Override
    public String generateServiceUrl() {
        // appendQueryParameter encodes the key, so any characters the server puts in nextKey
        // arrive intact.
        Uri.Builder builder = Uri.parse(WebServiceHostCenter.getAndyServiceHost() + "/chat/matchList").buildUpon();
        if (!StringUtils.isEmpty(nextKey)) {
            builder.appendQueryParameter("nextKey", nextKey);
        }
        return builder.build().toString();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public void onTaskFailed(ErrorType errorType) {
        if (null != listener) {
            // Here hasNextPage is judged from the request's own key, so a failed first page (key
            // "") still reports true and the same key can be retried.
            listener.onMatchNeverChatListResponseNetworkError(isFirstPage(), nextKey != null, nextKey, errorType);
        }
    }

    @Override
    public void onTaskSucceed(ChatListResponseEntity response) {
        if (null == listener) {
            return;
        }
        if (response.getReturnCode() != 1) {
            // On a server failure hasNextPage comes from the reply, but the key passed on is the
            // request's, so a retry asks for the same page.
            listener.onMatchNeverChatListResponseFailed(isFirstPage(), response.getNextKey() != null, nextKey, response.getReturnCode(), response.getMsg());
        } else if (response.getData() != null && !response.getData().isEmpty()) {
            // The reply's key is handed back for the next request: a first request with "" whose
            // reply holds rows and nextKey "abc" gives (true, true, "abc", rows, ppl), and a task
            // built with "abc" is no longer a first page.
            listener.onMatchNeverChatListResponseSuccess(isFirstPage(), response.getNextKey() != null, response.getNextKey(), response.getData(), response.getPpl());
        } else {
            // A null row list and an empty one both land here.
            listener.onMatchNeverChatListEmptyResponseSuccess(isFirstPage());
        }
    }

    private boolean isFirstPage() {
        // Only the empty string marks the first page; a null key reads as a later page.
        return "".equals(nextKey);
    }

    public interface MatchNeverChatListResponseListener {
        void onMatchNeverChatListResponseSuccess(boolean isFirstPage, boolean hasNextPage, String nextKey,
                                                 List<ChatMessageItemEntity> items, HashMap<String, PPL> ppl);

        void onMatchNeverChatListEmptyResponseSuccess(boolean isFirstPage);

        void onMatchNeverChatListResponseFailed(boolean isFirstPage, boolean hasNextPage, String nextKey, int returnCode, String msg);

        void onMatchNeverChatListResponseNetworkError(boolean isFirstPage, boolean hasNextPage, String nextKey, ErrorType errorType);
    }
}
