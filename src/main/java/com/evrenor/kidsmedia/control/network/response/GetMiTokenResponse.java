/*
 * Response body whose data payload is read into a MiAuthTokenBean, next to the inherited response
 * fields.
 */
package com.evrenor.kidsmedia.control.network.response;

import com.evrenor.kidsmedia.model.bean.MiAuthTokenBean;

public class GetMiTokenResponse extends BaseAppResponse {

    private MiAuthTokenBean data;

    public MiAuthTokenBean getData() {
        return data;
    }

    public void setData(MiAuthTokenBean data) {
        this.data = data;
    }
}
