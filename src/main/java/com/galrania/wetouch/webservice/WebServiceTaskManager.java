/*
 * Starts tasks on their workers and keeps each running worker under its owner (an activity,
 * fragment, view model or a tag string), so that cancelTasks(owner) can cancel what that owner
 * started. A worker leaves the list when it reports that it is done.
 */
package com.galrania.wetouch.webservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebServiceTaskManager implements WebServiceWorker.WorkListener
{
    private static WebServiceTaskManager instance;

    private final Map<Object, List<WebServiceWorker<?>>> workers = new HashMap<>();

    public static synchronized WebServiceTaskManager getInstance()
    {
        if (instance == null) {
            instance = new WebServiceTaskManager();
        }
        return instance;
    }

    public <R> void startTask(WebServiceTask<R> task, Object owner)
    {
        start(FactoryWorker.create(task, this), owner);
    }

    public <R> void startTask(WebServiceTask2<R> task, Object owner)
    {
        start(FactoryWorker.create(task, this), owner);
    }

    public synchronized void cancelTasks(Object owner)
    {
        List<WebServiceWorker<?>> list = workers.remove(owner);
        if (list == null) return;
        for (WebServiceWorker<?> worker : list) {
            worker.cancel();
        }
    }

    @Override
    public synchronized void onWorkFinished(WebServiceWorker<?> worker)
    {
        for (List<WebServiceWorker<?>> list : workers.values()) {
            list.remove(worker);
        }
        workers.values().removeIf(List::isEmpty);
    }

    private synchronized void start(WebServiceWorker<?> worker, Object owner)
    {
        List<WebServiceWorker<?>> list = workers.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            workers.put(owner, list);
        }
        list.add(worker);
        worker.start();
    }
}
