/*
 * Pairs a task with a WebServiceWorker.WorkListener in a new OkHttpWorker. There is one overload
 * for each task style, and the task's result type R carries through to the returned worker.
 */
package com.galrania.wetouch.webservice;

import com.galrania.wetouch.webservice.okhttp.OkHttpWorker;

public class FactoryWorker
{
    public static <R> OkHttpWorker<R> create(WebServiceTask<R> task, WebServiceWorker.WorkListener listener)
    {
        return new OkHttpWorker<R>(task, listener);
    }
    
    public static <R> OkHttpWorker<R> create(WebServiceTask2<R> task, WebServiceWorker.WorkListener listener)
    {
        return new OkHttpWorker<R>(task, listener);
    }
}
