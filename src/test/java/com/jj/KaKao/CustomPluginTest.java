/*
 * Robolectric tests of the com.jj.KaKao CustomPlugin, driven as Unity would drive it. Each test
 * clears process-wide state with UnityHost.reset, starts the activity, and connects a client whose
 * tokens are kept under the preferences key kakao_prefs. Tests then call the plugin's methods and
 * check the last text Unity got for each message name, the latest toast and the saved tokens. Most
 * checks follow the call directly, with no settle, so they expect these methods to report before
 * returning; only UnRegister is settled first.
 */
package com.jj.KaKao;

import static com.valdaria.TouchFighter.UnityHost.lastMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.kakao.api.Kakao;
import com.valdaria.TouchFighter.UnityHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class CustomPluginTest {
    private CustomPlugin plugin;

    /**
     * reset must come before start, so the activity begins without a Kakao client or queued Unity
     * messages left by an earlier test.
     */
    @Before
    public void start() throws Exception {
        UnityHost.reset();
        plugin = (CustomPlugin) UnityHost.start(CustomPlugin.class.getName());
        plugin.KaKaoConnect("client-id", "client-secret", "kakao://redirect", "kakao_prefs");
    }

    /**
     * Reads the preferences file named at connect time, where the access and refresh tokens are
     * saved.
     */
    private SharedPreferences tokens() {
        return plugin.getSharedPreferences("kakao_prefs", Context.MODE_PRIVATE);
    }

    @Test
    public void loginReportsTheUserAndTheTokenIsReadWhileTheSessionIsValid() throws Exception {
        Kakao.userInfo.put("nickname", "Fighter");
        plugin.GetKaKaoToken("kakao_prefs");
        // Before any login the token is reported as an empty string, not as null.
        assertEquals("", lastMessage("KaKaoToken"));

        plugin.KaKaoLogin();
        assertEquals(Kakao.userInfo.toString(), lastMessage("KaKaoLogin"));
        plugin.GetKaKaoToken("kakao_prefs");
        assertEquals(tokens().getString("access_token", null), lastMessage("KaKaoToken"));
    }

    @Test
    public void activityResultsAlwaysGoToKakao() throws Exception {
        // A cancelled result shows the expected failure toast even though no login was tried, and
        // a null Intent is passed.
        plugin.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("카카오톡 로그인 실패", ShadowToast.getTextOfLatestToast());

        plugin.onActivityResult(1, Activity.RESULT_OK, null);
        // Only checks that some login message was sent.
        assertNotEquals(null, lastMessage("KaKaoLogin"));
    }

    @Test
    public void localUserAndFriendsNeedASignedInSession() throws Exception {
        // The friend is added first so that the missing session is the only reason for the failure
        // toasts.
        Kakao.friendList.put(new JSONObject().put("nickname", "Rival"));
        plugin.LocalUser();
        assertEquals("내 정보 가져오기 실패", ShadowToast.getTextOfLatestToast());
        plugin.FriendInfo();
        assertEquals("친구정보 가져오기 실패", ShadowToast.getTextOfLatestToast());

        plugin.KaKaoLogin();
        plugin.LocalUser();
        plugin.FriendInfo();
        assertEquals(Kakao.userInfo.toString(), lastMessage("LocalUser"));
        assertTrue(lastMessage("KaKaoFriendInfo").contains("Rival"));
    }

    @Test
    public void friendSendMessageReportsEveryOutcomeUnderOneName() throws Exception {
        plugin.FriendSendMessage(1234L, "Come and fight!", "android", "phone", "touchfighter://start");
        // Signed out, the failure is still reported under KaKaoSendMessage, with text containing
        // error.
        assertTrue(lastMessage("KaKaoSendMessage").contains("error"));

        plugin.KaKaoLogin();
        plugin.FriendSendMessage(1234L, "Come and fight!", "android", "phone", "touchfighter://start");
        JSONObject sent = new JSONObject(lastMessage("KaKaoSendMessage"));
        // The long receiver id 1234L comes back in the JSON as the string 1234.
        assertEquals("1234", sent.getString("receiver_id"));
        assertEquals("android", sent.getJSONArray("metainfo").getJSONObject(0).getString("os"));
    }

    @Test
    public void logOutAndUnRegisterClearBothTokens() throws Exception {
        plugin.KaKaoLogin();
        plugin.KaKaoLogOut();
        assertNotEquals(null, lastMessage("KaKaoLogOut"));
        assertFalse(tokens().contains("access_token") || tokens().contains("refresh_token"));

        plugin.KaKaoLogin();
        plugin.UnRegister();
        // UnRegister finishes asynchronously, so its message and the cleared tokens are checked
        // only after settle.
        UnityHost.settle();
        assertNotEquals(null, lastMessage("KaKaoRegister"));
        assertFalse(tokens().contains("access_token") || tokens().contains("refresh_token"));
    }

    @Test
    public void oneClientAProcessWithTheFirstArguments() throws Exception {
        Kakao first = KakaoManager.getKakao(plugin, "client-id", "client-secret", "kakao://redirect", "kakao_prefs");
        // KakaoManager keeps the first client for the whole process and ignores the arguments of
        // later calls.
        assertSame(first, KakaoManager.getKakao(plugin, "other", "other", "other://", "other_prefs"));

        plugin.KaKaoConnect("other", "other", "other://", "other_prefs");
        plugin.KaKaoLogin();
        // Connecting again with other_prefs changes nothing: the tokens still land under
        // kakao_prefs.
        assertTrue(tokens().contains("access_token"));
        assertFalse(plugin.getSharedPreferences("other_prefs", Context.MODE_PRIVATE).contains("access_token"));
    }

    @Test
    public void tokensOfAnEarlierSessionAreRestored() throws Exception {
        plugin.KaKaoLogin();
        String saved = tokens().getString("access_token", null);
        // reset clears process-wide state but not the saved preferences, so reconnecting restores
        // the earlier access token.
        UnityHost.reset();

        plugin.KaKaoConnect("client-id", "client-secret", "kakao://redirect", "kakao_prefs");
        plugin.GetKaKaoToken("kakao_prefs");
        assertEquals(saved, lastMessage("KaKaoToken"));
    }

    @Test
    public void miniMessageBoxShowsAToast() {
        plugin.MiniMessageBox("Hello from Unity");
        assertEquals("Hello from Unity", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceQueriesReachUnity() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("12:34:56:78:9a:bc");
        shadowOf((WifiManager) plugin.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        TelephonyManager telephony = (TelephonyManager) plugin.getSystemService(Context.TELEPHONY_SERVICE);
        // With no phone radio the device id is sent as the text "null", not omitted.
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);

        plugin.GetMacAddress();
        plugin.GetDeviceID();
        plugin.GetPhoneModel();
        plugin.GetPhoneVersion();
        // getAccountInfo is only called; nothing it sends is checked.
        plugin.getAccountInfo();
        assertEquals("12:34:56:78:9a:bc", lastMessage("MacAddress"));
        assertEquals("null", lastMessage("DeviceID"));
        assertEquals(Build.MODEL, lastMessage("PhoneModel"));
        assertEquals(Build.VERSION.RELEASE, lastMessage("PhoneVersion"));

        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(telephony).setDeviceId("356938035643809");
        plugin.GetDeviceID();
        assertEquals("356938035643809", lastMessage("DeviceID"));
    }

    @Test
    public void isRootingAnswersTheLastCheck() {
        // checkRooting runs first, so isRooting must return the value that check found.
        assertEquals(plugin.checkRooting(), plugin.isRooting());
    }
}
