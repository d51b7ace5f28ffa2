// Stands in for Realm Java's io.realm.RealmModel: the marker type of objects the store keeps.
package io.realm;

public interface RealmModel {
}
