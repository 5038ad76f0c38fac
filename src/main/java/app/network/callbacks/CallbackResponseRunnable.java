/*
 * Delivers a Retrofit response to a callback when run, with a cancellation check first.
 */
package app.network.callbacks;

import java.io.IOException;

import retrofit2.Callback;
import retrofit2.DefaultCallAdapterFactory$ExecutorCallbackCall$1;
import retrofit2.Response;

public final class CallbackResponseRunnable implements Runnable {
    public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 executorCallback;
    public final Callback callback;
    public final Response response;

    public CallbackResponseRunnable(DefaultCallAdapterFactory$ExecutorCallbackCall$1 executorCallback, Callback callback, Response response) {
        this.executorCallback = executorCallback;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        // The check runs at delivery time, not when the response arrived. If the call is cancelled
        // in between, the callback gets onFailure with an IOException "Canceled" instead of the
        // response.
        if (executorCallback.this$0.delegate.isCanceled()) {
            callback.onFailure(executorCallback.this$0, new IOException("Canceled"));
        } else {
            callback.onResponse(executorCallback.this$0, response);
        }
    }
}
