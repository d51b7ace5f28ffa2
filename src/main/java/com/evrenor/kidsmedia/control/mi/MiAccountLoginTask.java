/*
 * Background task that runs the Xiaomi OAuth authorization-code flow and reports the outcome on
 * the UI thread. doInBackground calls getAccessCode, which blocks on the SDK future and stores any
 * caught failure in the e field. onPostExecute then calls onFail when the result is null or an
 * exception was stored, and onSuccess otherwise. The context must be an Activity, because it is
 * cast for both the finishing check and the authorization call.
 */
package com.evrenor.kidsmedia.control.mi;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.renvelia.androidbase.utils.LogCat;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;

public class MiAccountLoginTask extends AsyncTask<Void, Void, XiaomiOAuthResults> {

    private static final String LOG_TAG = MiAccountLoginTask.class.getSimpleName();

    // Xiaomi open platform app id
    private static final long MI_APP_ID = 0L;

    private static final int[] SCOPE_ARRAY = new int[] {3, 1};

    private AccountLoginListener accountLoginListener;
    private Context context;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private Exception e;

    public interface AccountLoginListener {
        void onSuccess(XiaomiOAuthResults results);
        void onFail();
    }

    public MiAccountLoginTask(Context context, AccountLoginListener accountLoginListener) {
        this.context = context;
        this.accountLoginListener = accountLoginListener;
    }

    @Override
    protected XiaomiOAuthResults doInBackground(Void... voids) {
        return getAccessCode();
    }

    @Override
    protected void onPostExecute(XiaomiOAuthResults xiaomiOAuthResults) {
        if (xiaomiOAuthResults == null || e != null) {
            LogCat.e(LOG_TAG, "Account Login Failure");
            if (e != null) {
                e.printStackTrace();
            }
            if (accountLoginListener != null) {
                accountLoginListener.onFail();
            }
        }
        else if (accountLoginListener != null) {
            accountLoginListener.onSuccess(xiaomiOAuthResults);
        }

    }

    private XiaomiOAuthResults getAccessCode() {
        // A finishing Activity yields null, which onPostExecute reports as a failure.
        if (((Activity)context).isFinishing()) return null;
        XiaomiOAuthResults result = null;
        XiaomiOAuthFuture<XiaomiOAuthResults> future;
        future = new XiaomiOAuthorize()
                .setSkipConfirm(true).setAppId(MI_APP_ID)
                .setRedirectUrl("http://account.example/login")
                .setKeepCookies(true)
                .setScope(SCOPE_ARRAY).startGetOAuthCode((Activity)context);
        try {
            // getResult blocks this background thread until authorization finishes. Each caught
            // exception is stored and leaves result null.
            result = future.getResult();
        } catch (IOException e) {
            this.e = e;
        } catch (OperationCanceledException e) {
            this.e = e;
        } catch (XMAuthericationException e) {
            this.e = e;
        }

        return result;
    }
}
