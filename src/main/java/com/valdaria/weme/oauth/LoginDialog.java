package com.valdaria.weme.oauth;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.WmOAuth;
import com.valdaria.weme.common.UiThreadManager;

/**
 * A dialog that shows a platform's login page in its WebView and reports the outcome once through
 * the callback.
 */
public class LoginDialog extends Dialog
{
    private static final String TAG = "LoginDialog";

    protected final WebView webView;
    protected final WmOAuth.WmOAuthLoginCallback callback;

    public LoginDialog(Activity activity, WmOAuth.WmOAuthLoginCallback callback)
    {
        super(activity);
        this.callback = callback;
        this.webView = new WebView(activity);
        setContentView(this.webView);
    }

    /**
     * Can be called from any thread: the dialog is dismissed and the callback made on the UI thread.
     */
    protected void handleError(final int code, String message)
    {
        WmLog.d(TAG, "login failed: " + message);
        UiThreadManager.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dismiss();
                callback.onLogin(WmError.getResult("OAuthLoginView", code), null);
            }
        });
    }
}
