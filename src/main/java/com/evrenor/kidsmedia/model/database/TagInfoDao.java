package com.evrenor.kidsmedia.model.database;

import io.realm.RealmObject;

/**
 * A tag in an album's or song's tags list. Nothing reads its fields.
 */
public class TagInfoDao extends RealmObject {
    private int id;
    private String name;

    public int getId() { return id; }
    public String getName() { return name; }
}
