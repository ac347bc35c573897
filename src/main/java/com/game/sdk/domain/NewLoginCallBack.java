/*
 * One-method callback that hands back the parsed account login reply.
 */
package com.game.sdk.domain;

/**
 * The bean is null when the request failed or the reply was not JSON.
 */
public interface NewLoginCallBack {
    void call(NewLoginBean bean);
}
