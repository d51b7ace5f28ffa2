/*
 * Paged album query filtered by type, sort order and an optional baby age. signatureParams feeds
 * both the signed string and, through the inherited toString, the string that is sent. filter
 * builds a separate three-field string with no paging.
 */
package com.evrenor.kidsmedia.control.network.request;

import com.evrenor.kidsmedia.control.utils.ObjectUtils;

public class QueryAlbumCategoryRequest extends BaseAppRequest {
    private int albumTypeId;
    private int sortType;
    /**
     * -1 means no age filter; signatureParams then omits the babyAge pair.
     */
    private int babyAge = -1;

    private int pageNow = 1;
    private int pageSize = 20;

    public int getAlbumTypeId() {
        return albumTypeId;
    }

    public void setAlbumTypeId(int albumTypeId) {
        this.albumTypeId = albumTypeId;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getBabyAge() {
        return babyAge;
    }

    public void setBabyAge(int babyAge) {
        this.babyAge = babyAge;
    }

    public int getPageNow() {
        return pageNow;
    }

    public void setPageNow(int pageNow) {
        this.pageNow = pageNow;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    /**
     * Always includes babyAge, even at -1, unlike signatureParams, and carries no paging fields.
     */
    public String filter()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(ObjectUtils.urlFormat("albumTypeId", albumTypeId));
        builder.append('&');
        builder.append(ObjectUtils.urlFormat("sortType", sortType));
        builder.append('&');
        builder.append(ObjectUtils.urlFormat("babyAge", babyAge));

        return builder.toString();
    }

    /**
     * With defaults this appends albumTypeId 0 and sortType 0, skips babyAge because it is -1, and
     * ends with pageNow 1 and pageSize 20; with babyAge 3 the age pair sits between sortType and
     * pageNow.
     */
    @Override
    public String signatureParams() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.signatureParams());
        builder.append('&');
        builder.append(ObjectUtils.urlFormat("albumTypeId", albumTypeId));
        builder.append('&');
        builder.append(ObjectUtils.urlFormat("sortType", sortType));
        if (babyAge >= 0) {
            builder.append('&');
            builder.append(ObjectUtils.urlFormat("babyAge", babyAge));
        }

        builder.append('&');
        builder.append(ObjectUtils.urlFormat("pageNow", pageNow));

        builder.append('&');
        builder.append(ObjectUtils.urlFormat("pageSize", pageSize));
        return builder.toString();
    }
}
