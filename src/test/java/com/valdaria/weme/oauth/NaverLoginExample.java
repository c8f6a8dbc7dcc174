package com.valdaria.weme.oauth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valdaria.weme.WmAuthData;
import com.valdaria.weme.WmError;
import com.valdaria.weme.WmOAuth;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import naverstub.NaverServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: a Naver login through NaverLoginDialog against the Naver stand-in server on loopback.
 * It shows the dialog from an activity, plays the browser's part, waits and prints the outcome.
 *
 * mvn -q test -Dtest=NaverLoginExample
 */
@RunWith(RobolectricTestRunner.class)
public class NaverLoginExample {
    static final String REDIRECT_URI = "http://localhost/naver-callback";

    @Test
    public void login() throws Exception {
        NaverServer server = new NaverServer("naver-user-1");
        try {
            pointAt(server.url(), server.url());
            Outcome outcome = new Outcome();
            NaverLoginDialog dialog = show(outcome);
            redirect(dialog, follow(shadowOf(dialog.webView).getLastLoadedUrl()));
            outcome.await();
            System.out.println("WmError: " + outcome.error);
            System.out.println("WmAuthData: " + outcome.authData);
        } finally {
            server.stop();
        }
    }

    /** Points the dialog's two Naver addresses at servers on this machine. */
    static void pointAt(String oauthServer, String userIdServer) {
        System.setProperty("naver.oauth.url", oauthServer + "oauth2.0/");
        System.setProperty("naver.userid.url", userIdServer + "nidlogin/nid/getHashId_v2.xml?");
    }

    /** The caller's callback: it keeps what it was called with, and whether the dialog still showed. */
    static class Outcome implements WmOAuth.WmOAuthLoginCallback {
        NaverLoginDialog dialog;
        WmError error;
        WmAuthData authData;
        boolean showing;
        int calls;

        @Override
        public void onLogin(WmError error, WmAuthData authData) {
            this.error = error;
            this.authData = authData;
            this.showing = dialog.isShowing();
            calls++;
        }

        /** Runs the UI thread until the callback has come, for five seconds at the most. */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && calls == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    static NaverLoginDialog show(Outcome outcome) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        outcome.dialog = new NaverLoginDialog(activity, "touchfighter", "touchfighter-secret", REDIRECT_URI, outcome);
        outcome.dialog.show();
        return outcome.dialog;
    }

    /** The browser's part: where the page at this address redirects to. */
    static String follow(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        try {
            return connection.getHeaderField("Location");
        } finally {
            connection.disconnect();
        }
    }

    /** The browser's part: the web view is about to load this address. */
    static boolean redirect(NaverLoginDialog dialog, String url) {
        return shadowOf(dialog.webView).getWebViewClient().shouldOverrideUrlLoading(dialog.webView, url);
    }
}
