/*
 * Fetches the detail of one Boost by POSTing an event code and a boost id, plus an MD5 token
 * computed over both, to the boost list endpoint. The listener is given at construction and used
 * without null checks, so it must not be null. A reply counts as success only when it has both
 * return code 1 and a data object.
 */
package com.galrania.wetouch.webservice.task.boost;

import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.ResponseEntity;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.boost.entity.BoostDatingDetailResponseDataEntity;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Task get Boost dating detail data.
 */
public class BoostDatingDetailTask extends WebServiceTask<ResponseEntity<BoostDatingDetailResponseDataEntity>>
{
    /**
     * Sent as the event field both in the body and in the token.
     */
    private static final int BOOST_DATING_DETAIL = 3;

    private String boostId;

    /**
     * Called directly by every callback, with no null check.
     */
    private BoostDatingDetailTaskListener listener;

    /**
     * Get Boost dating detail
     *
     * @param listener The listener of this task
     * @param boostId  The boostId
     */
    public BoostDatingDetailTask(BoostDatingDetailTaskListener listener, String boostId)
    {
        super();
        this.listener = listener;
        this.boostId = boostId;
        setDebug(false);
    }

    @Override
    public Map<String, String> generateHttpHeaders()
    {
        return FactoryHeader.getHeaders(FactoryHeader.ContentType.UrlEncoded, debug);
    }

    @Override
    public Object generatePostBody()
    {
        // The builder steps run as separate statements here, but in the same order as the chained
        // form in the other Boost tasks: custom keys, then login token and base values, then sort,
        // then hash.
        TokenBuilder builder = new TokenBuilder();
        builder.addSortedCustomKeyValue("event", String.valueOf(BOOST_DATING_DETAIL));
        builder.addSortedCustomKeyValue("boostId", boostId);
        builder.addTokenFromLoginData().addSortedBaseValues();
        builder.sortValuesThenAdd();

        // The body repeats exactly the event and boostId values given to the builder. For example,
        // boostId "42" gives "event=3&boostId=42&token=" followed by the MD5 string.
        return "event=" + BOOST_DATING_DETAIL + "&boostId=" + boostId + "&token=" + builder.buildMd5TokenString();
    }

    @Override
    public Type generateResultType()
    {
        return new TypeToken<ResponseEntity<BoostDatingDetailResponseDataEntity>>()
        {
        }.getType();
    }

    @Override
    public String generateServiceUrl()
    {
        return WebServiceHostCenter.getServiceHost() + "/file/boostList.php";
    }

    @Override
    public HttpMethod getMethod()
    {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<BoostDatingDetailResponseDataEntity> response)
    {
        // Requiring non-null data means listeners never get a null detail object on success.
        if (response.getReturnCode() == 1 && response.getData() != null)
        {
            listener.onBoostDatingDetailResponseSuccess(response.getData());
        }
        else
        {
            // Code 1 with missing data also ends up here, so a failure callback can get errorCode
            // 1.
            listener.onBoostDatingDetailResponseFailed(response.getReturnCode(), response.getSysDesc());
        }
    }

    @Override
    public void onTaskFailed(ErrorType word)
    {
        listener.onBoostDatingDetailResponseNetworkError(word);
    }

    public interface BoostDatingDetailTaskListener
    {
        void onBoostDatingDetailResponseSuccess(BoostDatingDetailResponseDataEntity data);

        void onBoostDatingDetailResponseFailed(int errorCode, String message);

        void onBoostDatingDetailResponseNetworkError(ErrorType word);
    }
}
