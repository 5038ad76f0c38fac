package androidx.room;

import io.reactivex.Single;

import java.util.concurrent.Callable;

/**
 * Stand-in for the part of room-rxjava2 (not served by the registry) that DownloadsDao_Impl
 * calls: a Single that runs the query on each subscription.
 */
public class RxRoom {

    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
