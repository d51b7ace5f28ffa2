// Stands in for Realm Java's io.realm.RealmList: the list of linked objects in a model field. Once its owner is
// stored the list is managed: objects added to it are stored too.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends AbstractList<E> {
    final List<E> items = new ArrayList<>();
    /** The stored object holding this list, null while the list is unmanaged. */
    RealmObject owner;

    @Override
    public E get(int index) {
        return Realm.locked(() -> items.get(index));
    }

    @Override
    public int size() {
        return Realm.locked(items::size);
    }

    @Override
    public void add(int index, E element) {
        Realm.locked(() -> {
            items.add(index, owner == null ? element : Realm.adopt(owner.store, element));
            return null;
        });
    }

    @Override
    public E remove(int index) {
        return Realm.locked(() -> items.remove(index));
    }

    public boolean isValid() {
        return owner == null || owner.isValid();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(owner.store, null, this);
    }

    public void addChangeListener(RealmChangeListener<RealmList<E>> listener) {
        Realm.listen(owner.store, this, listener, true);
    }

    public void removeChangeListener(RealmChangeListener<RealmList<E>> listener) {
        Realm.listen(owner.store, this, listener, false);
    }
}
