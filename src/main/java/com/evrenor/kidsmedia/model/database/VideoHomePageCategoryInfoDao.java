/*
 * Persists one video home-page category in Realm: its display name, its type id, a page flag and
 * the videos listed under it. The record is keyed by videoTypeId.
 */
package com.evrenor.kidsmedia.model.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A video home row; isPage 1 also makes it a tab.
 */
public class VideoHomePageCategoryInfoDao extends RealmObject {
    private String videoType;
    /**
     * Read as a flag where 1 marks a category that is also a tab; the class itself does not
     * restrict the value.
     */
    private int isPage;
    /**
     * The key is videoTypeId, not the name, so two rows may share a title but never an id.
     */
    @PrimaryKey
    private int videoTypeId;
    private RealmList<VideoInfoDao> videoList;

    public String getVideoType() { return videoType; }
    public void setVideoType(String videoType) { this.videoType = videoType; }
    public int getIsPage() { return isPage; }
    public void setIsPage(int isPage) { this.isPage = isPage; }
    public int getVideoTypeId() { return videoTypeId; }
    public void setVideoTypeId(int videoTypeId) { this.videoTypeId = videoTypeId; }
    public RealmList<VideoInfoDao> getVideoList() { return videoList; }
    public void setVideoList(RealmList<VideoInfoDao> videoList) { this.videoList = videoList; }
}
