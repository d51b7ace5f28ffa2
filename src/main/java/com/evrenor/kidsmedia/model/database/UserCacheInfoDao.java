/*
 * Holds one cached collection of media as Realm-persisted fields. The pair of cacheType and
 * resourceType identifies it, and it carries three typed lists. The lists have getters but no
 * setters, so a list is reached and changed only through its getter.
 */
package com.evrenor.kidsmedia.model.database;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * The downloaded (cacheType 1), favourite (2) or recent (3) items of one resourceType
 * (1 video, 2 album, 3 song), newest first; one per pair.
 */
public class UserCacheInfoDao extends RealmObject {
    private int cacheType;
    private int resourceType;
    private RealmList<AlbumInfoDao> albumInfoDaos;
    private RealmList<SongInfoDao> songInfoDaos;
    private RealmList<VideoInfoDao> videoInfoDaos;

    public int getCacheType() { return cacheType; }
    public void setCacheType(int cacheType) { this.cacheType = cacheType; }
    public int getResourceType() { return resourceType; }
    public void setResourceType(int resourceType) { this.resourceType = resourceType; }
    public RealmList<AlbumInfoDao> getAlbumInfoDaos() { return albumInfoDaos; }
    public RealmList<SongInfoDao> getSongInfoDaos() { return songInfoDaos; }
    public RealmList<VideoInfoDao> getVideoInfoDaos() { return videoInfoDaos; }
}
