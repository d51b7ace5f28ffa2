// Stands in for Realm Java's io.realm.RealmResults: a live query result. It runs its query again after each commit
// to the store (and on every read inside a write transaction on the writing thread).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class RealmResults<E> extends AbstractList<E> {
    final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;
    private List<E> rows;
    private int version;

    RealmResults(RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    @SuppressWarnings("unchecked")
    private List<E> rows() {
        return Realm.locked(() -> {
            if (rows == null || version != query.store.version || Realm.writer == Thread.currentThread()) {
                version = query.store.version;
                rows = query.run();
                if (sortField != null) {
                    Comparator<E> order = (a, b) -> ((Comparable<Object>) Realm.get(Realm.field(a.getClass(), sortField), a))
                            .compareTo(Realm.get(Realm.field(b.getClass(), sortField), b));
                    rows.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
                }
            }
            return rows;
        });
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public boolean isValid() {
        return true;
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(query, fieldName, sortOrder);
    }

    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(rows());
        for (E o : all) {
            Realm.delete((RealmObject) o);
        }
        return !all.isEmpty();
    }

    /** Whether a commit that changed these objects changes this result: one of them was or is in it. */
    boolean touchedBy(Set<Object> changed) {
        List<E> now = query.run();
        for (Object o : changed) {
            if (now.contains(o) || (rows != null && rows.contains(o))) {
                return true;
            }
        }
        return false;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Realm.listen(query.store, this, listener, true);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Realm.listen(query.store, this, listener, false);
    }
}
