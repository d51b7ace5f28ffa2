// Stand-in for the Xiaomi account SDK's XiaomiOAuthResults: the outcome of a sign-in.
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {

    private final String code;

    XiaomiOAuthResults(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
