/*
 * Realm model for a light entry in one of the strips: a resource id and type, title, picture URL,
 * the strip it belongs to, and when it was added. With no primary key, the same resource can sit
 * in several strips at once. Accessors hand off to realmGet$ and realmSet$ as in the other models.
 */
package com.evrenor.kidsmedia.model.database;

import io.realm.RealmObject;
import io.realm.SimpleCacheInfoDaoRealmProxyInterface;

/**
 * One entry of the downloaded (cacheType 1), favourite (2) or recent (3) strips; createAt in ms.
 */
public class SimpleCacheInfoDao extends RealmObject implements SimpleCacheInfoDaoRealmProxyInterface {
    /**
     * The id alone does not pick out an entry. Id 42 can be stored with cacheType 1 and again with
     * cacheType 3, so a lookup by id alone may match entries from several strips.
     */
    private int id;
    private int resourceType;
    private String title;
    private String picUrl;
    private int cacheType;
    /**
     * A millisecond timestamp such as System.currentTimeMillis(); sorting on it in descending
     * order puts the newest entry first.
     */
    private long createAt;

    /**
     * These public accessors forward to the realmGet$/realmSet$ pair, so they work the same for
     * stored and detached entries.
     */
    public int getId() { return realmGet$id(); }
    public void setId(int id) { realmSet$id(id); }
    public int getResourceType() { return realmGet$resourceType(); }
    public void setResourceType(int resourceType) { realmSet$resourceType(resourceType); }
    public String getTitle() { return realmGet$title(); }
    public void setTitle(String title) { realmSet$title(title); }
    public String getPicUrl() { return realmGet$picUrl(); }
    public void setPicUrl(String picUrl) { realmSet$picUrl(picUrl); }
    public int getCacheType() { return realmGet$cacheType(); }
    public void setCacheType(int cacheType) { realmSet$cacheType(cacheType); }
    public long getCreateAt() { return realmGet$createAt(); }
    public void setCreateAt(long createAt) { realmSet$createAt(createAt); }

    /**
     * For a managed entry the Realm proxy overrides these and the fields go unused; for an
     * unmanaged entry the fields are the storage.
     */
    public int realmGet$id() { return id; }
    public void realmSet$id(int value) { id = value; }
    public int realmGet$resourceType() { return resourceType; }
    public void realmSet$resourceType(int value) { resourceType = value; }
    public String realmGet$title() { return title; }
    public void realmSet$title(String value) { title = value; }
    public String realmGet$picUrl() { return picUrl; }
    public void realmSet$picUrl(String value) { picUrl = value; }
    public int realmGet$cacheType() { return cacheType; }
    public void realmSet$cacheType(int value) { cacheType = value; }
    public long realmGet$createAt() { return createAt; }
    public void realmSet$createAt(long value) { createAt = value; }
}
