/*
 * Fetches app version information with a signed GET and uses fastjson to parse the whole reply
 * into a CheckAppVersionResponse; nothing is stored locally.
 */
package com.evrenor.kidsmedia.control.network.task;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.kidsmedia.control.network.request.CheckAppVersionRequest;
import com.evrenor.kidsmedia.control.network.response.CheckAppVersionResponse;

public class CheckAppVersionTask extends BaseAppTask<CheckAppVersionRequest, CheckAppVersionResponse> {

    public CheckAppVersionTask(CheckAppVersionRequest request, IResponseListener listener) {
        super(request, listener);
    }

    @Override
    protected CheckAppVersionResponse parseResponse(String s) throws Exception {
        return JSON.parseObject(s, CheckAppVersionResponse.class);
    }

    @Override
    protected String getURLPath() {
        return "/mitu/storyApp/app/appInfo";
    }

    @Override
    protected Integer getMethod() {
        // BaseAppTask maps 0 to GET, and that verb is also part of the signature.
        return 0;
    }
}
