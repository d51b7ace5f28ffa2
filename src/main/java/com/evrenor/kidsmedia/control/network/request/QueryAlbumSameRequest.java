/*
 * App request keyed by one album id; the id is appended after the base pairs in the signed text
 * and can be read back with getAlbumId.
 */
package com.evrenor.kidsmedia.control.network.request;

import com.evrenor.kidsmedia.control.utils.ObjectUtils;

public class QueryAlbumSameRequest extends BaseAppRequest
{
    private int albumId;

    public QueryAlbumSameRequest(int albumId)
    {
        this.albumId = albumId;
    }

    public int getAlbumId() {
        return albumId;
    }

    @Override
    public String signatureParams()
    {
        return super.signatureParams() + '&' + ObjectUtils.urlFormat("albumId", albumId);
    }
}
