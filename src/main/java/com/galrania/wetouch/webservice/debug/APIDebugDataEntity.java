/*
 * One request and its reply as the API debug tool shows them: a source tag, the time, method,
 * URL and post text of the request, and the status code and text of the reply.
 */
package com.galrania.wetouch.webservice.debug;

public class APIDebugDataEntity
{
    private final String source;
    private long time;
    private String httpMethod;
    private String urlString;
    private String postString;
    private int responseCode;
    private String jsonString;

    public APIDebugDataEntity(String source)
    {
        this.source = source;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public void setHttpMethod(String httpMethod)
    {
        this.httpMethod = httpMethod;
    }

    public void setUrlString(String urlString)
    {
        this.urlString = urlString;
    }

    public void setPostString(String postString)
    {
        this.postString = postString;
    }

    public void setResponseCode(int responseCode)
    {
        this.responseCode = responseCode;
    }

    public void setJsonString(String jsonString)
    {
        this.jsonString = jsonString;
    }
}
