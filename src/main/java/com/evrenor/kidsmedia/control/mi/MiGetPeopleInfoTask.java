/*
 * Background task that calls the /user/profile open API with an existing access token and MAC
 * credentials and returns the raw response string. doInBackground runs getPeopleInfo, which blocks
 * on the SDK future. onPostExecute passes a non-null response to onSucceed and calls onFailed
 * otherwise. The handler is invoked without a null check, so the constructor must receive one.
 */
package com.evrenor.kidsmedia.control.mi;

import android.accounts.OperationCanceledException;
import android.os.AsyncTask;

import com.evrenor.kidsmedia.control.application.KidsMediaApplication;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;

public class MiGetPeopleInfoTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = MiGetPeopleInfoTask.class.getSimpleName();

    // Xiaomi open platform app id
    private static final long MI_APP_ID = 0L;

    private String mAccessToken;
    private long mExpiresIn;
    private String mMacKey;
    private String mMacAlgorithm;
    /**
     * This is the callback interface declared below, not android.os.Handler.
     */
    private MiGetPeopleInfoTask.Handler mHandler;

    private Exception e;

    public interface Handler {
        void onSucceed(String people);
        void onFailed();
    }

    public MiGetPeopleInfoTask(String accessToken, long expiresIn, String macKey, String macAlgorithm,
                               MiGetPeopleInfoTask.Handler handler) {
        mAccessToken = accessToken;
        mExpiresIn = expiresIn;
        mMacKey = macKey;
        mMacAlgorithm = macAlgorithm;
        mHandler = handler;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return getPeopleInfo(mAccessToken, mMacKey, mMacAlgorithm);
    }

    @Override
    protected void onPostExecute(String people) {
        if (people != null) {
            mHandler.onSucceed(people);
        } else {
            mHandler.onFailed();
        }
    }

    private String getPeopleInfo(String accessToken, String macKey, String macAlgorithm) {
        String person = null;
        XiaomiOAuthorize oAuthorize = new XiaomiOAuthorize();
        XiaomiOAuthFuture<String> future = oAuthorize.callOpenApi(KidsMediaApplication.getApplication(),
                MI_APP_ID, "/user/profile", accessToken, macKey, macAlgorithm);
        try {
            // Blocks until the API call returns. An IOException, an authentication error or a
            // cancellation is stored in e and leaves person null, which onPostExecute treats as
            // failure.
            person = future.getResult();
        } catch (IOException e) {
            this.e = e;
        } catch (XMAuthericationException e) {
            this.e = e;
        } catch (OperationCanceledException e) {
            this.e = e;
        }

        return person;
    }
}
