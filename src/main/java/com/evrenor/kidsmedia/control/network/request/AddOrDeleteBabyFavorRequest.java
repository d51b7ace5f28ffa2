/*
 * Request that adds a resource to, or removes it from, the favourites of the signed-in user. Its
 * signature text carries the resource id and type after the base request's pairs.
 */
package com.evrenor.kidsmedia.control.network.request;

import com.evrenor.kidsmedia.control.utils.ObjectUtils;

public class AddOrDeleteBabyFavorRequest extends BaseUserRequest
{
    /**
     * Not sent: it picks the method, POST to add and DELETE to remove.
     */
    private boolean add;
    private int resourceId;
    private int resourceType;

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public String signatureParams()
    {
        // The pairs follow the parent's pairs in a fixed order, joined with '&'. The add flag is
        // not among them, so an add and a delete of the same resource sign the same text.
        return super.signatureParams()
                + '&' + ObjectUtils.urlFormat("resourceId", resourceId)
                + '&' + ObjectUtils.urlFormat("resourceType", resourceType);
    }
}
