/*
 * Plain data holder for the token reply to a Xiaomi sign-in. It carries the token, a MAC key, the
 * MAC algorithm's name and an expiry value, filled through the setters and read through the
 * getters, with no logic of its own.
 */
package com.evrenor.kidsmedia.model.bean;

/**
 * The access token the server hands back for a Xiaomi sign-in code.
 */
public class MiAuthTokenBean {
    private String token;
    private String macKey;
    private String macAlgorithm;
    private long expiresIn;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMacKey() {
        return macKey;
    }

    public void setMacKey(String macKey) {
        this.macKey = macKey;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }

    public void setMacAlgorithm(String macAlgorithm) {
        this.macAlgorithm = macAlgorithm;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }
}
