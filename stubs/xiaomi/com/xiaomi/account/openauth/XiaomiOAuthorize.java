// Stand-in for the Xiaomi account SDK's XiaomiOAuthorize: a plain sign-in that hands back a fresh code
// ("mi-code-" + UUID) and a profile made from the call's arguments.
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/** The sign-in settings change nothing here. */
public class XiaomiOAuthorize {

    public XiaomiOAuthorize setAppId(long appId) {
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        return this;
    }

    public XiaomiOAuthorize setSkipConfirm(boolean skipConfirm) {
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        return new XiaomiOAuthFuture<>(new XiaomiOAuthResults("mi-code-" + UUID.randomUUID()), null);
    }

    /** Answers the profile of the token's user; a call without a token is refused. */
    public XiaomiOAuthFuture<String> callOpenApi(Context context, long appId, String path, String accessToken,
                                                 String macKey, String macAlgorithm) {
        if (TextUtils.isEmpty(accessToken)) {
            return new XiaomiOAuthFuture<>(null, new XMAuthericationException("no access token"));
        }
        String userId = Integer.toHexString(accessToken.hashCode());
        return new XiaomiOAuthFuture<>(new JSONObject()
                .fluentPut("appId", appId).fluentPut("path", path)
                .fluentPut("userId", userId).fluentPut("nickname", "Mi " + userId).toJSONString(), null);
    }
}
