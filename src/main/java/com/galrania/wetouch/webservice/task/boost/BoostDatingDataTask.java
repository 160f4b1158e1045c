/*
 * Fetches Boost dating data by POSTing a form body that holds only an MD5 token built from login
 * data and the base values. The listener is given at construction and every callback calls it with
 * no null check, so it must not be null. The reply is decoded as a ResponseEntity and split by
 * return code.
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
import com.galrania.wetouch.webservice.task.boost.entity.BoostDatingDataResponseDataEntity;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Task get Boost dating data.
 */
public class BoostDatingDataTask extends WebServiceTask<ResponseEntity<BoostDatingDataResponseDataEntity>>
{
    private BoostDatingDataTaskListener listener;

    /**
     * Get Boost dating data
     *
     * @param listener The listener of this task
     */
    public BoostDatingDataTask(BoostDatingDataTaskListener listener)
    {
        super();
        this.listener = listener;
        // Clears the debug flag before the headers are generated.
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
        // No custom keys go into the token here, so only the builder's login-data and base-value
        // steps make up the hash.
        return "&token=" + new TokenBuilder()
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .sortValuesThenAdd()
                .buildMd5TokenString();
    }

    @Override
    public Type generateResultType()
    {
        // The anonymous TypeToken subclass keeps the generic type so Gson decodes data as
        // BoostDatingDataResponseDataEntity.
        return new TypeToken<ResponseEntity<BoostDatingDataResponseDataEntity>>()
        {
        }.getType();
    }

    @Override
    public String generateServiceUrl()
    {
        return WebServiceHostCenter.getServiceHost() + "/file/getBoostDate.php";
    }

    @Override
    public HttpMethod getMethod()
    {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(ResponseEntity<BoostDatingDataResponseDataEntity> response)
    {
        // Return code 1 passes data through as it is, and it may be null. Other codes go to the
        // failure callback with sysDesc.
        if (response.getReturnCode() == 1)
        {
            listener.onBoostDatingDataResponseSuccess(response.getData());
        }
        else
        {
            listener.onBoostDatingDataResponseFailed(response.getReturnCode(), response.getSysDesc());
        }
    }

    @Override
    public void onTaskFailed(ErrorType word)
    {
        // Transport failures are handed on to the listener unchanged.
        listener.onBoostDatingDataResponseNetworkError(word);
    }

    public interface BoostDatingDataTaskListener
    {
        void onBoostDatingDataResponseSuccess(BoostDatingDataResponseDataEntity data);

        void onBoostDatingDataResponseFailed(int errorCode, String message);

        void onBoostDatingDataResponseNetworkError(ErrorType word);
    }
}
