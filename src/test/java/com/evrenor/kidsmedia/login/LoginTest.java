/*
 * Starts LoginActivity on its own, taps btn_xiaomi and checks both outcomes of exchanging the
 * sign-in code. On success, MainActivity is started and UserCache holds a non-empty token. When
 * the OAuth result's getCode is shadowed to return a code the server refuses, a failure toast
 * appears, nothing is started, the screen stays open and the token remains null.
 */
package com.evrenor.kidsmedia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.TestHost;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.evrenor.kidsmedia.view.entry.LoginActivity;
import com.evrenor.kidsmedia.view.main.MainActivity;
import com.xiaomi.account.openauth.XiaomiOAuthResults;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.finish();
    }

    private Activity clickXiaomi() {
        // setup() takes the activity through create, start and resume, so its button is live when
        // clicked.
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(TestHost.app(), LoginActivity.class)).setup().get();
        login.findViewById(R.id.btn_xiaomi).performClick();
        return login;
    }

    @Test
    public void xiaomiLoginStoresTheTokenAndOpensMain() throws Exception {
        Activity login = clickXiaomi();
        // peek leaves the started intent in the queue, so the assertion below can still take it
        // with getNextStartedActivity.
        TestHost.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserCache.getInstance().getToken().isEmpty());
    }

    /** The sign-in service hands back a code the server no longer accepts. */
    @Implements(XiaomiOAuthResults.class)
    public static class ShadowExpiredCode {
        @Implementation
        public String getCode() {
            return "expired-code";
        }
    }

    @Test
    @Config(shadows = ShadowExpiredCode.class, instrumentedPackages = "com.xiaomi.account.openauth")
    public void refusedExchangeStaysOnTheLoginScreen() throws Exception {
        Activity login = clickXiaomi();
        TestHost.waitUntil(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // After a refused exchange, the token must be null, not just empty.
        assertNull(UserCache.getInstance().getToken());
    }
}
