/*
 * Realm model of one home banner. It holds a picture, texts, a type, an action and resource pair
 * that decides what a tap opens, a description URL and a position. It has no primary key, so
 * nothing here keeps ids unique. Like the other models, its public accessors route through
 * realmGet$ and realmSet$ so a managed proxy can read and write the database.
 */
package com.evrenor.kidsmedia.model.database;

import io.realm.BannerInfoDaoRealmProxyInterface;
import io.realm.RealmObject;

/**
 * A home banner. bannerType is 1 for video and 2 for audio; action is "web" or a type, and
 * resource is then a URL or the resource type.
 */
public class BannerInfoDao extends RealmObject implements BannerInfoDaoRealmProxyInterface {
    private int id;
    private String title;
    private String picUrl;
    private String description;
    private int bannerType;
    /**
     * Read together with resource: what resource means depends on this value, so the two are set
     * as a pair.
     */
    private String action;
    private String resource;
    private String descUrl;
    /**
     * Stored as received; nothing in this class sorts by it or checks its range.
     */
    private int position;

    /**
     * The public accessors never touch the fields directly, so they behave the same whether the
     * banner is managed by Realm or not.
     */
    public int getId() { return realmGet$id(); }
    public void setId(int id) { realmSet$id(id); }
    public String getTitle() { return realmGet$title(); }
    public void setTitle(String title) { realmSet$title(title); }
    public String getPicUrl() { return realmGet$picUrl(); }
    public void setPicUrl(String picUrl) { realmSet$picUrl(picUrl); }
    public String getDescription() { return realmGet$description(); }
    public void setDescription(String description) { realmSet$description(description); }
    public int getBannerType() { return realmGet$bannerType(); }
    public void setBannerType(int bannerType) { realmSet$bannerType(bannerType); }
    public String getAction() { return realmGet$action(); }
    public void setAction(String action) { realmSet$action(action); }
    public String getResource() { return realmGet$resource(); }
    public void setResource(String resource) { realmSet$resource(resource); }
    public String getDescUrl() { return realmGet$descUrl(); }
    public void setDescUrl(String descUrl) { realmSet$descUrl(descUrl); }
    public int getPosition() { return realmGet$position(); }
    public void setPosition(int position) { realmSet$position(position); }

    /**
     * A managed Realm proxy overrides these and ignores the fields; on a plain instance, for
     * example one built before saving, the fields hold the values.
     */
    public int realmGet$id() { return id; }
    public void realmSet$id(int value) { id = value; }
    public String realmGet$title() { return title; }
    public void realmSet$title(String value) { title = value; }
    public String realmGet$picUrl() { return picUrl; }
    public void realmSet$picUrl(String value) { picUrl = value; }
    public String realmGet$description() { return description; }
    public void realmSet$description(String value) { description = value; }
    public int realmGet$bannerType() { return bannerType; }
    public void realmSet$bannerType(int value) { bannerType = value; }
    public String realmGet$action() { return action; }
    public void realmSet$action(String value) { action = value; }
    public String realmGet$resource() { return resource; }
    public void realmSet$resource(String value) { resource = value; }
    public String realmGet$descUrl() { return descUrl; }
    public void realmSet$descUrl(String value) { descUrl = value; }
    public int realmGet$position() { return position; }
    public void realmSet$position(int value) { position = value; }
}
