/*
 * The voice dialog in GameSDKApi calls yesVoice for the positive button and clickSms for the
 * negative one.
 */
package com.game.sdk.domain;

/**
 * 短信与语音验证码的回调
 */
public interface SendVerifyListener {
    void clickSms();    // 选择短信验证

    void clickVoice();  // 打开语音验证弹窗

    void taskVoice();   // 语音验证码已发送

    void yesVoice();    // 确认使用语音验证
}
