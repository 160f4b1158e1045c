/*
 * Requests a Boost effectiveness report for one boost id with a token-signed form POST. The reply
 * is decoded straight into BoostEffectivenessEntity instead of a ResponseEntity wrapper. Only a
 * successful reply produces a callback, and the listener is called without a null check.
 */
package com.galrania.wetouch.webservice.task.boost;

import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.HttpMethod;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.WebServiceTask;
import com.galrania.wetouch.webservice.factory.FactoryHeader;
import com.galrania.wetouch.webservice.factory.TokenBuilder;
import com.galrania.wetouch.webservice.task.boost.entity.BoostEffectivenessEntity;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Task to get boost effectiveness
 */
public class BoostEffectivenessTask extends WebServiceTask<BoostEffectivenessEntity>
{
    private String boostId;

    private BoostEffectivenessTaskListener listener;

    /**
     * Get Boost effectiveness
     *
     * @param listener The listener of this task
     * @param boostId  The boostId
     */
    public BoostEffectivenessTask(BoostEffectivenessTaskListener listener, String boostId)
    {
        super();
        this.listener = listener;
        this.boostId = boostId;
        // Clears the debug flag, which the header factory receives.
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
        // As in the other Boost tasks, boostId appears both in the body and as a custom token key,
        // so the two must match.
        return "boostId=" + boostId + "&token=" + new TokenBuilder()
                .addSortedCustomKeyValue("boostId", boostId)
                .addTokenFromLoginData()
                .addSortedBaseValues()
                .sortValuesThenAdd()
                .buildMd5TokenString();
    }

    @Override
    public Type generateResultType()
    {
        // A plain Class is enough as the result type because the entity is not generic.
        return BoostEffectivenessEntity.class;
    }

    @Override
    public String generateServiceUrl()
    {
        return WebServiceHostCenter.getServiceHost() + "/file/boostReport.php";
    }

    @Override
    public HttpMethod getMethod()
    {
        return HttpMethod.POST;
    }

    @Override
    public void onTaskSucceed(BoostEffectivenessEntity response)
    {
        // Return codes other than 1 produce no callback at all.
        if (response.getReturnCode() == 1)
        {
            listener.onBoostEffectivenessResponseSuccess(response.getEffectivenessMultiple(), response.getEffectivenessType());
        }
    }

    @Override
    public void onTaskFailed(ErrorType word)
    {

    }

    public interface BoostEffectivenessTaskListener
    {
        /**
         * The multiple arrives as a string and the level as an int, taken from the entity's
         * effectivenessMultiple and effectivenessType.
         */
        void onBoostEffectivenessResponseSuccess(String leftMultiple, int heatLevel);
    }
}
