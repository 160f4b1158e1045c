/*
 * Implements TaskExecutor with two paths: execute passes work to a SerialExecutor wrapping the
 * executor given at construction, and the main-thread executor posts each runnable to a Handler on
 * the main looper. Both are built once per instance and reused, and getSerialExecutor returns the
 * same SerialExecutor that execute uses.
 */
package executor;

import concurrent.SerialExecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class DefaultTaskExecutor implements TaskExecutor {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Adapts the Handler to the Executor interface; runnables posted from the main thread still
     * run later, not inline.
     */
    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            DefaultTaskExecutor.this.postToMainThread(runnable);
        }
    };
    private final SerialExecutor serialExecutor;

    public DefaultTaskExecutor(Executor executor) {
        this.serialExecutor = new SerialExecutor(executor);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return this.mainThreadExecutor;
    }

    @Override
    public void execute(Runnable runnable) {
        this.serialExecutor.execute(runnable);
    }

    @Override
    public SerialExecutor getSerialExecutor() {
        return this.serialExecutor;
    }

    public void postToMainThread(Runnable runnable) {
        this.mainHandler.post(runnable);
    }
}
