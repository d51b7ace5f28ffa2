/*
 * Sends an authorization code in the JSON body built by formatData; the code is not among the
 * signed parameters, and no user token is added.
 */
package com.evrenor.kidsmedia.control.network.request;

import com.alibaba.fastjson.JSONObject;

public class GetAccessTokenRequest extends BaseAppRequest
{
    private String code;

    public void setCode(String code)
    {
        this.code = code;
    }

    @Override
    public String formatData() {
        JSONObject jsonObject = new JSONObject(1);
        jsonObject.put("code", code);
        data = jsonObject.toJSONString();
        return data;
    }

}
