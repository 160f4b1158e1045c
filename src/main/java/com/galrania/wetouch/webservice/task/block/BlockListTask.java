/*
 * Fetches one page of the current user's block list with a GET request and hands the parsed result
 * to an optional listener. The caller builds the task with a page key, registers a listener with
 * setListener, and then runs it through the WebServiceTask machinery. That machinery calls
 * generateHttpHeaders, generateServiceUrl and generateResultType to make the request and decode
 * it. It then calls onTaskSucceed or onTaskFailed. The response carries the next page key, so
 * paging means starting a new task with that key.
 */
package com.galrania.wetouch.webservice.task.block;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.task.block.entity.BlockItemEntity;
import com.galrania.wetouch.webservice.task.chat.entity.PPL;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatResponseEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockListTask extends WebServiceTask<ChatResponseEntity<List<BlockItemEntity>>>
{
    /**
     * May stay null; every callback checks it first, so a task run without a listener just drops
     * its result.
     */
    private BlockListResponseListener listener;

    public static final String FIRST_PAGE = "";

    public static final String END_PAGE = null;

    /**
     * The paging cursor for this request; it is only read when the URL is built.
     */
    private final String nextKey;

    public static BlockListTask getList(String nextKey)
    {
        return new BlockListTask(nextKey);
    }

    public BlockListTask(String nextKey)
    {
        this.nextKey = nextKey;
    }

    @Override
    public Map<String, String> generateHttpHeaders()
    {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.Json, debug);
    }

    @Override
    public Type generateResultType()
    {
        // The anonymous TypeToken subclass keeps the full generic type, including the List element
        // type, so Gson can decode the data array into BlockItemEntity objects.
        return new TypeToken<ChatResponseEntity<List<BlockItemEntity>>>() { }.getType();
    }

    @Override
    public HttpMethod getMethod()
    {
        return HttpMethod.GET;
    }

    @Override
    public String generateServiceUrl()
    {
        Uri.Builder builder = Uri.parse(WebServiceHostCenter.getAndyServiceHost() + "/chat/blockList").buildUpon();
        // The nextKey query parameter is added only when the key is not empty. For example, the
        // key "abc" gives host + "/chat/blockList?nextKey=abc", while FIRST_PAGE gives the bare
        // path.
        if (!StringUtils.isEmpty(nextKey))
            builder.appendQueryParameter("nextKey", nextKey);
        return builder.build().toString();

    }

    @Override
    public void onTaskSucceed(ChatResponseEntity<List<BlockItemEntity>> response)
    {
        // Return code 1 is the only value sent to the success callback; any other code, such as 0,
        // goes to the failure callback with the server's msg text.
        switch (response.getReturnCode())
        {
            case 1:
                if (null != listener)
                {
                    // Forwards the item list together with the server's next page key and its ppl
                    // map, all unchanged.
                    listener.onBlockListResponseSuccess(response.getData(), response.getNextKey(), response.getPpl());
                }
                break;

            default:
                if (null != listener)
                {
                    listener.onBlockListResponseFailed(response.getReturnCode(), response.getMsg());
                }
                break;
        }
    }

    @Override
    public void onTaskFailed(ErrorType word)
    {
        // Transport-level failures arrive here instead of onTaskSucceed, with no response body to
        // inspect.
        if (listener != null)
            listener.onBlockListResponseNetworkError(word);
    }

    public void setListener(BlockListResponseListener listener)
    {
        this.listener = listener;
    }

    public interface BlockListResponseListener
    {
        void onBlockListResponseSuccess(List<BlockItemEntity> dataList, String nextKey, HashMap<String, PPL> pplHashMap);

        void onBlockListResponseFailed(int errorCode, String message);

        void onBlockListResponseNetworkError(ErrorType word);
    }
}
