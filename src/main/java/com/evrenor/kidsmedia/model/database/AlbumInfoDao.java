/*
 * Realm model of an audio album with its counters and three link lists: its songs, its tags and
 * the albums recommended with it. The id primary key makes each album one shared row that home
 * rows, cached pages and other albums' recommends all point at. Public getters and setters hand
 * off to realmGet$ and realmSet$, the accessor pair that Realm's proxy overrides on managed
 * objects so reads and writes reach the database; unmanaged instances just use the fields.
 */
package com.evrenor.kidsmedia.model.database;

import io.realm.AlbumInfoDaoRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An audio album as the server sends it. songs, tags and recommends link to stored objects.
 */
public class AlbumInfoDao extends RealmObject implements AlbumInfoDaoRealmProxyInterface {
    /**
     * Realm keeps one row per album id. A second object with the same id must be saved as an
     * update, for example with copyToRealmOrUpdate, or the insert throws.
     */
    @PrimaryKey
    private int id;
    private String title;
    private String description;
    private String picUrl;
    /**
     * Kept as text exactly as sent; no number is derived from it here.
     */
    private String age;
    /**
     * categoryId and categoryName are copied values, not a link to a category object, so they only
     * change when the album is saved again.
     */
    private int categoryId;
    private String categoryName;
    /**
     * The counters are plain ints stored as received; nothing in this class updates them.
     */
    private int playCount;
    private int favorCount;
    /**
     * A stored number that is not derived from songs, so it can differ from songs.size() when only
     * part of the track list is held.
     */
    private int resourceCount;
    /**
     * When an album is copied into Realm, the SongInfoDao objects in this list are copied with it
     * and matched by their id primary key.
     */
    private RealmList<SongInfoDao> songs;
    private RealmList<TagInfoDao> tags;
    /**
     * Links to the same type, so albums can point at each other (A recommends B and B recommends
     * A). Code that walks or copies these links cannot assume a tree.
     */
    private RealmList<AlbumInfoDao> recommends;

    /**
     * Every public getter and setter routes through the realmGet$/realmSet$ pair below, so the
     * same calls work on stored and detached albums.
     */
    public int getId() { return realmGet$id(); }
    public void setId(int id) { realmSet$id(id); }
    public String getTitle() { return realmGet$title(); }
    public void setTitle(String title) { realmSet$title(title); }
    public String getDescription() { return realmGet$description(); }
    public void setDescription(String description) { realmSet$description(description); }
    public String getPicUrl() { return realmGet$picUrl(); }
    public void setPicUrl(String picUrl) { realmSet$picUrl(picUrl); }
    public String getAge() { return realmGet$age(); }
    public void setAge(String age) { realmSet$age(age); }
    public int getCategoryId() { return realmGet$categoryId(); }
    public void setCategoryId(int categoryId) { realmSet$categoryId(categoryId); }
    public String getCategoryName() { return realmGet$categoryName(); }
    public void setCategoryName(String categoryName) { realmSet$categoryName(categoryName); }
    public int getPlayCount() { return realmGet$playCount(); }
    public void setPlayCount(int playCount) { realmSet$playCount(playCount); }
    public int getFavorCount() { return realmGet$favorCount(); }
    public void setFavorCount(int favorCount) { realmSet$favorCount(favorCount); }
    public int getResourceCount() { return realmGet$resourceCount(); }
    public void setResourceCount(int resourceCount) { realmSet$resourceCount(resourceCount); }
    public RealmList<SongInfoDao> getSongs() { return realmGet$songs(); }
    public void setSongs(RealmList<SongInfoDao> songs) { realmSet$songs(songs); }
    public RealmList<TagInfoDao> getTags() { return realmGet$tags(); }
    public void setTags(RealmList<TagInfoDao> tags) { realmSet$tags(tags); }
    public RealmList<AlbumInfoDao> getRecommends() { return realmGet$recommends(); }
    public void setRecommends(RealmList<AlbumInfoDao> recommends) { realmSet$recommends(recommends); }

    /**
     * The Realm proxy subclass overrides these for managed albums, leaving the fields unused; for
     * unmanaged albums they read and write the fields directly.
     */
    public int realmGet$id() { return id; }
    public void realmSet$id(int value) { id = value; }
    public String realmGet$title() { return title; }
    public void realmSet$title(String value) { title = value; }
    public String realmGet$description() { return description; }
    public void realmSet$description(String value) { description = value; }
    public String realmGet$picUrl() { return picUrl; }
    public void realmSet$picUrl(String value) { picUrl = value; }
    public String realmGet$age() { return age; }
    public void realmSet$age(String value) { age = value; }
    public int realmGet$categoryId() { return categoryId; }
    public void realmSet$categoryId(int value) { categoryId = value; }
    public String realmGet$categoryName() { return categoryName; }
    public void realmSet$categoryName(String value) { categoryName = value; }
    public int realmGet$playCount() { return playCount; }
    public void realmSet$playCount(int value) { playCount = value; }
    public int realmGet$favorCount() { return favorCount; }
    public void realmSet$favorCount(int value) { favorCount = value; }
    public int realmGet$resourceCount() { return resourceCount; }
    public void realmSet$resourceCount(int value) { resourceCount = value; }
    public RealmList<SongInfoDao> realmGet$songs() { return songs; }
    public void realmSet$songs(RealmList<SongInfoDao> value) { songs = value; }
    public RealmList<TagInfoDao> realmGet$tags() { return tags; }
    public void realmSet$tags(RealmList<TagInfoDao> value) { tags = value; }
    public RealmList<AlbumInfoDao> realmGet$recommends() { return recommends; }
    public void realmSet$recommends(RealmList<AlbumInfoDao> value) { recommends = value; }
}
