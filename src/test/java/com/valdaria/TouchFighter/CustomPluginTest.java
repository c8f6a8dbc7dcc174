/*
 * Robolectric tests of TouchFighter's CustomPlugin, which the game calls through UnityHost as
 * Unity would. Each test resets process-wide state and starts the activity without a Kakao client;
 * connect and login add one when needed, with tokens under kakao_prefs. Work run by services,
 * other threads or posts to loopers is finished with settle before results are checked. The tests
 * cover the Kakao session and messages, GCM registration and push notifications, device queries,
 * cookies, launching Weme, the event WebView and Cauly ads.
 */
package com.valdaria.TouchFighter;

import static com.valdaria.TouchFighter.UnityHost.lastMessage;
import static com.valdaria.TouchFighter.UnityHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.fsn.cauly.CaulySquare;
import com.fsn.cauly.CaulySquareAd;
import com.kakao.api.Kakao;

import java.net.InetAddress;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CustomPluginTest {
    /**
     * Replaced by the controller's activity in the resume test.
     */
    private CustomPlugin plugin;

    @Before
    public void start() throws Exception {
        UnityHost.reset();
        plugin = (CustomPlugin) UnityHost.start(CustomPlugin.class.getName());
    }

    /**
     * The preferences key must match the one tokens reads.
     */
    private void connect() {
        plugin.KaKaoConnect("client-id", "client-secret", "kakao://redirect", "kakao_prefs");
    }

    private void login() throws Exception {
        connect();
        plugin.KaKaoLogin();
        // Login completes through posted or threaded work, so settle runs it before the caller
        // checks anything.
        settle();
    }

    private SharedPreferences tokens() {
        return plugin.getSharedPreferences("kakao_prefs", Context.MODE_PRIVATE);
    }

    @Test
    public void loginReportsTheUserAndSavesTheTokensUnderThePrefKey() throws Exception {
        // Set before login, so the reported login text must equal this object's string form.
        Kakao.userInfo.put("nickname", "Fighter");
        login();

        assertEquals(Kakao.userInfo.toString(), lastMessage("KaKaoLogin"));
        assertNotEquals(null, tokens().getString("access_token", null));
        assertNotEquals(null, tokens().getString("refresh_token", null));
    }

    @Test
    public void kakaoTokenIsTheSavedAccessTokenOnlyWhileSignedIn() throws Exception {
        connect();
        plugin.GetKaKaoToken("kakao_prefs");
        // Connected but signed out, the token is reported as an empty string.
        assertEquals("", lastMessage("KaKaoToken"));

        plugin.KaKaoLogin();
        plugin.GetKaKaoToken("kakao_prefs");
        assertEquals(tokens().getString("access_token", null), lastMessage("KaKaoToken"));
    }

    @Test
    public void resumeWithoutTokensAuthorizesAgain() throws Exception {
        // setup takes the activity through create, start, resume and visible, giving a controller
        // that can pause and resume it.
        ActivityController<CustomPlugin> controller = Robolectric.buildActivity(CustomPlugin.class).setup();
        plugin = controller.get();
        connect();
        // Connecting happens after the first resume, so only this second resume sees a client with
        // no saved tokens and starts an authorization, which settle completes.
        controller.pause().resume();
        settle();

        assertNotEquals(null, lastMessage("KaKaoLogin"));
        assertNotEquals(null, tokens().getString("access_token", null));
    }

    @Test
    public void activityResultsGoToKakaoOnlyWhileSignedOut() throws Exception {
        connect();
        // Signed out, a cancelled result reaches Kakao and shows the failure toast.
        plugin.onActivityResult(1, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("카카오톡 로그인 실패", ShadowToast.getTextOfLatestToast());

        // An OK result with an Intent completes a login.
        plugin.onActivityResult(1, Activity.RESULT_OK, new Intent());
        settle();
        assertNotEquals(null, lastMessage("KaKaoLogin"));

        // Once signed in, a cancelled result is not passed on, so no further toast appears.
        int toasts = ShadowToast.shownToastCount();
        plugin.onActivityResult(1, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void logOutAndUnRegisterClearBothTokens() throws Exception {
        login();
        plugin.KaKaoLogOut();
        assertNotEquals(null, lastMessage("KaKaoLogOut"));
        assertFalse(tokens().contains("access_token") || tokens().contains("refresh_token"));

        // Logs in again after logout so that UnRegister has a session to remove; its result only
        // arrives after settle.
        plugin.KaKaoLogin();
        plugin.UnRegister();
        settle();
        assertNotEquals(null, lastMessage("KaKaoRegister"));
        assertFalse(tokens().contains("access_token") || tokens().contains("refresh_token"));
    }

    @Test
    public void localUserNeedsASignedInSession() throws Exception {
        Kakao.userInfo.put("nickname", "Fighter");
        connect();
        plugin.LocalUser();
        settle();
        assertEquals("내 정보 가져오기 실패", ShadowToast.getTextOfLatestToast());
        // Signed out, nothing is sent under LocalUser, so lastMessage returns null.
        assertNull(lastMessage("LocalUser"));

        plugin.KaKaoLogin();
        plugin.LocalUser();
        assertEquals(Kakao.userInfo.toString(), lastMessage("LocalUser"));
    }

    @Test
    public void friendInfoReportsTheFriendList() throws Exception {
        login();
        // The friend is added after login, just before FriendInfo reads the list.
        Kakao.friendList.put(new JSONObject().put("nickname", "Rival"));
        plugin.FriendInfo();
        settle();

        assertTrue(lastMessage("KaKaoFriendInfo").contains("Rival"));
    }

    @Test
    public void friendSendMessageReportsTheSentMessageOrTheError() throws Exception {
        connect();
        // Here the receiver id is a string, unlike the long taken by the com.jj.KaKao plugin.
        plugin.FriendSendMessage("1234", "Come and fight!", "android", "phone", "touchfighter://start");
        settle();
        // Signed out, the error goes under KaKaoSendErrMessage and nothing is sent under
        // KaKaoSendMessage.
        assertNotEquals(null, lastMessage("KaKaoSendErrMessage"));
        assertNull(lastMessage("KaKaoSendMessage"));

        plugin.KaKaoLogin();
        plugin.FriendSendMessage("1234", "Come and fight!", "android", "phone", "touchfighter://start");
        settle();
        // The sent message comes back as JSON carrying the receiver, the text and, in the first
        // metainfo entry, the execute URL.
        JSONObject sent = new JSONObject(lastMessage("KaKaoSendMessage"));
        assertEquals("1234", sent.getString("receiver_id"));
        assertEquals("Come and fight!", sent.getString("message"));
        assertEquals("touchfighter://start", sent.getJSONArray("metainfo").getJSONObject(0).getString("executeurl"));
    }

    @Test
    public void paymentInfoIsReportedToKakaoWithoutAUnityMessage() throws Exception {
        login();
        // Counts Unity's messages so the check below can show that reporting a payment sends none.
        int messages = com.unity3d.player.UnityPlayer.messages.size();
        plugin.SendPaymentInfoMessage("google", 1.99f, "USD");
        settle();

        // The payment is logged under the tag Kakao as store, price and currency; 1.99f prints as
        // 1.99.
        assertTrue(ShadowLog.getLogsForTag("Kakao").get(0).msg.endsWith("google 1.99 USD"));
        assertEquals(messages, com.unity3d.player.UnityPlayer.messages.size());
    }

    @Test
    public void gcmRegistrationIdReachesUnityAndUnregisteringGetsANewOne() throws Exception {
        // Registration finishes only after settle, so the id is read afterwards.
        plugin.SetRegistGCM(true);
        settle();
        plugin.getGCMRegId();
        String first = lastMessage("GCMRegId");
        // Each registration id starts with the sender id and a colon.
        assertTrue(first.startsWith(GCMIntentService.SENDER_ID + ":"));

        plugin.SetRegistGCM(false);
        settle();
        plugin.getGCMRegId();
        // Unregistering replaces the id with a different one of the same form.
        assertNotEquals(first, lastMessage("GCMRegId"));
        assertTrue(lastMessage("GCMRegId").startsWith(GCMIntentService.SENDER_ID + ":"));
    }

    @Test
    public void pushShowsANotificationAndAToastAndDropsAnIncompletePush() throws Exception {
        NotificationManager notifications = (NotificationManager) plugin.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each push is started as a service Intent to GCMIntentService, which settle then runs.
        UnityHost.push(plugin, "TouchFighter", "A new rival");
        settle();
        UnityHost.push(plugin, "TouchFighter", "Another rival");
        settle();

        // Notifications get ids 1 and 2 in arrival order, with the app icon and the message as
        // ticker text.
        Notification first = shadowOf(notifications).getNotification(1);
        assertEquals(R.drawable.app_icon, first.icon);
        assertEquals("A new rival", first.tickerText.toString());
        assertEquals("Another rival", shadowOf(notifications).getNotification(2).tickerText.toString());
        // The toast shows the latest message, placed at the top of the screen.
        assertEquals("Another rival", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());

        int toasts = ShadowToast.shownToastCount();
        // A push without a message is dropped: the notification count stays at 2 and no toast is
        // shown.
        UnityHost.push(plugin, "TouchFighter", null);
        settle();
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void miniMessageBoxShowsAToast() {
        plugin.MiniMessageBox("Hello from Unity");
        assertEquals("Hello from Unity", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void macAddressIsTheFirstNonLinkLocalAddressOrTheWifiOne() throws Exception {
        plugin.GetMacAddress();
        // Despite its name, MacAddress here carries an IP address text, which must parse and must
        // not be link-local.
        assertFalse(InetAddress.getByName(lastMessage("MacAddress")).isLinkLocalAddress());

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("12:34:56:78:9a:bc");
        shadowOf((WifiManager) plugin.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // MacAddressWifi reports the MAC of the current Wi-Fi connection under the same message
        // name.
        plugin.MacAddressWifi();
        assertEquals("12:34:56:78:9a:bc", lastMessage("MacAddress"));
    }

    @Test
    public void deviceIdIsTheTextNullWithoutAPhoneRadio() {
        TelephonyManager telephony = (TelephonyManager) plugin.getSystemService(Context.TELEPHONY_SERVICE);
        // With no phone radio the device id is sent as the text "null", not omitted.
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        plugin.GetDeviceID();
        assertEquals("null", lastMessage("DeviceID"));

        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(telephony).setDeviceId("356938035643809");
        plugin.GetDeviceID();
        assertEquals("356938035643809", lastMessage("DeviceID"));
    }

    @Test
    public void phoneModelVersionAndAccounts() {
        plugin.GetPhoneModel();
        plugin.GetPhoneVersion();
        // getAccountInfo is only called; what it sends is not checked.
        plugin.getAccountInfo();

        assertEquals(Build.MODEL, lastMessage("PhoneModel"));
        assertEquals(Build.VERSION.RELEASE, lastMessage("PhoneVersion"));
    }

    @Test
    public void isRootingAnswersTheLastCheck() {
        // checkRooting runs first, so isRooting must give the value that check found.
        assertEquals(plugin.checkRooting(), plugin.isRooting());
    }

    @Test
    public void removeCookieRemovesAllCookies() {
        CookieManager.getInstance().setCookie("https://example.com", "session=1");
        // After RemoveCookie the cookie manager has no cookie at all for the site, so getCookie
        // returns null.
        plugin.RemoveCookie();

        assertNull(CookieManager.getInstance().getCookie("https://example.com"));
    }

    @Test
    public void wemeCallOpensWemeWhereAnAppHandlesItElseTheMarket() {
        plugin.WemeCall("1234");
        assertEquals("market://details?id=com.valdaria.weme", shadowOf(plugin).getNextStartedActivity().getDataString());

        ResolveInfo weme = new ResolveInfo();
        weme.activityInfo = new android.content.pm.ActivityInfo();
        weme.activityInfo.packageName = "com.valdaria.weme";
        weme.activityInfo.name = "Weme";
        shadowOf(plugin.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("weme://execute")), weme);
        plugin.WemeCall("1234");
        assertTrue(shadowOf(plugin).getNextStartedActivity().getDataString().endsWith("userId%3d1234"));
    }

    @Test
    public void webViewOpenShowsThePage() throws Exception {
        plugin.WebViewOpen("https://example.com/event");
        settle();

        // The dialog and WebView are read from the private fields webViewDialog and mWebView, so
        // renaming them breaks this test.
        Object dialog = ReflectionHelpers.getField(plugin, "webViewDialog");
        assertTrue(((android.app.Dialog) dialog).isShowing());
        WebView webView = ReflectionHelpers.getField(plugin, "mWebView");
        assertEquals("https://example.com/event", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void startAsksCaulyForTheOfferStatus() {
        // No call is made here: the offer status request happens while the activity starts in the
        // set-up, and Cauly's answer is logged under the tag register.
        assertTrue(ShadowLog.getLogsForTag("register").stream().anyMatch(log -> log.msg.equals("Cauly onOfferStatusReceived")));
    }

    @Test
    public void showCaulyShowsTheDisplayAdWhenItArrives() throws Exception {
        // The display ad arrives asynchronously, so settle runs before looking for its dialog.
        plugin.ShowCauly();
        settle();

        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        // Dismissing the ad dialog, then settling, must log the closed-ad message.
        ad.dismiss();
        settle();
        assertTrue(ShadowLog.getLogsForTag("register").stream().anyMatch(log -> log.msg.equals("Cauly onClosedDisplayAd!!")));
    }

    @Test
    public void offerWallShowsTheOffersForTheCustomId() {
        CaulySquare.offers.add(new CaulySquareAd("Install Rival Quest"));
        // The custom id must be set before the offer wall opens, since the wall's message shows it
        // along with each offer title.
        plugin.setCaulyCustomID("player-1");
        plugin.showOfferWallScreen();

        CharSequence message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        assertTrue(message.toString().contains("player-1"));
        assertTrue(message.toString().contains("Install Rival Quest"));
    }

    @Test
    public void onlyAnOfferListWithAPositiveCodeIsKept() {
        CaulySquare.offers.add(new CaulySquareAd("Install Rival Quest"));
        plugin.requestOfferList();
        // The second request finds no offers: it shows a toast and keeps the earlier list.
        CaulySquare.offers.clear();
        plugin.requestOfferList();
        assertEquals("No offers available", ShadowToast.getTextOfLatestToast());

        // The detail still shows the offer from the first request, so the empty answer was
        // discarded.
        plugin.show_AdDetail();
        assertEquals("Install Rival Quest", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
