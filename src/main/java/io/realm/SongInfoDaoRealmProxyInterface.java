/*
 * Declares a realmGet$/realmSet$ pair for each stored field of a song record; tags is the only
 * list and points at tag records.
 */
package io.realm;

import com.evrenor.kidsmedia.model.database.TagInfoDao;

public interface SongInfoDaoRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$resourceUrl();
    public void realmSet$resourceUrl(String value);
    /**
     * size is stored as a long while duration is an int, so callers read and write them with
     * different types.
     */
    public long realmGet$size();
    public void realmSet$size(long value);
    public String realmGet$picUrl();
    public void realmSet$picUrl(String value);
    public int realmGet$duration();
    public void realmSet$duration(int value);
    /**
     * albumId and albumTitle are plain values kept on the song itself rather than a link to an
     * album record.
     */
    public int realmGet$albumId();
    public void realmSet$albumId(int value);
    public String realmGet$albumTitle();
    public void realmSet$albumTitle(String value);
    public int realmGet$playCount();
    public void realmSet$playCount(int value);
    public int realmGet$favorCount();
    public void realmSet$favorCount(int value);
    public String realmGet$resourceWords();
    public void realmSet$resourceWords(String value);
    public RealmList<TagInfoDao> realmGet$tags();
    public void realmSet$tags(RealmList<TagInfoDao> value);
}
