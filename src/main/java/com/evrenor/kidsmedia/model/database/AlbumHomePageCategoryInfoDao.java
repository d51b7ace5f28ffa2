/*
 * Realm object for one row of the audio home page. It holds a type name, the isPage flag, the type
 * id as primary key and a linked list of the albums shown in the row. The public getters and
 * setters hand off to realmGet$ and realmSet$, so a managed proxy can send them to the database.
 */
package com.evrenor.kidsmedia.model.database;

import io.realm.AlbumHomePageCategoryInfoDaoRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An audio home row; isPage 1 also makes it a tab.
 */
public class AlbumHomePageCategoryInfoDao extends RealmObject implements AlbumHomePageCategoryInfoDaoRealmProxyInterface {
    private String albumType;
    private int isPage;
    /**
     * Realm allows at most one row per albumTypeId. Inserting a second row with the same id fails
     * unless it is saved as an update, which replaces the row's fields.
     */
    @PrimaryKey
    private int albumTypeId;
    /**
     * Each entry is a link to an AlbumInfoDao row, so a change to an album shows in every home row
     * that lists it.
     */
    private RealmList<AlbumInfoDao> albumList;

    public String getAlbumType() { return realmGet$albumType(); }
    public void setAlbumType(String albumType) { realmSet$albumType(albumType); }
    public int getIsPage() { return realmGet$isPage(); }
    public void setIsPage(int isPage) { realmSet$isPage(isPage); }
    public int getAlbumTypeId() { return realmGet$albumTypeId(); }
    public void setAlbumTypeId(int albumTypeId) { realmSet$albumTypeId(albumTypeId); }
    public RealmList<AlbumInfoDao> getAlbumList() { return realmGet$albumList(); }
    public void setAlbumList(RealmList<AlbumInfoDao> albumList) { realmSet$albumList(albumList); }

    /**
     * On a managed object the Realm proxy overrides these accessors and the fields stay unused; on
     * an unmanaged one the fields are the storage.
     */
    public String realmGet$albumType() { return albumType; }
    public void realmSet$albumType(String value) { albumType = value; }
    public int realmGet$isPage() { return isPage; }
    public void realmSet$isPage(int value) { isPage = value; }
    public int realmGet$albumTypeId() { return albumTypeId; }
    public void realmSet$albumTypeId(int value) { albumTypeId = value; }
    public RealmList<AlbumInfoDao> realmGet$albumList() { return albumList; }
    public void realmSet$albumList(RealmList<AlbumInfoDao> value) { albumList = value; }
}
