/*
 * Holds one token reply: Jackson fills the three annotated JSON fields, then map() stamps the
 * local parse time.
 */
package com.bratatro.mooreader.library;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.support.ReaderUtils;

/**
 * Unknown keys are ignored; absent keys leave the strings null and expiresIn at 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OAuthTokenInfo {

    /**
     * 授權時間
     */
    String authorizationTime;

    /**
     * ACCESS TOKEN
     */
    @JsonProperty("access_token")
    String accessToken;

    /**
     * REFRESH TOKEN
     */
    @JsonProperty("refresh_token")
    String refreshToken;

    /**
     * 存活時間
     */
    @JsonProperty("expires_in")
    int expiresIn;

    /**
     * Mapper：將 JSON 轉為 OAuthTokenInfo，失敗時回傳 null
     */
    public static OAuthTokenInfo map(String jsonResult) {
        OAuthTokenInfo tokenInfo = null;

        try {
            // Any parse failure, including null or malformed input, skips the timestamp below.
            tokenInfo = new ObjectMapper().readValue(jsonResult, OAuthTokenInfo.class);
            // Set after parsing, replacing any value Jackson may have read for this field.
            tokenInfo.authorizationTime = ReaderUtils.getNowGmtIso();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tokenInfo;
    }

    /**
     * 取得授權時間
     */
    public String getAuthorizationTime() {
        return authorizationTime;
    }

    /**
     * 取得ACCESS TOKEN
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 取得REFRESH TOKEN
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * 取得存活時間
     */
    public int getExpiresIn() {
        return expiresIn;
    }
}
