/*
 * Fetches one page of the message history with one other user by GET, then sorts the parsed
 * ChatListResponseEntity into one of four listener callbacks. Callers build the task with get,
 * passing the other user's id and a paging key, and may attach a listener with setListener.
 * generateServiceUrl turns the id and key into query parameters. onTaskSucceed and onTaskFailed
 * then report back, with paging flags derived from the request key and the response's next key. If
 * no listener was set, every outcome is dropped silently.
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
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatBoostDatingNotifyEntity;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatListResponseEntity;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatDetailTask extends WebServiceTask<ChatListResponseEntity> {
    public static final String FIRST_PAGE = "";
    public static final String END_PAGE = null;
    private final String nextKey;
    private final String otherUId;

    public static ChatDetailTask get(String uId, String nextKey) {
        return new ChatDetailTask(uId, nextKey);
    }

    private ChatDetailTask(String otherUId, String nextKey) {
        this.otherUId = otherUId;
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
        // The path is appended to whatever WebServiceHostCenter returns as the host, and
        // Uri.Builder percent-encodes each value appended below.
        Uri getRequestUri = Uri.parse(WebServiceHostCenter.getAndyServiceHost() + "/chat/detail");
        Uri.Builder builder = getRequestUri.buildUpon();

        if (!StringUtils.isEmpty(otherUId)) {
            builder.appendQueryParameter("uId", otherUId);
        }
        // clearUnread=1 is sent on every request, whatever the paging key; for example uId "42"
        // and key "abc" give .../chat/detail?uId=42&clearUnread=1&nextKey=abc.
        builder.appendQueryParameter("clearUnread", "1");
        // The nextKey parameter is left off whenever StringUtils.isEmpty rejects the key, in the
        // same way uId is left off above.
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
        // There is no response here to read a next key from, so hasNextPage is judged from the key
        // this request was sent with.
        if (null != listener) {
            listener.onChatDetailResponseNetworkError(isFirstPage(), hasNextPage(nextKey), nextKey, errorType);
        }
    }

    @Override
    public void onTaskSucceed(ChatListResponseEntity response) {
        ChatListResponseEntity resp = response;
        // Only return code 1 counts as success; any other code goes to onChatDetailResponseFailed
        // together with the server's msg.
        if (resp.getReturnCode() == 1) {
            // A null or empty data list is still a success, but it is routed to the empty
            // callback, which gets no items and no next key, only ppl, the notify entity, pin and
            // silence.
            if ((resp.getData() != null) && !resp.getData().isEmpty()) {
                if (null != listener) {
                    // Here the response's next key decides hasNextPage, so a null key from the
                    // server marks this page as the last one.
                    listener.onChatDetailResponseSuccess(isFirstPage(),
                            hasNextPage(resp.getNextKey()),
                            resp.getNextKey(),
                            resp.getData(),
                            resp.getPpl(),
                            resp.getChatBoostDatingNotifyEntity(),
                            resp.getPin(),
                            resp.getSilence());
                }
            } else {
                if (null != listener) {
                    listener.onChatDetailEmptyResponseSuccess(isFirstPage(),
                            resp.getPpl(),
                            resp.getChatBoostDatingNotifyEntity(),
                            resp.getPin(),
                            resp.getSilence());
                }
            }
        } else {
            if (null != listener) {
                // The nextKey argument is the key this request was sent with, while hasNextPage is
                // computed from the response's key.
                listener.onChatDetailResponseFailed(isFirstPage(), hasNextPage(resp.getNextKey()), nextKey, resp.getReturnCode(), resp.getMsg());
            }
        }
    }

    /**
     * Returns true for any non-null key, including one StringUtils.isEmpty would reject; the
     * parameter shadows the nextKey field.
     */
    private boolean hasNextPage(String nextKey) {
        if (nextKey != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the request key equals FIRST_PAGE; a null key gives false because
     * equals is called on the constant.
     */
    private boolean isFirstPage() {
        return FIRST_PAGE.equals(nextKey);
    }

    private ChatDetailResponseListener listener;

    public void setListener(ChatDetailResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Each of onTaskSucceed and onTaskFailed calls exactly one of these four methods, and only
     * when a listener is set.
     */
    public interface ChatDetailResponseListener {
        void onChatDetailResponseSuccess(boolean isFirstPage,
                                         boolean hasNextPage,
                                         String nextKey,
                                         List<ChatMessageItemEntity> items,
                                         HashMap<String, PPL> ppl,
                                         ChatBoostDatingNotifyEntity notifyTag,
                                         int pin,
                                         int silence);

        void onChatDetailEmptyResponseSuccess(boolean isFirstPage,
                                              HashMap<String, PPL> ppl,
                                              ChatBoostDatingNotifyEntity notifyTag,
                                              int pin,
                                              int silence);

        void onChatDetailResponseFailed(boolean isFirstPage,
                                        boolean hasNextPage,
                                        String nextKey,
                                        int returnCode,
                                        String msg);

        void onChatDetailResponseNetworkError(boolean isFirstPage,
                                              boolean hasNextPage,
                                              String nextKey,
                                              ErrorType errorType);
    }
}
