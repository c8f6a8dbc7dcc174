/*
 * Runs NaverLoginDialog under Robolectric against NaverServer instances on loopback. Each test
 * shows the dialog through NaverLoginExample.show, acts as the browser with follow and redirect,
 * and then runs the main looper with outcome.await until the callback has come. A success ends
 * with the user id and the tokens. Every failure must call back exactly once, after the dialog is
 * gone. JUnit makes a new instance for each test, so outcome starts empty each time.
 */
package com.valdaria.weme.oauth;

import static com.valdaria.weme.oauth.NaverLoginExample.REDIRECT_URI;
import static com.valdaria.weme.oauth.NaverLoginExample.follow;
import static com.valdaria.weme.oauth.NaverLoginExample.pointAt;
import static com.valdaria.weme.oauth.NaverLoginExample.redirect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import naverstub.NaverServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NaverLoginDialogTest {
    private NaverServer server;
    private final NaverLoginExample.Outcome outcome = new NaverLoginExample.Outcome();

    @Before
    public void startServer() throws Exception {
        server = new NaverServer("naver-user-1");
        // pointAt sets JVM-wide system properties, and tests that point them elsewhere leave them
        // changed. Resetting them here before every test keeps one test from leaking into the
        // next.
        pointAt(server.url(), server.url());
    }

    @After
    public void stopServer() {
        // Servers that a test starts itself are stopped in that test's own finally block.
        server.stop();
    }

    private String authorizePage(NaverLoginDialog dialog) {
        // Robolectric's shadow gives the last URL the dialog's web view loaded, which is the
        // authorize page, so this needs the dialog already shown.
        return shadowOf(dialog.webView).getLastLoadedUrl();
    }

    private String state(NaverLoginDialog dialog) {
        // The state that the dialog put into the authorize URL. Tests send it back unchanged to
        // pass the state check, or with a prefix to fail it.
        return Uri.parse(authorizePage(dialog)).getQueryParameter("state");
    }

    /**
     * The error text is compared as a whole string. showing was recorded at callback time, so
     * false means the dialog was dismissed before the caller heard.
     */
    private void assertFailedOnceAfterDismiss() {
        assertEquals(1, outcome.calls);
        assertFalse(outcome.showing);
        assertEquals("OAuthLoginView: error 268435457", outcome.error.toString());
        assertNull(outcome.authData);
    }

    @Test
    public void loginEndsWithTheUserIdAndTheTokens() throws Exception {
        NaverLoginDialog dialog = NaverLoginExample.show(outcome);
        // follow reads the authorize page's Location header without following it. The web view
        // client then gets that URL, and true means the dialog took over the redirect.
        assertTrue(redirect(dialog, follow(authorizePage(dialog))));
        // await gives up after 500 rounds of 10 ms, so a missing callback shows up as calls being
        // 0.
        outcome.await();

        assertEquals(1, outcome.calls);
        assertFalse(outcome.showing);
        assertEquals("OAuthLoginView: success", outcome.error.toString());
        // "touchfighter" is the client id that NaverLoginExample.show passes to the dialog.
        assertTrue(outcome.authData.toString().startsWith("naver user naver-user-1 of client touchfighter: access token "));
    }

    @Test
    public void anotherStateEndsAtOnce() {
        NaverLoginDialog dialog = NaverLoginExample.show(outcome);
        // The mismatched state fails inside shouldOverrideUrlLoading itself, so the assertions run
        // without await.
        assertTrue(redirect(dialog, REDIRECT_URI + "?code=abc&state=other" + state(dialog)));

        assertFailedOnceAfterDismiss();
    }

    @Test
    public void aRedirectWithoutACodeFails() throws Exception {
        NaverLoginDialog dialog = NaverLoginExample.show(outcome);
        // The state is right but there is no code parameter.
        redirect(dialog, REDIRECT_URI + "?state=" + state(dialog));
        outcome.await();

        assertFailedOnceAfterDismiss();
    }

    @Test
    public void aTokenErrorFails() throws Exception {
        NaverLoginDialog dialog = NaverLoginExample.show(outcome);
        // This code was not taken from the authorize page's redirect.
        redirect(dialog, REDIRECT_URI + "?code=never-issued&state=" + state(dialog));
        outcome.await();

        assertFailedOnceAfterDismiss();
    }

    @Test
    public void aTokenAnswerWithoutTheRefreshTokenFails() throws Exception {
        // Port 0 lets the system pick a free port. The handler answers 200 with an access token
        // and an expiry but no refresh token.
        HttpServer broken = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        broken.createContext("/oauth2.0/token", exchange -> {
            byte[] body = "{\"access_token\":\"a\",\"expires_in\":\"3600\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        broken.start();
        try {
            // pointAt appends the paths, so the base needs its trailing slash. Only token requests
            // go to the broken server; user-id requests still go to server.
            pointAt("http://localhost:" + broken.getAddress().getPort() + "/", server.url());
            NaverLoginDialog dialog = NaverLoginExample.show(outcome);
            redirect(dialog, REDIRECT_URI + "?code=abc&state=" + state(dialog));
            outcome.await();
        } finally {
            broken.stop(0);
        }

        assertFailedOnceAfterDismiss();
    }

    @Test
    public void aUserIdAnswerForAnUnknownTokenFails() throws Exception {
        // The tokens come from server, but user-id requests go to this second server, so it is
        // asked about a token it never issued.
        NaverServer other = new NaverServer("naver-user-2");
        try {
            pointAt(server.url(), other.url());
            NaverLoginDialog dialog = NaverLoginExample.show(outcome);
            redirect(dialog, follow(authorizePage(dialog)));
            outcome.await();
        } finally {
            other.stop();
        }

        assertFailedOnceAfterDismiss();
    }
}
