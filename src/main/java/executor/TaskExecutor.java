/*
 * Contract for running work through a serial executor or on the main thread.
 */
package executor;

import concurrent.SerialExecutor;

import java.util.concurrent.Executor;

public interface TaskExecutor {

    void execute(Runnable runnable);

    Executor getMainThreadExecutor();

    SerialExecutor getSerialExecutor();
}
