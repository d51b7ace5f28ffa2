// Stands in for Realm Java's io.realm.Realm: an in-memory object store per configuration name that lives as long as
// the process (Realm.init starts it empty). Stored objects are the model instances themselves, shared by every
// Realm of that name. One lock guards all stores: a write transaction holds it from begin to commit or cancel, and
// each read takes it briefly. A transaction records every object's fields when it begins, so cancel restores them
// and commit tells the change listeners whose object, list or results changed.
package io.realm;

import android.content.Context;
import android.os.Handler;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Realm implements Closeable {

    /** The objects of one configuration by class, the change listeners on them, and a count of commits. */
    static final class Store {
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        final Map<Object, List<Object[]>> listeners = new IdentityHashMap<>();
        int version;

        List<RealmObject> table(Class<?> clazz) {
            return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private static volatile ReentrantLock LOCK = new ReentrantLock();
    private static final Map<String, Store> STORES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<>();
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "realm-async");
        thread.setDaemon(true);
        return thread;
    });
    private static RealmConfiguration defaultConfiguration;
    /** The thread inside a write transaction, if any. */
    static volatile Thread writer;

    private final String name;
    private ReentrantLock lock;
    /** While this Realm's transaction is open: the tables and each object's fields as they were at its start. */
    private Map<Class<?>, List<RealmObject>> tablesBefore;
    private Map<Object, Object[]> before;

    private Realm(String name) {
        this.name = name;
    }

    /** Starts like a new process: empty stores, and no transaction left open. */
    public static void init(Context context) {
        STORES.clear();
        LOCK = new ReentrantLock();
        writer = null;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    /**
     * Realm Java rejects a null configuration with IllegalArgumentException, but this stub stores
     * it, so the failure only shows at the next getDefaultInstance.
     */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        // Realm Java throws IllegalStateException when no default configuration is set. In this
        // stub a null default configuration fails with a NullPointerException inside getInstance
        // instead.
        return getInstance(defaultConfiguration);
    }

    /**
     * This stub returns a new Realm on every call and on any thread. Realm Java reuses one
     * reference-counted instance per thread and configuration, and throws IllegalStateException
     * when an instance is used on a thread other than the one that opened it.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration.getRealmFileName());
    }

    private Store store() {
        return STORES.computeIfAbsent(name, n -> new Store());
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store(), clazz, null);
    }

    public void beginTransaction() {
        lock = LOCK;
        lock.lock();
        writer = Thread.currentThread();
        tablesBefore = new HashMap<>();
        before = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : store().tables.entrySet()) {
            tablesBefore.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (RealmObject o : table.getValue()) {
                before.put(o, state(o));
            }
        }
    }

    public void commitTransaction() {
        try {
            Store store = store();
            Set<Object> changed = Collections.newSetFromMap(new IdentityHashMap<>());
            for (List<RealmObject> table : store.tables.values()) {
                for (RealmObject o : table) {
                    if (!Arrays.equals(before.remove(o), state(o))) {
                        changed.add(o);
                    }
                }
            }
            // What is left in before was deleted.
            changed.addAll(before.keySet());
            Set<Class<?>> classes = new HashSet<>();
            for (Object o : changed) {
                classes.add(o.getClass());
            }
            store.version++;
            for (Map.Entry<Object, List<Object[]>> entry : store.listeners.entrySet()) {
                if (affected(entry.getKey(), changed, classes)) {
                    for (Object[] listener : entry.getValue()) {
                        post(store, entry.getKey(), listener);
                    }
                }
            }
        } finally {
            end();
        }
    }

    public void cancelTransaction() {
        Store store = store();
        for (List<RealmObject> table : store.tables.values()) {
            for (RealmObject o : table) {
                o.deleted = true;
            }
        }
        store.tables.clear();
        store.tables.putAll(tablesBefore);
        for (Map.Entry<Object, Object[]> entry : before.entrySet()) {
            restore((RealmObject) entry.getKey(), entry.getValue());
        }
        store.version++;
        end();
    }

    private void end() {
        tablesBefore = null;
        before = null;
        writer = null;
        lock.unlock();
    }

    /**
     * Realm Java returns a RealmAsyncTask from both overloads, which can cancel the pending
     * transaction, while this stub returns nothing.
     */
    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    /** Runs the transaction on a background thread; the callbacks come on this thread's Looper. */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                       final Transaction.OnError onError) {
        final Handler handler = onSuccess == null && onError == null ? null : new Handler();
        ASYNC.execute(() -> {
            Realm realm = new Realm(name);
            realm.beginTransaction();
            try {
                transaction.execute(realm);
            } catch (Throwable e) {
                realm.cancelTransaction();
                if (onError == null) {
                    throw new RuntimeException("Async transaction failed", e);
                }
                handler.post(() -> onError.onError(e));
                return;
            }
            realm.commitTransaction();
            if (onSuccess != null) {
                handler.post(onSuccess::onSuccess);
            }
        });
    }

    /**
     * Realm Java throws when the class has a primary key and this overload is used. This stub
     * creates the object and leaves the key field at its default value.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        return adopt(store(), newInstance(clazz));
    }

    /**
     * Realm Java throws RealmPrimaryKeyConstraintException when an object with this key already
     * exists, while this stub stores a second one. For a class without a primary key, this stub
     * fails with a NullPointerException from set rather than Realm's exception.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        E o = newInstance(clazz);
        set(primaryKey(clazz), o, primaryKeyValue);
        return adopt(store(), o);
    }

    /**
     * Realm Java returns a new managed copy, leaves the argument unmanaged and rejects a duplicate
     * primary key. Here the argument itself becomes the stored object, and no key check is made.
     */
    public <E extends RealmModel> E copyToRealm(E object) {
        return adopt(store(), object);
    }

    /** An unmanaged copy of a stored object, with copies of the objects and lists it links to. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        // Realm Java throws IllegalArgumentException for an unmanaged or deleted object, while
        // this stub copies whatever it is given.
        return locked(() -> copy(realmObject, new IdentityHashMap<>()));
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object, Map<Object, Object> copies) {
        if (copies.containsKey(object)) {
            return (E) copies.get(object);
        }
        E copy = (E) newInstance(object.getClass());
        copies.put(object, copy);
        for (Field f : fields(object.getClass())) {
            Object value = get(f, object);
            if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : ((RealmList<?>) value).items) {
                    list.items.add(copy(e, copies));
                }
                value = list;
            } else if (value instanceof RealmObject) {
                value = copy(value, copies);
            }
            set(f, copy, value);
        }
        return copy;
    }

    public <E extends RealmModel> E createObjectFromJson(Class<E> clazz, JSONObject json) {
        return fromJson(store(), clazz, json, false);
    }

    public <E extends RealmModel> E createOrUpdateObjectFromJson(Class<E> clazz, JSONObject json) {
        return fromJson(store(), clazz, json, true);
    }

    public <E extends RealmModel> void createOrUpdateAllFromJson(Class<E> clazz, JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            fromJson(store(), clazz, json.optJSONObject(i), true);
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        where(clazz).findAll().deleteAllFromRealm();
    }

    /**
     * This method does nothing. In Realm Java, close releases the instance, and any later use of
     * the closed instance throws IllegalStateException. Here a closed Realm keeps working.
     */
    @Override
    public void close() {
    }

    static <T> T locked(Supplier<T> read) {
        ReentrantLock lock = LOCK;
        lock.lock();
        try {
            return read.get();
        } finally {
            lock.unlock();
        }
    }

    /** Puts an unmanaged object, its lists and everything they link to into the store. */
    @SuppressWarnings("unchecked")
    static <E> E adopt(Store store, E object) {
        RealmObject o = (RealmObject) object;
        if (o.store != null) {
            return object;
        }
        checkInTransaction();
        o.store = store;
        store.table(o.getClass()).add(o);
        for (Field f : fields(o.getClass())) {
            Object value = get(f, o);
            if (f.getType() == RealmList.class) {
                RealmList<Object> list = value == null ? new RealmList<>() : (RealmList<Object>) value;
                set(f, o, list);
                list.owner = o;
                for (Object e : list.items) {
                    adopt(store, e);
                }
            } else if (value instanceof RealmObject) {
                adopt(store, value);
            }
        }
        return object;
    }

    static void delete(RealmObject o) {
        checkInTransaction();
        o.store.table(o.getClass()).remove(o);
        o.deleted = true;
    }

    private static void checkInTransaction() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * Fills an object from JSON keys named like its fields; other keys are ignored, and so are fields the JSON lacks.
     * With update, an object of the class with the same primary key is filled in place instead of a new one.
     * Nested objects and arrays become linked objects and list elements the same way.
     */
    @SuppressWarnings("unchecked")
    private static <E> E fromJson(Store store, Class<E> clazz, JSONObject json, boolean update) {
        try {
            Field key = primaryKey(clazz);
            E o = update && key != null
                    ? new RealmQuery<>(store, clazz, null).condition(key.getName(), value(store, key, json, true), false).findFirst()
                    : null;
            if (o == null) {
                o = adopt(store, newInstance(clazz));
            }
            for (Field f : fields(clazz)) {
                if (!json.has(f.getName())) {
                    continue;
                }
                if (f.getType() == RealmList.class) {
                    RealmList<Object> list = (RealmList<Object>) get(f, o);
                    list.clear();
                    JSONArray array = json.optJSONArray(f.getName());
                    Class<?> type = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                    for (int i = 0; array != null && i < array.length(); i++) {
                        list.add(fromJson(store, type, array.getJSONObject(i), update));
                    }
                } else {
                    set(f, o, value(store, f, json, update));
                }
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object value(Store store, Field f, JSONObject json, boolean update) throws JSONException {
        String key = f.getName();
        Class<?> type = f.getType();
        if (json.isNull(key)) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            return json.getInt(key);
        } else if (type == long.class || type == Long.class) {
            return json.getLong(key);
        } else if (type == String.class) {
            return json.getString(key);
        }
        return fromJson(store, type, json.getJSONObject(key), update);
    }

    /** The persisted fields of a model class: its own fields that are neither static nor transient. */
    static Field[] fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
            return fields.toArray(new Field[0]);
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + name);
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** An object's field values, each list followed by a copy of its elements. */
    private static Object[] state(RealmObject o) {
        List<Object> values = new ArrayList<>();
        for (Field f : fields(o.getClass())) {
            Object value = get(f, o);
            values.add(value);
            if (value instanceof RealmList) {
                values.add(new ArrayList<>(((RealmList<?>) value).items));
            }
        }
        return values.toArray();
    }

    @SuppressWarnings("unchecked")
    private static void restore(RealmObject o, Object[] values) {
        o.deleted = false;
        int i = 0;
        for (Field f : fields(o.getClass())) {
            Object value = values[i++];
            set(f, o, value);
            if (value instanceof RealmList) {
                List<Object> items = ((RealmList<Object>) value).items;
                items.clear();
                items.addAll((List<Object>) values[i++]);
            }
        }
    }

    /** Adds or removes a listener on a stored object, list or results; it is told on the adding thread's Looper. */
    static void listen(Store store, Object target, RealmChangeListener<?> listener, boolean add) {
        locked(() -> {
            List<Object[]> listeners = store.listeners.computeIfAbsent(target, t -> new ArrayList<>());
            listeners.removeIf(l -> l[0] == listener);
            if (add) {
                listeners.add(new Object[]{listener, new Handler()});
            } else if (listeners.isEmpty()) {
                store.listeners.remove(target);
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    private static void post(Store store, Object target, Object[] listener) {
        ((Handler) listener[1]).post(() -> {
            if (locked(() -> store.listeners.getOrDefault(target, Collections.emptyList()).contains(listener))) {
                ((RealmChangeListener<Object>) listener[0]).onChange(target);
            }
        });
    }

    /** Results watch their class; a list its owner and elements; an object itself. */
    private static boolean affected(Object target, Set<Object> changed, Set<Class<?>> classes) {
        if (target instanceof RealmResults) {
            return classes.contains(((RealmResults<?>) target).query.clazz) && ((RealmResults<?>) target).touchedBy(changed);
        } else if (!(target instanceof RealmList)) {
            return changed.contains(target);
        }
        RealmList<?> list = (RealmList<?>) target;
        if (changed.contains(list.owner)) {
            return true;
        }
        for (Object e : list.items) {
            if (changed.contains(e)) {
                return true;
            }
        }
        return false;
    }
}
