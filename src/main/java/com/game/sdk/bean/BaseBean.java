/*
 * Base result of a server call: an immutable status code and message, plus the JSON keys and code
 * values that subclasses use when parsing.
 */
package com.game.sdk.bean;

public class BaseBean {
    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "message";
    public static final int CODE_OK = 0;
    public static final int CODE_ERROR = 1;

    public final int code;
    public final String message;

    public BaseBean(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
