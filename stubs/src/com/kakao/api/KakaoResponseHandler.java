// Stand-in for the Kakao SDK's response handler (com.kakao.api), which no package registry serves.
// Kakao calls onStart when a request starts, then onComplete or onError with its answer.
package com.kakao.api;

import android.content.Context;

import org.json.JSONObject;

public abstract class KakaoResponseHandler {
    public KakaoResponseHandler(Context context) {
    }

    protected void onStart() {
    }

    protected abstract void onComplete(int status, int type, JSONObject result);

    protected abstract void onError(int status, int type, JSONObject result);
}
