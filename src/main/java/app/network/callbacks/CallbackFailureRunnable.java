/*
 * Passes a failed Retrofit call's error to a callback when run on some executor: run hands the
 * call held by executorCallback.this$0 and the stored throwable to callback.onFailure.
 */
package app.network.callbacks;

import retrofit2.Callback;
import retrofit2.DefaultCallAdapterFactory$ExecutorCallbackCall$1;

public final class CallbackFailureRunnable implements Runnable {
    public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 executorCallback;
    public final Callback callback;
    public final Throwable throwable;

    public CallbackFailureRunnable(DefaultCallAdapterFactory$ExecutorCallbackCall$1 executorCallback, Callback callback, Throwable throwable) {
        this.executorCallback = executorCallback;
        this.callback = callback;
        this.throwable = throwable;
    }

    @Override
    public final void run() {
        callback.onFailure(executorCallback.this$0, throwable);
    }
}
