/*
 * Fetches one page of the chat list by GET and reports the parsed ChatListResponseEntity to the
 * listener given in the constructor. The paging key becomes the only query parameter. The result
 * is routed on the return code and on whether the data list has items, and isFirstPage and
 * hasNextPage flags are derived for the listener.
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

public class ChatListTask extends WebServiceTask<ChatListResponseEntity> {
    private static final String FIRST_PAGE = "";
    private final String nextKey;

    /**
     * The listener can only be supplied here, because the class has no setter; a null listener
     * makes every callback a no-op.
     */
    public ChatListTask(ChatListResponseListener listener,String nextKey) {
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
        // The URL is host plus /chat/list; for example key "abc" gives .../chat/list?nextKey=abc.
        Uri getRequestUri = Uri.parse(WebServiceHostCenter.getAndyServiceHost() + "/chat/list");
        Uri.Builder builder = getRequestUri.buildUpon();
        // When StringUtils.isEmpty rejects the key, no query string is added at all.
        if(!StringUtils.isEmpty(nextKey)){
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
        if(null != listener){
            // With no response to read, hasNextPage is judged from the key this request was sent
            // with.
            listener.onChatListResponseNetworkError(isFirstPage(), hasNextPage(nextKey), nextKey, errorType);
        }
    }

    @Override
    public void onTaskSucceed(ChatListResponseEntity response) {
        ChatListResponseEntity resp = response;
        // Only return code 1 counts as success; any other code is passed on with the server's msg.
        if (resp.getReturnCode() == 1) {
            if((resp.getData() != null) && !resp.getData().isEmpty()){
                if(null != listener){
                    // The response's next key, not the request's, feeds hasNextPage and is handed
                    // on for the following fetch.
                    listener.onChatListResponseSuccess(isFirstPage(), hasNextPage(resp.getNextKey()), resp.getNextKey(), resp.getData(), resp.getPpl());
                }
            }else{
                if(null != listener){
                    // An empty or null list reports only isFirstPage; ppl from the response is not
                    // forwarded.
                    listener.onChatListEmptyResponseSuccess(isFirstPage());
                }
            }
        } else {
            if(null != listener){
                // The nextKey argument is the request's key, while hasNextPage comes from the
                // response's key.
                listener.onChatListResponseFailed(isFirstPage(), hasNextPage(resp.getNextKey()), nextKey, resp.getReturnCode(), resp.getMsg());
            }
        }
    }

    /**
     * Returns true for any non-null key; the parameter shadows the nextKey field.
     */
    private boolean hasNextPage(String nextKey) {
        if (nextKey != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the request key equals FIRST_PAGE, and false when the key is null.
     */
    private boolean isFirstPage() {
        return FIRST_PAGE.equals(nextKey);
    }

    private ChatListResponseListener listener;

    public interface ChatListResponseListener{
        void onChatListResponseSuccess(boolean isFirstPage,
                                       boolean hasNextPage,
                                       String nextKey,
                                       List<ChatMessageItemEntity> items,
                                       HashMap<String, PPL> ppl);

        void onChatListEmptyResponseSuccess(boolean isFirstPage);

        void onChatListResponseFailed(boolean isFirstPage,
                                      boolean hasNextPage,
                                      String nextKey,
                                      int returnCode,
                                      String msg);

        void onChatListResponseNetworkError(boolean isFirstPage, boolean hasNextPage, String nextKey, ErrorType errorType);
    }

}
