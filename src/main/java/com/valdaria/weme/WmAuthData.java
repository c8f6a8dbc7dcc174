/*
 * Holds the result of a completed login as immutable strings: the platform, the user's id, the
 * access and refresh tokens, their expiry, and the client id and secret they belong to.
 */
package com.valdaria.weme;

/**
 * What a login leaves: the platform's user id and tokens, and the client that they were issued to.
 */
public class WmAuthData
{
    private final String platform;
    private final String accessToken;
    private final String userId;
    private final String refreshToken;
    private final String expiresIn;
    private final String clientId;
    private final String clientSecret;

    /**
     * Private, so each instance comes from a factory that fixes the platform name.
     */
    private WmAuthData(String platform, String accessToken, String userId, String refreshToken, String expiresIn,
                       String clientId, String clientSecret)
    {
        this.platform = platform;
        this.accessToken = accessToken;
        this.userId = userId;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * Builds the record for the platform "naver"; every other field is stored as given, nulls
     * included.
     */
    public static WmAuthData createNaverAuthData(String accessToken, String userId, String refreshToken, String expiresIn,
                                                 String clientId, String clientSecret)
    {
        return new WmAuthData("naver", accessToken, userId, refreshToken, expiresIn, clientId, clientSecret);
    }

    @Override
    public String toString()
    {
        // Renders every field except the client secret.
        return this.platform + " user " + this.userId + " of client " + this.clientId + ": access token " + this.accessToken
                + ", refresh token " + this.refreshToken + ", expires in " + this.expiresIn;
    }
}
