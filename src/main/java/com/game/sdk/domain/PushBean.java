/*
 * Mutable holder for a pop-up. The outer fields hold the reply's code, message and popStatus; the
 * nested DataBean holds the pop-up content. It is filled through setters and read back only
 * through getData, getPopTitle and getPopContent. The heartbeat callback in GameSDKApi passes one
 * to PushMessage.show on success.
 */
package com.game.sdk.domain;

import java.io.Serializable;

/**
 * 推送弹窗。ResultCode.loginPopup fills it; PushMessage shows it.
 */
public class PushBean implements Serializable {
    private int code;
    private String message;
    private int popStatus;
    /**
     * Null until setData is called, so readers of getData must allow for null.
     */
    private DataBean data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPopStatus(int popStatus) {
        this.popStatus = popStatus;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable because the outer bean is, and serializing the outer bean also writes this
     * object. Its int fields default to 0 and its strings to null until set.
     */
    public static class DataBean implements Serializable {
        private int closeable;      // 是否可关闭
        private int id;             // 弹窗id
        private String icon;
        private String linkUrl;     // 跳转地址
        private String popImg;      // 弹窗图片
        private String popTitle;    // 标题
        private int popType;        // 弹窗类型
        private String popContent;  // 内容
        private int pushFrequency;  // 推送频率
        private int linkType;       // 跳转类型

        public void setCloseable(int closeable) {
            this.closeable = closeable;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setPopImg(String popImg) {
            this.popImg = popImg;
        }

        public String getPopTitle() {
            return popTitle;
        }

        public void setPopTitle(String popTitle) {
            this.popTitle = popTitle;
        }

        public void setPopType(int popType) {
            this.popType = popType;
        }

        public String getPopContent() {
            return popContent;
        }

        public void setPopContent(String popContent) {
            this.popContent = popContent;
        }

        public void setPushFrequency(int pushFrequency) {
            this.pushFrequency = pushFrequency;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }
    }
}
