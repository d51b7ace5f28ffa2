/*
 * Realm model of one audio track: where to fetch it, its size and length, the album it belongs to,
 * counters, a text field and linked tags. The id primary key makes each song a single row that
 * album song lists link to. Public getters and setters forward to realmGet$ and realmSet$, which
 * Realm's proxy overrides on managed objects so access goes to the database; unmanaged songs keep
 * their values in the fields.
 */
package com.evrenor.kidsmedia.model.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.SongInfoDaoRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * One audio track; size is in bytes and duration in seconds.
 */
public class SongInfoDao extends RealmObject implements SongInfoDaoRealmProxyInterface {
    /**
     * Realm keeps one row per song id. Saving a song whose id already exists needs an update-style
     * copy, or Realm throws on the duplicate key.
     */
    @PrimaryKey
    private int id;
    private String title;
    private String description;
    /**
     * Address of the audio itself, kept apart from picUrl, which holds the picture.
     */
    private String resourceUrl;
    /**
     * A long byte count, the type FolderUtils.formatSize takes; it holds files over 2 GB, and
     * 5242880 here is 5 MB.
     */
    private long size;
    private String picUrl;
    /**
     * Whole seconds as an int; 185 shows as 3:05 (185 / 60 = 3, 185 % 60 = 5).
     */
    private int duration;
    /**
     * albumId and albumTitle are plain copies, not a link. The album row is found by matching its
     * id, so albumId 7 refers to the AlbumInfoDao with id 7.
     */
    private int albumId;
    private String albumTitle;
    private int playCount;
    private int favorCount;
    private String resourceWords;
    /**
     * Links to tag rows in the same way as the album's tags; copying a song into Realm copies the
     * tags it holds.
     */
    private RealmList<TagInfoDao> tags;

    /**
     * Each public getter and setter goes through the realmGet$/realmSet$ pair, so the same calls
     * work on a stored song and on one not yet saved.
     */
    public int getId() { return realmGet$id(); }
    public void setId(int id) { realmSet$id(id); }
    public String getTitle() { return realmGet$title(); }
    public void setTitle(String title) { realmSet$title(title); }
    public String getDescription() { return realmGet$description(); }
    public void setDescription(String description) { realmSet$description(description); }
    public String getResourceUrl() { return realmGet$resourceUrl(); }
    public void setResourceUrl(String resourceUrl) { realmSet$resourceUrl(resourceUrl); }
    public long getSize() { return realmGet$size(); }
    public void setSize(long size) { realmSet$size(size); }
    public String getPicUrl() { return realmGet$picUrl(); }
    public void setPicUrl(String picUrl) { realmSet$picUrl(picUrl); }
    public int getDuration() { return realmGet$duration(); }
    public void setDuration(int duration) { realmSet$duration(duration); }
    public int getAlbumId() { return realmGet$albumId(); }
    public void setAlbumId(int albumId) { realmSet$albumId(albumId); }
    public String getAlbumTitle() { return realmGet$albumTitle(); }
    public void setAlbumTitle(String albumTitle) { realmSet$albumTitle(albumTitle); }
    public int getPlayCount() { return realmGet$playCount(); }
    public void setPlayCount(int playCount) { realmSet$playCount(playCount); }
    public int getFavorCount() { return realmGet$favorCount(); }
    public void setFavorCount(int favorCount) { realmSet$favorCount(favorCount); }
    public String getResourceWords() { return realmGet$resourceWords(); }
    public void setResourceWords(String resourceWords) { realmSet$resourceWords(resourceWords); }
    public RealmList<TagInfoDao> getTags() { return realmGet$tags(); }
    public void setTags(RealmList<TagInfoDao> tags) { realmSet$tags(tags); }

    /**
     * The Realm proxy subclass overrides these for managed songs and leaves the fields unused; an
     * unmanaged song reads and writes the fields here.
     */
    public int realmGet$id() { return id; }
    public void realmSet$id(int value) { id = value; }
    public String realmGet$title() { return title; }
    public void realmSet$title(String value) { title = value; }
    public String realmGet$description() { return description; }
    public void realmSet$description(String value) { description = value; }
    public String realmGet$resourceUrl() { return resourceUrl; }
    public void realmSet$resourceUrl(String value) { resourceUrl = value; }
    public long realmGet$size() { return size; }
    public void realmSet$size(long value) { size = value; }
    public String realmGet$picUrl() { return picUrl; }
    public void realmSet$picUrl(String value) { picUrl = value; }
    public int realmGet$duration() { return duration; }
    public void realmSet$duration(int value) { duration = value; }
    public int realmGet$albumId() { return albumId; }
    public void realmSet$albumId(int value) { albumId = value; }
    public String realmGet$albumTitle() { return albumTitle; }
    public void realmSet$albumTitle(String value) { albumTitle = value; }
    public int realmGet$playCount() { return playCount; }
    public void realmSet$playCount(int value) { playCount = value; }
    public int realmGet$favorCount() { return favorCount; }
    public void realmSet$favorCount(int value) { favorCount = value; }
    public String realmGet$resourceWords() { return resourceWords; }
    public void realmSet$resourceWords(String value) { resourceWords = value; }
    public RealmList<TagInfoDao> realmGet$tags() { return tags; }
    public void realmSet$tags(RealmList<TagInfoDao> value) { tags = value; }
}
