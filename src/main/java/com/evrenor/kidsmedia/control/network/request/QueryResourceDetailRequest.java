/*
 * Looks up one resource by id and type, both appended after the base pairs in signatureParams; the
 * no-argument constructor leaves both at 0 until the setters run.
 */
package com.evrenor.kidsmedia.control.network.request;

import com.evrenor.kidsmedia.control.utils.ObjectUtils;

public class QueryResourceDetailRequest extends BaseAppRequest
{
    private int resourceId;
    private int resourceType;

    public QueryResourceDetailRequest()
    {
    }

    public QueryResourceDetailRequest(int resourceId, int resourceType)
    {
        this.resourceId = resourceId;
        this.resourceType = resourceType;
    }

    public void setResourceId(int resourceId)
    {
        this.resourceId = resourceId;
    }

    public void setResourceType(int resourceType)
    {
        this.resourceType = resourceType;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    /**
     * The signed string depends on order: resourceId comes before resourceType.
     */
    @Override
    public String signatureParams()
    {
        return super.signatureParams() + '&' + ObjectUtils.urlFormat("resourceId", resourceId) + '&' + ObjectUtils.urlFormat("resourceType", resourceType);
    }
}
