/*
 * Declares a realmGet$/realmSet$ pair for each stored field of an album record, mixing plain ints
 * and strings with lists that point at other records.
 */
package io.realm;

import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.model.database.TagInfoDao;

public interface AlbumInfoDaoRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$picUrl();
    public void realmSet$picUrl(String value);
    public String realmGet$age();
    public void realmSet$age(String value);
    public int realmGet$categoryId();
    public void realmSet$categoryId(int value);
    public String realmGet$categoryName();
    public void realmSet$categoryName(String value);
    public int realmGet$playCount();
    public void realmSet$playCount(int value);
    public int realmGet$favorCount();
    public void realmSet$favorCount(int value);
    public int realmGet$resourceCount();
    public void realmSet$resourceCount(int value);
    /**
     * The last three pairs take RealmList values of other model records, so an album holds songs
     * and tags as lists instead of flattened fields.
     */
    public RealmList<SongInfoDao> realmGet$songs();
    public void realmSet$songs(RealmList<SongInfoDao> value);
    public RealmList<TagInfoDao> realmGet$tags();
    public void realmSet$tags(RealmList<TagInfoDao> value);
    /**
     * recommends uses the same album type as this record, so one album can refer to other albums.
     */
    public RealmList<AlbumInfoDao> realmGet$recommends();
    public void realmSet$recommends(RealmList<AlbumInfoDao> value);
}
