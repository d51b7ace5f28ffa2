/*
 * Declares realmGet$/realmSet$ pairs for an album category record: a filter string, a total count
 * and a list of album records.
 */
package io.realm;

import com.evrenor.kidsmedia.model.database.AlbumInfoDao;

public interface AlbumCategoryInfoDaoRealmProxyInterface {
    public String realmGet$filter();
    public void realmSet$filter(String value);
    public int realmGet$total();
    public void realmSet$total(int value);
    public RealmList<AlbumInfoDao> realmGet$albums();
    public void realmSet$albums(RealmList<AlbumInfoDao> value);
}
