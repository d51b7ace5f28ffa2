// Stands in for Realm Java's io.realm.RealmChangeListener: told, on the thread that added it, after a commit that
// changed what it watches.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
