// Stands in for Realm Java's io.realm.RealmQuery: conditions on a field, or on a path through links and lists
// such as "videoList.resourceUrl" (true when any object on the path matches), over a class or over one RealmList.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
    final Realm.Store store;
    final Class<E> clazz;
    private final List<E> source;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Realm.Store store, Class<E> clazz, List<E> source) {
        this.store = store;
        this.clazz = clazz;
        this.source = source;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value, false);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value, false);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return condition(fieldName, value, true);
    }

    RealmQuery<E> condition(String path, Object value, boolean contains) {
        conditions.add(new Object[]{path.split("\\."), value, contains});
        return this;
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, null);
    }

    @SuppressWarnings("unchecked")
    List<E> run() {
        return Realm.locked(() -> {
            List<E> rows = new ArrayList<>();
            for (Object o : source != null ? source : store.table(clazz)) {
                if (matches(o)) {
                    rows.add((E) o);
                }
            }
            return rows;
        });
    }

    private boolean matches(Object o) {
        for (Object[] c : conditions) {
            List<Object> values = new ArrayList<>();
            collect(o, (String[]) c[0], 0, values);
            boolean hit = false;
            for (Object v : values) {
                hit |= (Boolean) c[2] ? v instanceof String && ((String) v).contains((String) c[1]) : Objects.equals(v, c[1]);
            }
            if (!hit) {
                return false;
            }
        }
        return true;
    }

    /** Adds the values at the end of path from o, going into every element of a list on the way. */
    private static void collect(Object o, String[] path, int i, List<Object> out) {
        if (o instanceof List) {
            for (Object e : (List<?>) o) {
                collect(e, path, i, out);
            }
        } else if (i == path.length) {
            out.add(o);
        } else if (o != null) {
            collect(Realm.get(Realm.field(o.getClass(), path[i]), o), path, i + 1, out);
        }
    }
}
