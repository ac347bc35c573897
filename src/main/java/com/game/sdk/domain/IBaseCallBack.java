/*
 * Callback for an async result: typed data on success, a message on failure.
 */
package com.game.sdk.domain;

public interface IBaseCallBack<T> {
    void onSuccess(T data);
    void onFail(String error);
}
