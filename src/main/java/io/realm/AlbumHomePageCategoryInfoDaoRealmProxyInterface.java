/*
 * Declares realmGet$/realmSet$ pairs for a home-page album group: a type name, an int isPage
 * value, a type id and a list of album records.
 */
package io.realm;

import com.evrenor.kidsmedia.model.database.AlbumInfoDao;

public interface AlbumHomePageCategoryInfoDaoRealmProxyInterface {
    public String realmGet$albumType();
    public void realmSet$albumType(String value);
    public int realmGet$isPage();
    public void realmSet$isPage(int value);
    public int realmGet$albumTypeId();
    public void realmSet$albumTypeId(int value);
    public RealmList<AlbumInfoDao> realmGet$albumList();
    public void realmSet$albumList(RealmList<AlbumInfoDao> value);
}
