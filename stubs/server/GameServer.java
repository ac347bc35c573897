// A stand-in for the game's server, which cannot be had: a small in-memory HTTP server (JDK HttpServer and
// org.json) for the tests and the start command. It does the work of each endpoint the SDK calls, computed
// from the request: accounts, phones with sub-accounts, codes, tokens, buff tokens,
// role reports, buried points, play time against a limit and the red point. Nothing is stored on disk.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class GameServer {

    private static final int MAX_SUB_ACCOUNTS = 10;

    /** One account: a username account or a phone's sub-account (password null until one is set). */
    private static class Account {
        String username;
        String password;
        String mobile;
        String token;
        String cpToken;
        String gameUserid;
        String lastGameid = "";
        boolean unreadNotices;
    }

    /** One phone: its sub-accounts in creation order and the phoneToken of its last phone login or sub-account creation. */
    private static class Phone {
        final List<String> subAccounts = new ArrayList<>();
        String phoneToken;
        boolean buff;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Phone> phones = new HashMap<>();
    private final Map<String, String> activeCodes = new HashMap<>();   // mobile -> unused code
    private final Map<String, String> issuedCodes = new HashMap<>();   // mobile -> last code issued
    private final Map<String, String> buffTokens = new HashMap<>();    // companion token -> mobile
    private final Map<String, String> bufFlags = new HashMap<>();      // bufFlag -> mobile
    private final List<JSONObject> roles = new ArrayList<>();
    private final List<JSONObject> buriedPoints = new ArrayList<>();
    private final Random random = new Random();
    private int nextUserid = 10001;
    private int heartbeat = 60;
    private int playLimit = 3600;
    private int warnMargin = 600;
    private int played;
    private HttpServer http;

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static GameServer start(int port) {
        GameServer server = new GameServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        GameServer server = start(port);
        System.out.println(server.url());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- test hooks ----

    public synchronized String lastCode(String mobile) {
        return issuedCodes.get(mobile);
    }

    /** The companion app's side: a buff token it handed out for a phone. */
    public synchronized void addBuffToken(String token, String mobile) {
        buffTokens.put(token, mobile);
    }

    public synchronized List<JSONObject> roles() {
        return new ArrayList<>(roles);
    }

    public synchronized List<JSONObject> buriedPoints() {
        return new ArrayList<>(buriedPoints);
    }

    /** The heartbeat interval init answers as onlineTime, in seconds. */
    public synchronized void setHeartbeatInterval(int seconds) {
        heartbeat = seconds;
    }

    public synchronized void setPlayLimit(int seconds) {
        playLimit = seconds;
    }

    public synchronized void setWarnMargin(int seconds) {
        warnMargin = seconds;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws java.io.IOException {
        int httpStatus = 200;
        JSONObject reply;
        try {
            String path = ex.getRequestURI().getPath();
            JSONObject req = "GET".equals(ex.getRequestMethod()) ? query(ex.getRequestURI().getRawQuery()) : body(ex);
            reply = dispatch(path, req, ex.getRequestHeaders().getFirst("token"));
            if (reply == null) {
                httpStatus = 404;
                reply = fail(404, "no such path: " + path);
            }
        } catch (Exception e) {
            httpStatus = 500;
            reply = new JSONObject();
            try {
                reply = fail(500, String.valueOf(e));
            } catch (Exception ignored) {
                // a reply without code still reads as a failure
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(httpStatus, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static JSONObject body(HttpExchange ex) throws Exception {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static JSONObject query(String raw) throws Exception {
        JSONObject q = new JSONObject();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private synchronized JSONObject dispatch(String path, JSONObject r, String headerToken) throws Exception {
        switch (path) {
            case "/sdkapi/apiv2/init": return ok("初始化成功").put("onlineTime", heartbeat);
            case "/sdkapi/apiv2/online": return online(r.optInt("onlineTime"));
            case "/sdkapi/members/sendSMS": return sendCode(r.optString("mobile")).put("mobile", r.optString("mobile"));
            case "/sdkapi/members/sendVoiceVerifyCode": return sendCode(r.optString("mobile"));
            case "/sdkapi/apiv2/loginPhoneCode": return loginPhoneCode(r);
            case "/sdkapi/apiv2/loginbyphonetoken": return loginByPhoneToken(r.optString("mobile"), r.optString("phoneToken"));
            case "/sdkapi/apiv2/loginPhoneToken": return loginPhoneToken(r);
            case "/sdkapi/apiv2/bindingaccout": return bindingAccount(r.optString("mobile"), r.optString("phoneToken"));
            case "/sdkapi/apiv2/checkmobile": return checkMobile(r.optString("mobile"), headerToken);
            case "/sdkapi/apiv2/getbuffphone":
            case "/sdkapi/apiv2/checkbufftoken": return buffPhone(r.optString("token"));
            case "/sdkapi/apiv2/newmembers": return ok("获取成功").put("username", freeName());
            case "/sdkapi/apiv2/reguser": return register(r);
            case "/sdkapi/apiv2/loginbyusername": return loginByUsername(r);
            case "/sdkapi/apiv2/loginbytoken": return loginByToken(r);
            case "/sdkapi/members/getMember": return getMember(r.optString("username"));
            case "/sdkapi/password/sendSMS": return passwordSms(r.optString("username"), r.optString("mobile"));
            case "/sdkapi/password/findByMobile": return findByMobile(r);
            case "/sdkapi/members/addRoleInfo": return addRoleInfo(r);
            case "/sdkapi/redPoint/redPointShow": return redPoint(r.optString("username"), r.optString("token"));
            case "/sdkapi/statistics/collectburiedpoint": return collect(r.optJSONArray("dataList"));
            default: return null;
        }
    }

    // ---- endpoints ----

    private JSONObject online(int seconds) throws Exception {
        played += Math.max(seconds, 0);
        int left = playLimit - played;
        if (left <= 0) {
            return ok("今日游戏时间已用完").put("status", 2).put("warnText", "您今日游戏时间已用完");
        }
        if (left <= warnMargin) {
            int minutes = (left + 59) / 60;
            return ok("游戏时间即将用完").put("status", 3).put("warnText", "您今日游戏时间还剩" + minutes + "分钟");
        }
        return ok("在线").put("status", 1).put("warnText", "");
    }

    private JSONObject sendCode(String mobile) throws Exception {
        if (!isPhone(mobile)) {
            return fail(1, "手机号不合法");
        }
        String code = String.format("%04d", random.nextInt(10000));
        activeCodes.put(mobile, code);
        issuedCodes.put(mobile, code);
        System.out.println("[stub] code for " + mobile + ": " + code);
        return ok("验证码已发送");
    }

    private JSONObject loginPhoneCode(JSONObject r) throws Exception {
        String mobile = r.optString("mobile");
        if (!isPhone(mobile)) {
            return fail(1, "手机号不合法");
        }
        boolean buff = r.optBoolean("isBuff");
        if (buff) {
            String flag = r.optString("bufFlag");
            if (!mobile.equals(bufFlags.get(flag))) {
                return fail(1, "联合登录校验失败");
            }
            bufFlags.remove(flag);
        } else {
            String error = useCode(mobile, r.optString("code"));
            if (error != null) {
                return fail(1, error);
            }
        }
        Phone phone = phones.get(mobile);
        if (phone == null) {
            phone = new Phone();
            phones.put(mobile, phone);
        }
        if (phone.subAccounts.isEmpty()) {
            phone.subAccounts.add(newSubAccount(mobile).username);
        }
        if (buff) {
            phone.buff = true;
        }
        phone.phoneToken = newToken();
        return ok("登录成功").put("data", phoneData(phone));
    }

    private JSONObject loginByPhoneToken(String mobile, String phoneToken) throws Exception {
        Phone phone = checkPhone(mobile, phoneToken);
        if (phone == null) {
            return fail(1, "登录已失效，请重新登录");
        }
        return ok("登录成功").put("data", phoneData(phone));
    }

    private JSONObject loginPhoneToken(JSONObject r) throws Exception {
        Account a = accounts.get(r.optString("username"));
        if (a == null || a.mobile == null || checkPhone(a.mobile, r.optString("phoneToken")) == null
                || !phones.get(a.mobile).subAccounts.contains(a.username)) {
            return fail(1, "登录已失效，请重新登录");
        }
        return login(a, r);
    }

    private JSONObject bindingAccount(String mobile, String phoneToken) throws Exception {
        Phone phone = checkPhone(mobile, phoneToken);
        if (phone == null) {
            return fail(1, "登录已失效，请重新登录");
        }
        if (phone.subAccounts.size() >= MAX_SUB_ACCOUNTS) {
            return fail(1, "每个手机号最多可创建" + MAX_SUB_ACCOUNTS + "个小号");
        }
        phone.subAccounts.add(newSubAccount(mobile).username);
        phone.phoneToken = newToken();
        return ok("添加成功").put("data", phoneData(phone));
    }

    private JSONObject checkMobile(String mobile, String phoneToken) throws Exception {
        Phone phone = checkPhone(mobile, phoneToken);
        if (phone == null) {
            return fail(1, "登录已失效，请重新登录");
        }
        return ok("查询成功").put("buffAccount", phone.buff ? 1 : 0);
    }

    private JSONObject buffPhone(String token) throws Exception {
        String mobile = buffTokens.get(token);
        if (mobile == null) {
            return fail(1, "联合登录token无效");
        }
        String flag = newToken();
        bufFlags.put(flag, mobile);
        JSONObject data = new JSONObject().put("phone", mobile).put("bufFlag", flag)
                .put("fastLogin", 1).put("agentName", "buff");
        return ok("获取成功").put("data", data);
    }

    private JSONObject register(JSONObject r) throws Exception {
        String username = r.optString("username");
        String password = r.optString("password");
        if (username.isEmpty()) {
            return fail(1, "账号不能为空");
        }
        if (accounts.containsKey(username)) {
            return fail(1, "该账号已被注册");
        }
        if (password.length() < 6) {
            return fail(1, "密码不能少于6位");
        }
        Account a = newAccount(username);
        a.password = password;
        return login(a, r);
    }

    private JSONObject loginByUsername(JSONObject r) throws Exception {
        Account a = accounts.get(r.optString("username"));
        if (a == null || a.password == null || !a.password.equals(r.optString("password"))) {
            return fail(1, "账号或密码错误");
        }
        return login(a, r);
    }

    private JSONObject loginByToken(JSONObject r) throws Exception {
        Account a = accounts.get(r.optString("username"));
        if (a == null || a.token == null || !a.token.equals(r.optString("token"))) {
            return fail(1, "登录已失效，请重新登录");
        }
        return login(a, r);
    }

    private JSONObject getMember(String username) throws Exception {
        Account a = accounts.get(username);
        if (a == null) {
            return fail(1, "账号不存在");
        }
        boolean bound = a.mobile != null;
        return ok("查询成功").put("username", a.username).put("userid", a.gameUserid)
                .put("mobile", bound ? a.mobile : "").put("email", "")
                .put("popupWindow", bound ? "" : "该账号未绑定手机，请联系客服找回")
                .put("popupWindowType", bound ? 0 : 1);
    }

    private JSONObject passwordSms(String username, String mobile) throws Exception {
        Account a = accounts.get(username);
        if (a == null) {
            return fail(1, "账号不存在");
        }
        if (a.mobile == null || !a.mobile.equals(mobile)) {
            return fail(1, "手机号与账号绑定的手机号不一致");
        }
        return sendCode(mobile).put("mobile", mobile).put("username", username);
    }

    private JSONObject findByMobile(JSONObject r) throws Exception {
        Account a = accounts.get(r.optString("username"));
        String mobile = r.optString("mobile");
        if (a == null) {
            return fail(1, "账号不存在");
        }
        if (a.mobile == null || !a.mobile.equals(mobile)) {
            return fail(1, "手机号与账号绑定的手机号不一致");
        }
        String password = r.optString("password");
        if (password.length() < 6) {
            return fail(1, "密码不能少于6位");
        }
        String error = useCode(mobile, r.optString("code"));
        if (error != null) {
            return fail(1, error);
        }
        a.password = password;
        return ok("密码修改成功");
    }

    private JSONObject addRoleInfo(JSONObject r) throws Exception {
        if (loggedIn(r.optString("username"), r.optString("token")) == null) {
            return fail(1, "登录已失效，请重新登录");
        }
        roles.add(r);
        return ok("上报成功");
    }

    private JSONObject redPoint(String username, String token) throws Exception {
        Account a = loggedIn(username, token);
        if (a == null) {
            return fail(1, "登录已失效，请重新登录");
        }
        String status = a.unreadNotices ? "1" : "0";
        a.unreadNotices = false;
        return ok("查询成功").put("status", status);
    }

    private JSONObject collect(JSONArray dataList) throws Exception {
        int n = dataList == null ? 0 : dataList.length();
        for (int i = 0; i < n; i++) {
            JSONObject point = dataList.optJSONObject(i);
            if (point != null) {
                buriedPoints.add(point);
            }
        }
        return ok("收到" + n + "条");
    }

    // ---- helpers ----

    /** A successful account login: fresh tokens, the game played, play time and notices reset. */
    private JSONObject login(Account a, JSONObject r) throws Exception {
        a.token = newToken();
        a.cpToken = newToken();
        if (!r.optString("gameid").isEmpty()) {
            a.lastGameid = r.optString("gameid");
        }
        a.unreadNotices = true;
        played = 0;
        JSONObject data = new JSONObject().put("token", a.token).put("cpToken", a.cpToken)
                .put("gameUserid", a.gameUserid).put("gameUsername", a.username)
                .put("popupStatus", 0).put("closeStatus", 0);
        return ok("登录成功").put("data", data);
    }

    private Account loggedIn(String username, String token) {
        Account a = accounts.get(username);
        return a != null && a.token != null && a.token.equals(token) ? a : null;
    }

    private Phone checkPhone(String mobile, String phoneToken) {
        Phone phone = phones.get(mobile);
        return phone != null && phone.phoneToken != null && phone.phoneToken.equals(phoneToken) ? phone : null;
    }

    /** Uses up the code issued for the mobile; returns an error text, or null when it matches. */
    private String useCode(String mobile, String code) {
        if (code == null || code.isEmpty()) {
            return "验证码不能为空";
        }
        if (!code.equals(activeCodes.get(mobile))) {
            return "验证码错误";
        }
        activeCodes.remove(mobile);
        return null;
    }

    private JSONObject phoneData(Phone phone) throws Exception {
        JSONArray names = new JSONArray();
        JSONArray list = new JSONArray();
        for (String name : phone.subAccounts) {
            String gameid = accounts.get(name).lastGameid;
            names.put(name);
            list.put(new JSONObject().put("userName", name)
                    .put("gameName", gameid.isEmpty() ? "未登录过游戏" : "游戏" + gameid));
        }
        return new JSONObject().put("phoneToken", phone.phoneToken).put("userNames", names).put("userDataList", list);
    }

    private Account newAccount(String username) {
        Account a = new Account();
        a.username = username;
        a.gameUserid = String.valueOf(nextUserid++);
        accounts.put(username, a);
        return a;
    }

    private Account newSubAccount(String mobile) {
        Account a = newAccount(freeName());
        a.mobile = mobile;
        return a;
    }

    private String freeName() {
        String name;
        do {
            name = "yx" + String.format("%06d", random.nextInt(1000000));
        } while (accounts.containsKey(name));
        return name;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static boolean isPhone(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private static JSONObject ok(String message) throws Exception {
        return new JSONObject().put("code", 0).put("message", message);
    }

    private static JSONObject fail(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }
}
