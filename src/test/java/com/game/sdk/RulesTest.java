/*
 * Checks rules and the network layer without screens: the phone-number rule and its masked display
 * form, the bean parsers' handling of empty, null and non-JSON input and of a missing code, and
 * GetDataImpl requests sent to the host named by the sdk.host system property. The last test
 * points sdk.host at a server that has already been stopped, so every request method must return
 * null instead of throwing.
 */
package com.game.sdk;

import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.InitBean;
import com.game.sdk.bean.OnlineBean;
import com.game.sdk.domain.BuffPhoneRes;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewPhoneLoginBean;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Util;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;

import server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RulesTest extends SdkTestBase {

    // Phone rule: 11 digits starting with 1, null-safe; display form masks the middle four
    @Test
    public void phoneRuleAndDisplayForm() {
        assertTrue(Util.isPhoneRule("13800138000"));
        assertFalse(Util.isPhoneRule("23800138000"));
        // Ten and twelve digits fail, and so does a letter in an 11-digit string.
        assertFalse(Util.isPhoneRule("1380013800"));
        assertFalse(Util.isPhoneRule("138001380001"));
        assertFalse(Util.isPhoneRule("1380013800a"));
        assertFalse(Util.isPhoneRule(null));
        // Masks the middle four digits: 138, then ****, then 8000.
        assertEquals("138****8000", Util.SpiltPhone("13800138000"));
        // A string too short to mask comes back unchanged.
        assertEquals("1380", Util.SpiltPhone("1380"));
    }

    // Parsers: null on empty or bad JSON; BaseBean parsers read a missing code as CODE_ERROR
    @Test
    public void beanParsersDefaults() throws Exception {
        for (String bad : new String[]{"", null, "<html>"}) {
            assertNull(NewLoginBean.parseJson(bad));
            assertNull(BuffPhoneRes.parseJson(bad));
            assertNull(NewPhoneLoginBean.parseJson(bad));
        }
        // InitBean still reads its own fields when code is absent; only code falls back to
        // CODE_ERROR.
        assertEquals(BaseBean.CODE_ERROR, InitBean.parse("{\"onlineTime\":30}").code);
        assertEquals(30, InitBean.parse("{\"onlineTime\":30}").getOnlineTime());
        assertEquals(BaseBean.CODE_ERROR, OnlineBean.parse("{\"status\":1}").code);
        // An explicit code of 0 parses to CODE_OK.
        assertEquals(BaseBean.CODE_OK, OnlineBean.parse("{\"code\":0,\"status\":3}").code);
    }

    // sdk.host replaces scheme and host (path and query kept); a failed request gives null
    @Test
    public void requestsGoToSdkHostAndFailToNull() throws Exception {
        JSONObject name = new JSONObject(GetDataImpl.doRequest(Constants.QUICKACCOUNTPWD, "{}"));
        // The quick-account endpoint replies with code 0 and a generated, non-empty username.
        assertEquals(0, name.getInt("code"));
        assertFalse(name.getString("username").isEmpty());
        server.addBuffToken("bt1", "13800138000");
        // Resolves the token registered on the line above to its phone.
        BuffPhoneRes phone = BuffPhoneRes.parseJson(GetDataImpl.doGetRequest(Constants.GET_BUFF_PHONE,
                Collections.singletonMap("token", "bt1")));
        assertEquals("13800138000", phone.getData().getPhone());

        // Starting a server and stopping it at once gives a URL with nothing listening.
        GameServer stopped = GameServer.start(0);
        stopped.stop();
        System.setProperty("sdk.host", stopped.url());
        assertNull(GetDataImpl.doRequest(Constants.QUICKACCOUNTPWD, "{}"));
        assertNull(GetDataImpl.doGetRequest(Constants.GET_BUFF_PHONE, Collections.singletonMap("token", "bt1")));
        // getMobileSms goes through the same request path and also yields null.
        assertNull(GetDataImpl.getInstance(app()).getMobileSms("{\"mobile\":\"13800138000\"}"));
    }
}
