// Stands in for Realm Java's io.realm.DynamicRealm, here only the parameter type of RealmMigration.migrate.
package io.realm;

public class DynamicRealm {
}
