// Stands in for Realm Java's io.realm.RealmObject, the base of the models. A stored (managed) object is the model
// instance itself, kept in its store; setters just set its fields.
package io.realm;

public abstract class RealmObject implements RealmModel {
    /** The store that keeps this object, null while it is unmanaged. */
    Realm.Store store;
    /** Set once the object is deleted from its store, or its creation is rolled back. */
    boolean deleted;

    public final boolean isValid() {
        return !deleted;
    }

    public final void deleteFromRealm() {
        Realm.delete(this);
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        Realm.listen(store, this, listener, true);
    }

    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        Realm.listen(store, this, listener, false);
    }
}
