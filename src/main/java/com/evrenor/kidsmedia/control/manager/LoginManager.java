/*
 * Runs the Xiaomi account login as a chain of callbacks. An OAuth task yields an authorization
 * code. GetMiTokenTask exchanges that code for an access token with its MAC key and algorithm.
 * MiGetPeopleInfoTask then fetches the user's profile with that token. Each step starts the next
 * from its success callback, and every failure branch ends in processLoginResult(false). Only a
 * successful profile call stores the token in UserCache and reports true.
 */
package com.evrenor.kidsmedia.control.manager;

import android.content.Context;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.kidsmedia.control.mi.MiAccountLoginTask;
import com.evrenor.kidsmedia.control.mi.MiGetPeopleInfoTask;
import com.evrenor.kidsmedia.control.network.request.GetAccessTokenRequest;
import com.evrenor.kidsmedia.control.network.response.GetMiTokenResponse;
import com.evrenor.kidsmedia.control.network.task.GetMiTokenTask;
import com.evrenor.kidsmedia.control.utils.ObjectUtils;
import com.evrenor.kidsmedia.model.bean.MiAuthTokenBean;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.xiaomi.account.openauth.XiaomiOAuthResults;

public class LoginManager {

    public interface OnLoginListener {
        void onLogin(boolean success);
    }

    private static final String LOG_TAG = LoginManager.class.getSimpleName();

    private Context context;
    /**
     * May be null; processLoginResult then only shows the failure toast.
     */
    private OnLoginListener loginListener;

    public LoginManager(Context context, OnLoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
    }

    /**
     * The outcome is reported through OnLoginListener rather than returned.
     */
    public synchronized void miLogin() {
        MiAccountLoginTask miLoginTask = new MiAccountLoginTask(context, new MiAccountLoginTask.AccountLoginListener() {
            @Override
            public void onSuccess(XiaomiOAuthResults result) {
                // 获取授权令牌
                LogCat.i(LOG_TAG, "**** Login success ****");
                // A success callback without a result still counts as a failed login.
                if (result == null) {
                    processLoginResult(false);
                } else {
                    processAuthResult(result);
                }
            }

            @Override
            public void onFail() {
                // 获取授权令牌失败
                LogCat.e(LOG_TAG, "**** Get xiaomi auth result fail ****");
                processLoginResult(false);
            }
        });
        miLoginTask.execute();
    }

    public synchronized void wechatLogin() {
    }

    private void processAuthResult(XiaomiOAuthResults results) {
        GetAccessTokenRequest request = new GetAccessTokenRequest();
        // Only the authorization code from the OAuth result goes into the token request.
        request.setCode(results.getCode());
        GetMiTokenTask getMiAccessTokenTask = new GetMiTokenTask(request, new IResponseListener() {
            @Override
            public void onTaskSuccess(BaseResponse r) {
                LogCat.i(LOG_TAG, "**** GetMiAccessTokenTask success ****");
                if (r != null) {
                    // The cast relies on GetMiTokenTask delivering a GetMiTokenResponse, whose
                    // data holds the token bean.
                    GetMiTokenResponse response = (GetMiTokenResponse) r;
                    processAccessTokenResponse(response.getData());
                } else {
                    processLoginResult(false);
                }
            }

            @Override
            public void onTaskError(String requestId, int responseCode, String responseMsg) {
                // The request id, code and message are not examined; any error ends the login as
                // failed.
                processLoginResult(false);
            }
        });
        getMiAccessTokenTask.excute(context);
    }

    private void processAccessTokenResponse(MiAuthTokenBean accessTokenBean) {
        // Guards against a missing token bean before any of its fields are read.
        if (ObjectUtils.isEmpty(accessTokenBean)) {
            LogCat.e(LOG_TAG, "**** Access token been is empty ****");
            processLoginResult(false);

        } else {
            String accessToken = accessTokenBean.getToken();
            String macKey = accessTokenBean.getMacKey();
            String macAlgorithm = accessTokenBean.getMacAlgorithm();
            long expiresIn = accessTokenBean.getExpiresIn();
            // Logs only the algorithm and expiry, keeping the token and MAC key out of the log.
            LogCat.i(LOG_TAG, "macAlgorithm: %s; expiresIn: %d", macAlgorithm, expiresIn);
            MiGetPeopleInfoTask miGetPeopleInfoTask = new MiGetPeopleInfoTask(accessToken,
                    expiresIn, macKey, macAlgorithm, new MiGetPeopleInfoTask.Handler() {
                @Override
                public void onSucceed(String userJson) {
                    LogCat.d(LOG_TAG, "MiGetPeopleInfoTask OK");
                    // The token is cached only after the profile request succeeds; the profile
                    // JSON itself is not stored here.
                    UserCache.getInstance().setToken(accessToken);
                    processLoginResult(true);
                }

                @Override
                public void onFailed() {
                    LogCat.w(LOG_TAG, "**** MiGetPeopleInfoTask Failed ****");
                    processLoginResult(false);
                }
            });
            miGetPeopleInfoTask.execute();
        }
    }

    private void processLoginResult(boolean success) {
        // The listener is notified on both outcomes; the failure toast follows it.
        if (loginListener != null) {
            loginListener.onLogin(success);
        }
        if (!success) {
            ToastUtils.toastShort("登录失败，请重试");
        }
    }
}
