/*
 * Sends JSON POST requests and query-string GET requests over HttpURLConnection and returns the
 * reply body as text, or null on any failure, so callers only check for null. Every request goes
 * through replaceHost first and then readReply, which accepts only HTTP 200 and decodes the body
 * as UTF-8. The instance methods add a second step: postForJson parses the reply into a
 * JSONObject, and each endpoint wrapper hands that object to a matching ResultCode parser. The
 * calls block on network I/O, so Android requires them to run off the UI thread.
 */
package com.game.sdk.util;

import android.content.Context;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.domain.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求。System property "sdk.host" (e.g. "http://127.0.0.1:8765"), when set, replaces the
 * scheme and host of every URL; path and query are kept.
 */
public class GetDataImpl {

    private static final String TAG = "-----GetDataImpl-----";
    private static final String CHARSET = "UTF-8";
    private static final int TIMEOUT = 10 * 1000;

    private static GetDataImpl instance;

    // The context is not needed: a fragment may ask before it is attached, with a null one.
    public static synchronized GetDataImpl getInstance(Context context) {
        // synchronized keeps two first callers from each creating an instance.
        if (instance == null) {
            instance = new GetDataImpl();
        }
        return instance;
    }

    // 把 scheme+host[:port] 换成 sdk.host
    private static String replaceHost(String url) throws IOException {
        // The property is read on every call, so setting or clearing it takes effect for the next
        // request without a restart.
        String host = System.getProperty("sdk.host");
        // When the property is unset or empty the URL is left untouched. Otherwise the result is
        // the property text followed by the path and query: a URL ending in /v1/login?x=1 goes to
        // the property host plus /v1/login?x=1, and any #fragment is dropped.
        if (host == null || host.isEmpty()) {
            return url;
        }
        // getFile() is the path plus "?query"
        return host + new URL(url).getFile();
    }

    public static String doRequest(String url, String json) {
        // Same as the three-argument form, with no extra headers.
        return doRequest(url, json, null);
    }

