/*
 * Caches one page of video results as a Realm object. The request filter string is its primary
 * key, and it also holds a total count and the fetched videos.
 */
package com.evrenor.kidsmedia.model.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One video page cache, keyed by the request filter (videoTypeId=..&sortType=..&babyAge=..).
 */
public class VideoCategoryInfoDao extends RealmObject {
    /**
     * As the primary key, the filter must be unique; saving another object with the same filter
     * string targets the same record.
     */
    @PrimaryKey
    private String filter;
    private int total;
    private RealmList<VideoInfoDao> videos;

    public String getFilter() { return filter; }
    public void setFilter(String filter) { this.filter = filter; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public RealmList<VideoInfoDao> getVideos() { return videos; }
    public void setVideos(RealmList<VideoInfoDao> videos) { this.videos = videos; }
}
