/*
 * Runs an OAuth authorization-code login inside the dialog's web view, then exchanges the code for
 * tokens and a user id. onCreate loads the authorize page, and the inner web view container
 * watches each navigation. When a navigation starts with the redirect URI and carries the matching
 * state, the container extracts the code and passes it to requestAccessCodeWithCode. That method
 * posts the code to the token endpoint on a pool thread, validates the JSON reply and hands the
 * tokens to loadUserId, which fetches the user id as XML. Outcomes reach the callback either
 * through handleError or directly, after the dialog is dismissed.
 */
package com.valdaria.weme.oauth;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valdaria.weme.WmAuthData;
import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.WmOAuth;
import com.valdaria.weme.common.HttpManager;
import com.valdaria.weme.common.ThreadPoolManager;
import com.valdaria.weme.common.UiThreadManager;
import com.valdaria.weme.util.JSONUtil;
import com.valdaria.weme.util.XMLUtil;
import com.valdaria.weme.web.WebViewContainer;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class NaverLoginDialog extends LoginDialog
{
    private static final String TAG = "NaverLoginDialog";

    /**
     * Base for both the authorize and token endpoints; setting the system property replaces the
     * default. Paths are appended directly, so the value must end with a slash.
     */
    private final String OAUTH_URL = System.getProperty("naver.oauth.url", "https://nid.naver.com/oauth2.0/");

    private final String clientId;
    private final String clientSecret;
    private final String redirectUri;
    /**
     * Random value fixed once per dialog, sent with the authorize request and compared with the
     * state returned on the redirect.
     */
    private final String state;

    public NaverLoginDialog(Activity activity, String client_id, String clientSecret, String redirectUri, WmOAuth.WmOAuthLoginCallback callback)
    {
        super(activity, callback);

        WmLog.d(TAG, "NaverLoginDialog");

        setOwnerActivity(activity);
        this.clientId = client_id;
        this.redirectUri = redirectUri;
        // Set before onCreate builds the authorize URL, so the redirect check compares against the
        // same value that was sent.
        this.state = generateState();
        this.clientSecret = clientSecret;

        // WebView Load를 처리하고, redirect url에 도달하면 code를 추출하여 별도로 accessToken을 요청한다.
        new OAuthWebViewContainer(activity, webView);  // for keeping a reference
    }

    // base overrides
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        WmLog.d(TAG, "onCreate");
        // Login starts as soon as the dialog is created; there is no separate start call.
        requestLogin();
    }

    // private methods
    private void requestLogin()
    {
        // Asks for response_type=code, so the redirect carries a one-time code rather than a
        // token; the state is carried along for the check in shouldOverrideUrlLoading.
        final String requestUrl = OAUTH_URL + "authorize?client_id=" + this.clientId + "&redirect_uri=" + this.redirectUri + "&response_type=code&state=" + this.state;
        this.webView.loadUrl(requestUrl);
    }

    private String generateState()
    {
        // A 130-bit non-negative BigInteger in base 32 uses 5 bits per digit, giving at most 26
        // lowercase digits or letters (130 / 5).
        SecureRandom random = new SecureRandom();
        return new BigInteger(130, random).toString(32);
    }

    /**
     * Runs on a pool thread and fetches the user id with the access token. It succeeds only when
     * the HTTP call succeeds, resultcode is "00" and enc_id is present. On success it builds auth
     * data from the tokens, the user id and the client credentials; every other case yields an
     * error and null auth data.
     */
    private void loadUserId(final String accessToken, final String refresh_token, final String expires_in)
    {
        ThreadPoolManager.run(new Runnable()
        {
            @Override
            public void run()
            {
                // A system property, when set, replaces the default user-id endpoint.
                final String requestUrl = System.getProperty("naver.userid.url", "https://apis.naver.com/nidlogin/nid/getHashId_v2.xml?");
                final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("Authorization", accessToken));
                final HttpManager.HttpResponseData responseData = HttpManager.requestGET(getContext(), requestUrl, nameValuePairs, HttpManager.HttpResponseType.STRING);

                WmLog.v(TAG, "naver me status code: " + responseData.getStatusCode());
                WmLog.v(TAG, "naver me content: " + responseData.getContent());

                final WmError e;
                final WmAuthData authData;
                if (responseData.isSuccess())
                {
                    // Both resultcode and enc_id are read up front; a null enc_id is only checked
                    // once resultcode is "00".
                    final Map<String, ?> map = XMLUtil.xmlStringToMap((String)responseData.getContent());
                    final String resultString = (String)map.get("resultcode");

                    final String userId = (String)map.get("enc_id");
                    WmLog.v(TAG, "naver me id: " + userId);

                    // The literal is the receiver, so a missing resultcode gives false and falls
                    // into the error branch instead of throwing.
                    if ("00".equalsIgnoreCase(resultString))
                    {
                        if (userId != null)
                        {
                            e = WmError.getSuccessResult("OAuthLoginView");
                            authData = WmAuthData.createNaverAuthData(accessToken, userId, refresh_token, expires_in,
                                                                      NaverLoginDialog.this.clientId, NaverLoginDialog.this.clientSecret);
                        }
                        else
                        {
                            // no id
                            e = WmError.getResult("OAuthLoginView", 268435469);
                            authData = null;
                        }
                    }
                    else
                    {
                        // result code is not "00"
                        e = WmError.getResult("OAuthLoginView", 268435457);
                        authData = null;
                    }
                }
                else
                {
                    e = WmError.getResult("OAuthLoginView", 268435457);
                    authData = null;
                }

                // Dismissing and invoking the callback are UI work, so they are posted from the
                // pool thread; the dialog closes before the caller sees the result.
                UiThreadManager.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dismiss();
                        callback.onLogin(e, authData);
                    }
                });
            }
        });
    }

    /**
     * Exchanges the redirect code for tokens on a pool thread. It posts the code, client id,
     * secret, redirect URI and grant_type as a form body, and only a fully valid reply continues
     * to loadUserId.
     */
    private void requestAccessCodeWithCode(final String code)
    {
        ThreadPoolManager.run(new Runnable()
        {
            @Override
            public void run()
            {
                final String requestUrl = OAUTH_URL + "token";
                final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("code", code));
                nameValuePairs.add(new BasicNameValuePair("client_id", NaverLoginDialog.this.clientId));
                nameValuePairs.add(new BasicNameValuePair("client_secret", NaverLoginDialog.this.clientSecret));
                nameValuePairs.add(new BasicNameValuePair("redirect_uri", NaverLoginDialog.this.redirectUri));
                nameValuePairs.add(new BasicNameValuePair("grant_type", "authorization_code"));

                final UrlEncodedFormEntity entity;
                try
                {
                    // The single-argument constructor uses the default form charset. If that
                    // charset is unsupported, the catch reports failure on the UI thread and
                    // returns before any request is sent.
                    entity = new UrlEncodedFormEntity(nameValuePairs);
                }
                catch (UnsupportedEncodingException e)
                {
                    final WmError result = WmError.getResult("OAuthLoginView", 268435457);

                    UiThreadManager.runOnUiThread(new Runnable()
                                                  {
                                                      @Override
                                                      public void run()
                                                      {
                                                          dismiss();
                                                          callback.onLogin(result, null);
                                                      }
                    });
                    return;
                }
                final HttpManager.HttpResponseData responseData = HttpManager.requestPOST(getContext(), requestUrl, null, entity, HttpManager.HttpResponseType.STRING);

                WmLog.v(TAG, "naver access token status code: " + responseData.getStatusCode());

                if (responseData.isSuccess())
                {
                    // Each field comes from the same response body. The checks below run in a
                    // fixed order: a non-empty error field wins even if tokens are present. After
                    // that, access_token, refresh_token and expires_in must each be non-empty, so
                    // the message names the first one missing.
                    final String access_token = (String)JSONUtil.jsonStringToMap((String)responseData.getContent()).get("access_token");

                    final String refresh_token = (String)JSONUtil.jsonStringToMap((String)responseData.getContent()).get("refresh_token");
                    final String expires_in = (String)JSONUtil.jsonStringToMap((String)responseData.getContent()).get("expires_in");

                    final String error = (String)JSONUtil.jsonStringToMap((String)responseData.getContent()).get("error");
                    if(!TextUtils.isEmpty(error))
                    {
                        final String error_description = (String)JSONUtil.jsonStringToMap((String)responseData.getContent()).get("error_description");
                        handleError(268435457, error_description);
                    }
                    else if (TextUtils.isEmpty(access_token))
                    {
                        handleError(268435457, "failed to get access_token");
                    }
                    else if (TextUtils.isEmpty(refresh_token))
                    {
                        handleError(268435457, "failed to get refresh_token");
                    }
                    else if (TextUtils.isEmpty(expires_in))
                    {
                        handleError(268435457, "failed to get expires_in");
                    }
                    else
                    {
                        // The only path that goes on; loadUserId makes the final callback.
                        loadUserId(access_token, refresh_token, expires_in);
                    }
                }
                else
                {
                    // A non-success token response ends the flow without looking at the body.
                    handleError(268435457, "failed to auth");
                }
            }
        });
    }

    // internal classes
    private class OAuthWebViewContainer extends WebViewContainer
    {
        /**
         * Intercepts only navigations to the redirect URI; all other URLs get the base container's
         * handling.
         */
        public OAuthWebViewContainer(Activity activity, WebView webView)
        {
            super(activity, webView);
        }

        @Override
        protected boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            WmLog.d(TAG, "shouldOverrideUrlLoading: " + url);

            boolean result = false;

            // check if it's the trigger url
            if (url.startsWith(NaverLoginDialog.this.redirectUri))
            {
                // The match is by prefix, so any URL that begins with the redirect URI, query
                // included, counts as the callback.
                final Uri uri = Uri.parse(url);

                final String stateParam = uri.getQueryParameter("state");
                // A missing state gives null, so equalsIgnoreCase returns false and the login
                // fails as a mismatch. A match therefore implies the query is non-null.
                if (NaverLoginDialog.this.state.equalsIgnoreCase(stateParam))
                {
                    final String query = uri.getQuery();
                    WmLog.d(TAG, "fragment: " + query);

                    // parse the url query
                    final Map<String, String> responseDataMap = new LinkedHashMap<String, String>();
                    // The raw query is split by hand. For example, "code=ab&state=xyz" becomes
                    // {code=ab, state=xyz}. Pairs that don't split into exactly two parts are
                    // dropped, and a repeated key keeps its last value.
                    final String params[] = query.split("&");
                    for (final String param : params)
                    {
                        final String[] keyAndValue = param.split("=");
                        if (keyAndValue.length == 2)
                        {
                            final String key = keyAndValue[0];
                            final String value = keyAndValue[1];
                            responseDataMap.put(key, value);
                        }
                    }

                    final String naverCode = responseDataMap.get("code");

                    // check error
                    if (TextUtils.isEmpty(naverCode))
                    {
                        // A redirect without a code, such as one carrying an error instead, ends
                        // the login here.
                        handleError(268435457, "failed to get naver code");
                    }
                    else
                    {
                        requestAccessCodeWithCode(naverCode);
                    }
                }
                else
                {
                    // state mismatch
                    dismiss();
                    // A mismatch is reported directly, without handleError, and with null auth
                    // data.
                    callback.onLogin(WmError.getResult("OAuthLoginView", 268435457), null);
                }
                // Every redirect URL is reported as handled, mismatch included, while other URLs
                // take their answer from the base container.
                result = true;
            }
            else
            {
                result = super.shouldOverrideUrlLoading(view, url);
            }

            return result;
        }
    }
}
