// Stands in for Realm Java's io.realm.RealmMigration. The in-memory store starts empty in each process, so no
// migration ever runs.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
