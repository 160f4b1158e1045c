/*
 * Runs one task: start dispatches on the task's HTTP method (or hands a WebServiceTask2 its own
 * request), and the subclass reports back through notifyWorkSucceed and notifyWorkFailed, which
 * pass the outcome to the task and then tell the listener that this worker is done.
 */
package com.galrania.wetouch.webservice;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Each worker serves one task of either kind: each constructor fills one of task and task2 and
 * sets the other to null, and every method tests task2 first to choose. A subclass supplies the
 * transport by implementing the request and cancel hooks, and calls notifyWorkSucceed or
 * notifyWorkFailed when its request ends. The listener hears of the worker only after the task has
 * handled the outcome.
 */
public abstract class WebServiceWorker<R>
{
    /** Told once when the worker has delivered its result or its error. */
    public interface WorkListener
    {
        void onWorkFinished(WebServiceWorker<?> worker);
    }

    protected final WebServiceTask<R> task;
    protected final WebServiceTask2<R> task2;
    private final WorkListener workListener;

    public WebServiceWorker(WebServiceTask<R> task, WorkListener workListener)
    {
        this.task = task;
        this.task2 = null;
        this.workListener = workListener;
    }

    public WebServiceWorker(WebServiceTask2<R> task2, WorkListener workListener)
    {
        this.task = null;
        this.task2 = task2;
        this.workListener = workListener;
    }

    public void start()
    {
        if (task2 != null) {
            startHttpRequest(task2);
            return;
        }
        // The URL, headers and result type are read before the switch, so every method branch gets
        // the same values; POST and PUT also ask the task for its body.
        String url = task.generateServiceUrl();
        Map<String, String> headers = task.generateHttpHeaders();
        Type resultType = task.generateResultType();
        switch (task.getMethod()) {
            case GET:
                startHttpGetRequest(url, headers, resultType, task.isDebug());
                break;
            case POST:
                startHttpPostRequest(url, task.generatePostBody(), headers, resultType, task.isDebug());
                break;
            case PUT:
                startHttpPutRequest(url, task.generatePostBody(), headers, resultType, task.isDebug());
                break;
            case DELETE:
                startHttpDeleteRequest(url, headers, resultType, task.isDebug());
                break;
        }
    }

    /**
     * Delegates to the subclass; neither the task nor the listener is notified here.
     */
    public void cancel()
    {
        cancelRequest();
    }

    protected void notifyWorkSucceed(R result)
    {
        if (task2 != null) task2.onTaskSucceed(result);
        else task.onTaskSucceed(result);
        // This runs after the task's callback, so the listener learns that the worker is done only
        // once the result has been delivered.
        if (workListener != null) workListener.onWorkFinished(this);
    }

    protected void notifyWorkFailed(ErrorType errorType, String errorMessage)
    {
        if (task2 != null) task2.onTaskFailed(errorType);
        else task.onTaskFailed(errorType);
        if (workListener != null) workListener.onWorkFinished(this);
    }

    protected abstract void cancelRequest();

    protected abstract void startHttpDeleteRequest(String serviceUrl, Map headerMap, Type resultType, boolean debug);

    protected abstract void startHttpGetRequest(String serviceUrl, Map headerMap, Type resultType, boolean debug);

    protected abstract void startHttpPostRequest(String serviceUrl, Object postBody, Map headerMap, Type resultType, boolean debug);

    protected abstract void startHttpPutRequest(String serviceUrl, Object postBody, Map headerMap, Type resultType, boolean debug);

    /**
     * Gets the WebServiceTask2 whole, so the subclass builds the request from it rather than from
     * values that start reads.
     */
    protected abstract void startHttpRequest(WebServiceTask2<R> webServiceTask);
}
