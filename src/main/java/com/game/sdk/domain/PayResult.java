/*
 * Immutable wrapper around one int code, passed to OnPayStatusChanged.
 */
package com.game.sdk.domain;

/**
 * 支付页面关闭时交给游戏的结果
 */
public class PayResult {
    private int code;

    public PayResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
