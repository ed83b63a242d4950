package com.zendenex.datingapp.http;

/**
 * What a caller of HttpHelper gets back: the parsed answer, a transport error, then onFinished.
 */
public interface ICustomCallback<T> {
    void onSuccess(T result);

    void onError(Throwable ex, boolean isOnCallback);

    /**
     * Called last, after onSuccess or onError.
     */
    void onFinished();
}
