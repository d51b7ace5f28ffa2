/*
 * Declares realmGet$/realmSet$ pairs for a small cache record made of ints and strings plus one
 * long, with no links to other records.
 */
package io.realm;

public interface SimpleCacheInfoDaoRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$resourceType();
    public void realmSet$resourceType(int value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$picUrl();
    public void realmSet$picUrl(String value);
    public int realmGet$cacheType();
    public void realmSet$cacheType(int value);
    /**
     * createAt is the only long field here; the other numeric fields are ints.
     */
    public long realmGet$createAt();
    public void realmSet$createAt(long value);
}
