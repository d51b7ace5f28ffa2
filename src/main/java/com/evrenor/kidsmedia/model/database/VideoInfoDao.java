/*
 * Stores one video's metadata in Realm, keyed by id: its text, image and stream URLs, size,
 * duration and two counters. Lists and search rows read these through the plain accessors below.
 */
package com.evrenor.kidsmedia.model.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One video, shaped like SongInfoDao; size is in bytes and duration in seconds.
 */
public class VideoInfoDao extends RealmObject {
    /**
     * The same id is what is put in the "video_id" extra when playback starts, and what the user
     * adapters track when items are picked.
     */
    @PrimaryKey
    private int id;
    private String title;
    private String description;
    private String picUrl;
    private String resourceUrl;
    /**
     * Declared long because a byte count can pass the int limit of 2147483647, which is about 2.1
     * GB.
     */
    private long size;
    /**
     * Held in seconds; displays multiply by 1000L before formatting, so 95 becomes 95000 ms and is
     * passed to DateUtils.duration2Str.
     */
    private int duration;
    private int playCount;
    private int favorCount;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public String getResourceUrl() { return resourceUrl; }
    public void setResourceUrl(String resourceUrl) { this.resourceUrl = resourceUrl; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getPlayCount() { return playCount; }
    public void setPlayCount(int playCount) { this.playCount = playCount; }
    public int getFavorCount() { return favorCount; }
    public void setFavorCount(int favorCount) { this.favorCount = favorCount; }
}
