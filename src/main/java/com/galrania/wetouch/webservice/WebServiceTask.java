/*
 * Describes one service call for a worker to run. Subclasses supply the method, URL, headers,
 * result type and an optional body, then receive either the parsed result or an ErrorType. The
 * header and body fields and the debug flag are plain holders, set and read independently of the
 * generate methods.
 */
package com.galrania.wetouch.webservice;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 相當於服務URL Domain裡的"業務方法"，控制所有發出的服務goes here！
 */
public abstract class WebServiceTask<R>
{
    /** 相當於設定URL Domain裡的 {@link HttpMethod} 屬性。*/
    public abstract HttpMethod getMethod();
    
    /** 產生URL Domain，指向遠端服務所在位置。 */
    public abstract String generateServiceUrl();

    /** 產生服務所需要的HTTP Header。 */
    public abstract Map<String, String> generateHttpHeaders();

    /** 產生服務所需要的Post body內容。 */
    public Object generatePostBody()
    {
        // The default body is an empty string, so a subclass that sends a POST or PUT payload
        // overrides this.
        return "";
    };

    /** 產生請求服務的結果要用的型別。*/
    public abstract Type generateResultType();
    
    /** 對應於URL Domain裡的http Header屬性。*/
    public void setHeader(Map<String, String> header)
    {
        this.header = header;
    }

    /** 對應於URL Domain裡的http Body屬性。*/
    public void setBody(Object body)
    {
        this.body = body;
    }

    /** 對應於URL Domain裡的http Header屬性。*/
    public Map<String,String> getHeader()
    {
        return header;
    }

    /** 對應於URL Domain裡的http Body屬性。*/
    public Object getBody()
    {
        return body;
    }

    /** 請求服務發生失敗。*/
    public abstract void onTaskFailed(ErrorType errorType);
    
    /** 請求服務發生成功。*/
    public abstract void onTaskSucceed(R result);
    
    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }
    
    public boolean isDebug()
    {
        return this.debug;
    }

    protected boolean debug = false;
    private Map<String, String> header;
    private Object body;
}
