// Stand-in for the Xiaomi account SDK's XiaomiOAuthFuture: the answer of a sign-in or API call.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public class XiaomiOAuthFuture<V> {

    private final V result;
    private final XMAuthericationException error;

    XiaomiOAuthFuture(V result, XMAuthericationException error) {
        this.result = result;
        this.error = error;
    }

    public V getResult() throws OperationCanceledException, IOException, XMAuthericationException {
        if (error != null) {
            throw error;
        }
        return result;
    }
}
