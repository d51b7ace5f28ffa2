/*
 * Adds the current user's token to the signed parameters; the token is read from UserCache each
 * time signatureParams runs, not at construction.
 */
package com.evrenor.kidsmedia.control.network.request;

import com.evrenor.kidsmedia.control.utils.ObjectUtils;
import com.evrenor.kidsmedia.model.cache.UserCache;

public class BaseUserRequest extends BaseAppRequest
{
    @Override
    public String signatureParams()
    {
        return super.signatureParams() + '&' + ObjectUtils.urlFormat("tokenId", UserCache.getInstance().getTokenId());
    }
}
