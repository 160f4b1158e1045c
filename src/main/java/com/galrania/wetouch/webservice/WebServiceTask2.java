/*
 * A task variant that builds its own OkHttp Request and RequestBody. The worker gets the result
 * type captured at construction, the headers map and the two outcome callbacks.
 */
package com.galrania.wetouch.webservice;

import com.google.common.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class WebServiceTask2<R>
{
    public abstract String generateServiceUrl();

    public Type getResultType()
    {
        return resultType;
    }

    public Map<String, String> getHeaders()
    {
        return headers;
    }

    public abstract Request createRequest();

    protected abstract RequestBody createRequestBody();

    public abstract void onTaskFailed(ErrorType errorType);

    public abstract void onTaskSucceed(R result);

    public void setBody(Object body)
    {
        this.body = body;
    }

    public Object getBody()
    {
        return body;
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public boolean isDebug()
    {
        return this.debug;
    }

    /**
     * getHeaders returns this same map, so entries that subclasses add show up there.
     */
    protected Map<String, String> headers = new HashMap<>();
    protected Map<String, String> tokenHeaders = new HashMap<>();
    
    /**
     * Guava's TypeToken resolves R against the runtime subclass. It gives a concrete type only
     * when a subclass fixes R, as in extends WebServiceTask2<ResponseEntity<String>>.
     */
    private final Type resultType = new TypeToken<R>(getClass()) {}.getType();
    private Object body;
    private boolean debug = false;

}
