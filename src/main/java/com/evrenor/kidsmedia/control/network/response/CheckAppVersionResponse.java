package com.evrenor.kidsmedia.control.network.response;

import com.evrenor.kidsmedia.model.bean.AppVersionBean;

/**
 * Wraps the AppVersionBean payload that CheckAppVersionTask reads from the reply.
 */
public class CheckAppVersionResponse extends BaseAppResponse {

    private AppVersionBean data;

    public AppVersionBean getData() {
        return data;
    }

    public void setData(AppVersionBean data) {
        this.data = data;
    }
}
