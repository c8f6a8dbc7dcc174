/*
 * Creates the Kakao client once per process and ties it to a SharedPreferences file so tokens
 * persist between runs. The first call builds the client from the application context and installs
 * a listener that saves or clears the tokens. It then loads any saved tokens into the client.
 * Every later call returns that same client and ignores its arguments.
 */
package com.jj.KaKao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kakao.api.Kakao;

public class KakaoManager {


    private static Kakao kakao;

    public  static Kakao getKakao(Context context,String CLIENT_ID,String CLIENT_SECRET,String CLIENT_REDIRECT_URI,String PREF_KEY) {
        if (kakao != null) {
            return kakao;
        }

        // The application context keeps the cached static client from holding on to the calling
        // activity.
        kakao = new Kakao(context.getApplicationContext(), CLIENT_ID, CLIENT_SECRET, CLIENT_REDIRECT_URI);


    	kakao.setLogLevel(Kakao.LogLevel.Release);

        final SharedPreferences pref = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

        Kakao.KakaoTokenListener kakaoTokenListener = new Kakao.KakaoTokenListener() {
            @Override
            public void onSetTokens(String accessToken, String refreshToken) {
                // Both tokens are saved only when both are non-empty. If either one is empty, both
                // are removed, so the file never holds half a pair.
                if (TextUtils.isEmpty(accessToken) == false && TextUtils.isEmpty(refreshToken) == false)
                    pref.edit().putString("access_token", accessToken).putString("refresh_token", refreshToken).commit();
                else
                    pref.edit().remove("access_token").remove("refresh_token").commit();
            }
        };

        kakao.setTokenListener(kakaoTokenListener);

        // A missing entry gives a null token, which is passed to the client as is.
        final String accessToken = pref.getString("access_token", null);
        final String refreshToken = pref.getString("refresh_token", null);

        kakao.setTokens(accessToken, refreshToken);

        return kakao;
    }
}
