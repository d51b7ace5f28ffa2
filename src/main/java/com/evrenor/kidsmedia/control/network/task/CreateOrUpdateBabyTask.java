/*
 * Sends the baby information as a signed POST and parses the reply into the common BaseAppResponse
 * fields only; nothing is stored locally.
 */
package com.evrenor.kidsmedia.control.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.kidsmedia.control.network.request.CreateOrUpdateBabyRequest;
import com.evrenor.kidsmedia.control.network.response.BaseAppResponse;

/**
 * 创建宝宝信息接口请求
 */
public class CreateOrUpdateBabyTask extends BaseAppTask<CreateOrUpdateBabyRequest, BaseAppResponse> {

    public CreateOrUpdateBabyTask(CreateOrUpdateBabyRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected BaseAppResponse parseResponse(String s) throws Exception {
        return JSON.parseObject(s, BaseAppResponse.class);
    }

    @Override
    protected String getURLPath() {
        return "/mitu/storyApp/user/babyInfo";
    }

    @Override
    protected Integer getMethod() {
        // BaseAppTask maps 1 to POST, and that verb is also part of the signature.
        return 1;
    }
}
