package com.valdaria.weme;

/**
 * Weme's OAuth logins. A login dialog reports its outcome through the callback.
 */
public class WmOAuth
{
    public interface WmOAuthLoginCallback
    {
        /** authData is null whenever the login failed. */
        void onLogin(WmError error, WmAuthData authData);
    }
}
