/*
 * Realm object that caches one page of album results. The filter string is its primary key, total
 * is the server's count, and albums links to the stored album rows. Getters and setters go through
 * the realmGet$ and realmSet$ accessors, which Realm's proxy overrides so that managed objects
 * read and write the database.
 */
package com.evrenor.kidsmedia.model.database;

import io.realm.AlbumCategoryInfoDaoRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One album page cache, keyed by the request filter (albumTypeId=..&sortType=..&babyAge=..).
 */
public class AlbumCategoryInfoDao extends RealmObject implements AlbumCategoryInfoDaoRealmProxyInterface {
    /**
     * Realm keeps one row per filter text; saving a page again with copyToRealmOrUpdate replaces
     * the row for that filter instead of adding one.
     */
    @PrimaryKey
    private String filter;
    private int total;
    /**
     * Links point at AlbumInfoDao rows keyed by id, so one album can appear in many cached pages.
     */
    private RealmList<AlbumInfoDao> albums;

    /**
     * These getters and setters work the same on managed and unmanaged objects because they never
     * touch the fields directly.
     */
    public String getFilter() { return realmGet$filter(); }
    public void setFilter(String filter) { realmSet$filter(filter); }
    public int getTotal() { return realmGet$total(); }
    public void setTotal(int total) { realmSet$total(total); }
    public RealmList<AlbumInfoDao> getAlbums() { return realmGet$albums(); }
    public void setAlbums(RealmList<AlbumInfoDao> albums) { realmSet$albums(albums); }

    public String realmGet$filter() { return filter; }
    public void realmSet$filter(String value) { filter = value; }
    public int realmGet$total() { return total; }
    public void realmSet$total(int value) { total = value; }
    public RealmList<AlbumInfoDao> realmGet$albums() { return albums; }
    public void realmSet$albums(RealmList<AlbumInfoDao> value) { albums = value; }
}
