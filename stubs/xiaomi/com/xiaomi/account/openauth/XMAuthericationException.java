// Stand-in for the Xiaomi account SDK's XMAuthericationException (com.xiaomi.account.openauth): a refused sign-in or API call.
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {

    public XMAuthericationException(String message) {
        super(message);
    }
}
