/*
 * Requests an album's resources in a single page: pageNow is fixed at 1 and pageSize at 10000,
 * both final with no setters, so only albumId varies between requests.
 */
package com.evrenor.kidsmedia.control.network.request;

import com.evrenor.kidsmedia.control.utils.ObjectUtils;

public class QueryAlbumResourceListRequest extends BaseAppRequest
{
    private int          albumId;
    private final int    pageNow  = 1;
    private final int    pageSize = 10000;

    /**
     * albumId stays 0 until setAlbumId is called.
     */
    public QueryAlbumResourceListRequest()
    {
    }

    public QueryAlbumResourceListRequest(int albumId)
    {
        this.albumId = albumId;
    }

    public void setAlbumId(int albumId)
    {
        this.albumId = albumId;
    }

    public int getAlbumId() {
        return albumId;
    }

    @Override
    public String signatureParams()
    {
        return super.signatureParams() 
                + '&' + ObjectUtils.urlFormat("albumId", albumId) 
                + '&' + ObjectUtils.urlFormat("pageNow", pageNow) 
                + '&' + ObjectUtils.urlFormat("pageSize", pageSize);
    }
}
