/*
 * Posts the access-token request to the login path and parses the reply into a GetMiTokenResponse,
 * whose data holds the MiAuthTokenBean; nothing is stored locally.
 */
package com.evrenor.kidsmedia.control.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.kidsmedia.control.network.request.GetAccessTokenRequest;
import com.evrenor.kidsmedia.control.network.response.GetMiTokenResponse;

/**
 * 获取小米的认证信息任务
 */
public class GetMiTokenTask extends BaseAppTask<GetAccessTokenRequest, GetMiTokenResponse> {

    public GetMiTokenTask(GetAccessTokenRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected GetMiTokenResponse parseResponse(String s) throws Exception {
        return JSON.parseObject(s, GetMiTokenResponse.class);
    }

    @Override
    protected String getURLPath() {
        return "/mitu/storyApp/xiaomi/login";
    }

    @Override
    protected Integer getMethod() {
        // BaseAppTask maps 1 to POST, and that verb is also part of the signature.
        return 1;
    }
}