    /**
     * POSTs json as the body; returns the reply text, or null on any failure (never throws).
     */
    public static String doRequest(String url, String json, Map<String, String> header) {
        HttpURLConnection conn = null;
        try {
            // Host replacement happens inside the try, so a malformed URL is reported as a null
            // result rather than thrown.
            String realUrl = replaceHost(url);
            LogUtil.getInstance(TAG).d("POST " + realUrl + " " + json);
            conn = (HttpURLConnection) new URL(realUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // This is set before the custom headers, so an entry in the header map with the same
            // key replaces the Content-Type, because setRequestProperty overwrites earlier values.
            conn.setRequestProperty("Content-Type", "application/json");
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            OutputStream os = conn.getOutputStream();
            // A null json makes getBytes throw; the catch turns that into a null result.
            os.write(json.getBytes(CHARSET));
            os.close();
            return readReply(conn);
        } catch (Exception e) {
            // The log shows the caller's URL, not the replaced one.
            LogUtil.getInstance(TAG).e("POST " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                // disconnect runs on every path, including after readReply returned or threw.
                conn.disconnect();
            }
        }
    }

    /**
     * GET with params as a URL-encoded query; the reply text, or null on any failure.
     */
    public static String doGetRequest(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder sb = new StringBuilder(replaceHost(url));
            if (params != null && !params.isEmpty()) {
                // If the URL already has a query, the first parameter is joined with '&' instead
                // of '?'. For a base ending in ?a=1 and params {b: "x y"}, the result ends in
                // ?a=1&b=x+y. A null key or value makes encode throw, and the whole request then
                // returns null.
                char sep = sb.indexOf("?") < 0 ? '?' : '&';
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(sep)
                            .append(URLEncoder.encode(entry.getKey(), CHARSET))
                            .append('=')
                            .append(URLEncoder.encode(entry.getValue(), CHARSET));
                    sep = '&';
                }
            }
            String realUrl = sb.toString();
            LogUtil.getInstance(TAG).d("GET " + realUrl);
            conn = (HttpURLConnection) new URL(realUrl).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            return readReply(conn);
        } catch (Exception e) {
            LogUtil.getInstance(TAG).e("GET " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // 只接受 HTTP 200，其它状态视为失败
    private static String readReply(HttpURLConnection conn) throws IOException {
        // getResponseCode sends the request if it has not gone yet and reads the status. Any
        // status other than 200 yields null, including other 2xx codes such as 201 or 204.
        int status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            LogUtil.getInstance(TAG).e("http status " + status);
            return null;
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Bytes are collected first and decoded once, so a multi-byte UTF-8 character split
            // across two 1024-byte reads stays intact.
            String reply = out.toString(CHARSET);
            LogUtil.getInstance(TAG).d("reply " + reply);
            return reply;
        } finally {
            // The stream is closed even when reading fails; the IOException still reaches the
            // caller's catch.
            in.close();
        }
    }

    // 上传埋点
    public static BaseBean collectBuriedPoint(String json) {
        // A failed request gives null; a reply that did arrive is handed whole to
        // ResultCode.parseBuriedPoint.
        String result = doRequest(Constants.COLLECT_BURIED_POINT, json);
        if (result == null) {
            return null;
        }
        return ResultCode.parseBuriedPoint(result);
    }

    /**
     * Adds gameid, appid, agentid and the device id (when DeviceMsg is set); returns the same
     * object.
     */
    public static JSONObject addCommonParam(JSONObject jsonObject) {
        // put overwrites, so a caller's own gameid, appid or agentid keys are replaced by the
        // SDKAppService values.
        try {
            jsonObject.put("gameid", SDKAppService.gameid);
            jsonObject.put("appid", SDKAppService.appid);
            jsonObject.put("agentid", SDKAppService.agentid);
            // Without DeviceMsg the imei key is simply not added.
            if (SDKAppService.dm != null) {
                jsonObject.put("imei", SDKAppService.dm.getImeil());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // POST and parse the reply as JSON; null when the request failed or the reply is not JSON
    private JSONObject postForJson(String url, String json) {
        String result = doRequest(url, json);
        if (result == null) {
            return null;
        }
        // Two different failures look the same to callers, no reply at all and a reply that is not
        // a JSON object; both give null.
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            LogUtil.getInstance(TAG).e("not json: " + result);
            return null;
        }
    }

    // 发送短信验证码
    public ResultCode getMobileSms(String json) {
        // Each wrapper below has this shape: on a parsed reply a fresh ResultCode is filled by the
        // endpoint's own method, and a null return always means there was no usable reply.
        JSONObject object = postForJson(Constants.GETVERTIFY, json);
        if (object == null) {
            return null;
        }
        ResultCode code = new ResultCode();
        code.getMobileSms(object);
        return code;
    }

    // 获取一个可注册的账号名
    public ResultCode quickAccountPwd(String json) {
        JSONObject object = postForJson(Constants.QUICKACCOUNTPWD, json);
        if (object == null) {
            return null;
        }
        ResultCode code = new ResultCode();
        code.getQuickAccountPwd(object);
        return code;
    }

    // 注册，返回原始应答
    public String quickLogin(String json) {
        // The caller parses this reply itself. AccountLoginTest posts to this same URL directly to
        // create accounts.
        return doRequest(Constants.NEW_REGUSER, json);
    }

    // 语音验证码
    public ResultCode sendVoiceVerifyCode(String json) {
        JSONObject object = postForJson(Constants.SENDVOICEVERIFY, json);
        if (object == null) {
            return null;
        }
        ResultCode code = new ResultCode();
        code.sendVoiceVerifyCode(object);
        return code;
    }

    // 红点
    public ResultCode getRedPoint(String json) {
        JSONObject object = postForJson(Constants.REDPOINT, json);
        if (object == null) {
            return null;
        }
        ResultCode code = new ResultCode();
        code.getRedPoint(object);
        return code;
    }

    // 上报角色信息
    public ResultCode getUserGameInfo(String json) {
        JSONObject object = postForJson(Constants.GAMEINFO, json);
        if (object == null) {
            return null;
        }
        ResultCode code = new ResultCode();
        code.getUserGameInfo(object);
        return code;
    }

    // 找回密码：查询账号
    public ForgetPasswdBean checkAccount(String json) {
        JSONObject object = postForJson(Constants.PWDCHECKACC, json);
        if (object == null) {
            return null;
        }
        // Parsed by a static ResultCode method into a ForgetPasswdBean rather than into a
        // ResultCode instance.
        return ResultCode.ForGetJson(object);
    }

    // 找回密码：发送短信验证码
    public ResultCode getPwdSms(String json) {
        JSONObject object = postForJson(Constants.GETPWDVERTIFY, json);
        if (object == null) {
            return null;
        }
        ResultCode code = new ResultCode();
        code.getPwdSms(object);
        return code;
    }

    // 找回密码：验证码 + 新密码
    public ResultCode getPwdByPhone(String json) {
        JSONObject object = postForJson(Constants.PWDBYPHONE, json);
        if (object == null) {
            return null;
        }
        ResultCode code = new ResultCode();
        code.getPwdByPhone(object);
        return code;
    }
}
