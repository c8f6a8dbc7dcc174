// Stand-in for the Kakao SDK client (com.kakao.api), a sign-in service that no package registry
// serves. It answers at once, as the service would, from what it is given: a login issues a new
// token pair, a logout or unregister clears it, and the user, the friends and messages need a
// signed-in session. The user and the friend list are plain data that a host or a test fills.
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kakao {
    public enum LogLevel { Release }

    public enum Status {
        SUCCESS, NOT_SIGNED_IN;

        public boolean isSuccess() {
            return this == SUCCESS;
        }
    }

    public interface KakaoTokenListener {
        void onSetTokens(String accessToken, String refreshToken);
    }

    public interface KakaoListener {
        void onResult(Status status, JSONObject response);
    }

    /** The signed-in user and the friends that the service answers. */
    public static final JSONObject userInfo = new JSONObject();
    public static final JSONArray friendList = new JSONArray();

    private final String clientId;
    private LogLevel logLevel;
    private KakaoTokenListener tokenListener;
    private String accessToken;
    private String refreshToken;

    public Kakao(Context context, String clientId, String clientSecret, String redirectUri) {
        this.clientId = clientId;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setTokenListener(KakaoTokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    public void setTokens(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public boolean hasTokens() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken);
    }

    public boolean isValidSession() {
        return hasTokens();
    }

    // TouchFighter's handler form

    public void login(Activity activity, KakaoResponseHandler handler) {
        answer(handler, Status.SUCCESS, signIn());
    }

    public void authorize(KakaoResponseHandler handler) {
        answer(handler, Status.SUCCESS, signIn());
    }

    public void logout(KakaoResponseHandler handler) {
        answer(handler, Status.SUCCESS, signOut());
    }

    public void unregister(KakaoResponseHandler handler) {
        answer(handler, Status.SUCCESS, signOut());
    }

    public void localUser(KakaoResponseHandler handler) {
        answer(handler, session(), ifSignedIn(userInfo));
    }

    public void friends(KakaoResponseHandler handler) {
        answer(handler, session(), ifSignedIn(json("friends", friendList)));
    }

    public void sendMessage(Context context, KakaoResponseHandler handler, String receiverId, boolean option,
            String message, ArrayList<Map<String, String>> metaInfo) {
        answer(handler, session(), ifSignedIn(sent(receiverId, message, metaInfo)));
    }

    public void sendPaymentInfo(KakaoResponseHandler handler, String platform, float price, String currency) {
        Log.i("Kakao", "payment from " + clientId + ": " + platform + " " + price + " " + currency);
        answer(handler, Status.SUCCESS, json("platform", platform, "price", price, "currency", currency));
    }

    /** A login that Kakao finished in another activity counts only when that activity returned OK. */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
            KakaoResponseHandler handler) {
        boolean ok = resultCode == Activity.RESULT_OK;
        answer(handler, ok ? Status.SUCCESS : Status.NOT_SIGNED_IN, ok ? signIn() : json("error", "login cancelled"));
    }

    // com.jj.KaKao's listener form

    public void login(Activity activity, KakaoListener listener) {
        listener.onResult(Status.SUCCESS, signIn());
    }

    public void logout(KakaoListener listener) {
        listener.onResult(Status.SUCCESS, signOut());
    }

    public void unregister(KakaoListener listener) {
        listener.onResult(Status.SUCCESS, signOut());
    }

    public void localUser(KakaoListener listener) {
        listener.onResult(session(), ifSignedIn(userInfo));
    }

    public void friends(KakaoListener listener) {
        listener.onResult(session(), ifSignedIn(json("friends", friendList)));
    }

    public void sendMessage(long receiverId, boolean option, String message, ArrayList<Map<String, String>> metaInfo,
            KakaoListener listener) {
        listener.onResult(session(), ifSignedIn(sent(String.valueOf(receiverId), message, metaInfo)));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, KakaoListener listener) {
        boolean ok = resultCode == Activity.RESULT_OK;
        listener.onResult(ok ? Status.SUCCESS : Status.NOT_SIGNED_IN, ok ? signIn() : json("error", "login cancelled"));
    }

    // the service's side

    private Status session() {
        return hasTokens() ? Status.SUCCESS : Status.NOT_SIGNED_IN;
    }

    private JSONObject ifSignedIn(JSONObject result) {
        return hasTokens() ? result : json("error", "not signed in");
    }

    private JSONObject signIn() {
        setTokens(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        tokenListener.onSetTokens(accessToken, refreshToken);
        return userInfo;
    }

    private JSONObject signOut() {
        setTokens(null, null);
        tokenListener.onSetTokens(null, null);
        return json("signed_out", true);
    }

    private static JSONObject sent(String receiverId, String message, ArrayList<Map<String, String>> metaInfo) {
        JSONArray meta = new JSONArray();
        for (Map<String, String> map : metaInfo) {
            meta.put(new JSONObject(map));
        }
        return json("receiver_id", receiverId, "message", message, "metainfo", meta);
    }

    private static void answer(KakaoResponseHandler handler, Status status, JSONObject result) {
        handler.onStart();
        if (status.isSuccess()) {
            handler.onComplete(200, 0, result);
        } else {
            handler.onError(401, 0, result);
        }
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
