/*
 * Realm migration hook whose migrate has an empty body, so no schema change is applied between any
 * old and new version.
 */
package com.evrenor.kidsmedia.control.migration;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class GlobalRealmMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
