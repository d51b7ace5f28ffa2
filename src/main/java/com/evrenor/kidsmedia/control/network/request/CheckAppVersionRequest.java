/*
 * App request that asks about a newer build, sending the installed versionCode as one extra signed
 * pair after the base pairs.
 */
package com.evrenor.kidsmedia.control.network.request;

import com.evrenor.kidsmedia.control.utils.ObjectUtils;

public class CheckAppVersionRequest extends BaseAppRequest
{
    private int versionCode;

    public CheckAppVersionRequest(int versionCode)
    {
        this.versionCode = versionCode;
    }

    @Override
    public String signatureParams()
    {
        return super.signatureParams() + '&' + ObjectUtils.urlFormat("versionCode", versionCode);
    }
}
