/*
 * One-method callback that hands back the parsed phone login reply.
 */
package com.game.sdk.domain;

/**
 * The bean is null when the request failed or the reply was not JSON.
 */
public interface NewPhoneLoginCallBack {
    void call(NewPhoneLoginBean bean);
}
