/*
 * Receives callbacks from the WeChat SDK. Each incoming intent, whether it arrives when the
 * activity is created or when it is reused, goes to the app-wide API object with this activity as
 * the handler. A response shows a toast chosen by its error code, and then the activity closes.
 */
package com.evrenor.kidsmedia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.kidsmedia.control.application.KidsMediaApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this activity as the handler routes the SDK's parsed request or response to
        // onReq or onResp.
        KidsMediaApplication.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent() return this delivery rather than the one
        // that first started the activity.
        setIntent(intent);
        KidsMediaApplication.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogCat.i(TAG,"onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogCat.i(TAG,"onResp, code: %d, msg: %s",baseResp.errCode,baseResp.errStr);
        // Only success, user cancel and denied authorization show a toast; any other code closes
        // without a message.
        switch (baseResp.errCode){
            case BaseResp.ErrCode.ERR_OK:
                ToastUtils.toastShort("分享成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.toastShort("已取消分享");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.toastShort("分享失败");
                break;
        }
        // Runs after the switch, so the activity finishes whatever code came back.
        finish();
    }
}
