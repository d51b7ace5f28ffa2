/*
 * Declares a realmGet$/realmSet$ pair for each stored field of a banner record, all plain ints and
 * strings with no links to other records.
 */
package io.realm;

public interface BannerInfoDaoRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$picUrl();
    public void realmSet$picUrl(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public int realmGet$bannerType();
    public void realmSet$bannerType(int value);
    public String realmGet$action();
    public void realmSet$action(String value);
    public String realmGet$resource();
    public void realmSet$resource(String value);
    /**
     * descUrl is a separate string from picUrl, so a banner keeps two independent URLs.
     */
    public String realmGet$descUrl();
    public void realmSet$descUrl(String value);
    public int realmGet$position();
    public void realmSet$position(int value);
}
