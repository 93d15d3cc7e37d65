// Stand-in for the storage engine of Realm Java (realm-android-library, native code): the process-wide
// in-memory object store behind Realm, RealmQuery and RealmResults. Objects are kept per class, in the
// order they were first stored; a stored (managed) object is the very instance queries hand out.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

/**
 * Nothing is written to disk here, so every stored object is gone when the process ends, whereas
 * Realm keeps its data in a file that outlasts the process.
 */
final class MemoryStore {

    /** The stored objects of each class. Every access holds this map's monitor. */
    private static final Map<Class<?>, List<Object>> TABLES = new LinkedHashMap<>();
    private static final Set<Object> MANAGED = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final Map<Class<?>, Schema> SCHEMAS = new ConcurrentHashMap<>();
    /** One write transaction at a time, process-wide, held by the thread that began it. */
    private static final ReentrantLock WRITE = new ReentrantLock();

    /** What the running transaction started from, restored by cancelTransaction. */
    private static Map<Class<?>, List<Object>> rollbackRows;
    private static Map<Object, Object[]> rollbackValues;

    private MemoryStore() {
    }

    /** The persisted fields of a model class and its primary key field, if any. */
    static final class Schema {
        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field primaryKey;

        Schema(Class<?> clazz) {
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Static and transient fields are skipped, but a field marked with Realm's
                    // @Ignore is stored like any other here, whereas Realm does not persist it.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || byName.containsKey(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                    byName.put(field.getName(), field);
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        primaryKey = field;
                    }
                }
            }
        }
    }

    static Schema schema(Class<?> clazz) {
        return SCHEMAS.computeIfAbsent(clazz, Schema::new);
    }

    /** The field a query names; an unknown name is an invalid query. */
    static Field field(Class<?> clazz, String name) {
        Field field = schema(clazz).byName.get(name);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
        }
        return field;
    }

    static Object get(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- transactions

    static void beginTransaction() {
        if (WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        WRITE.lock();
        synchronized (TABLES) {
            rollbackRows = new HashMap<>();
            rollbackValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> table : TABLES.entrySet()) {
                rollbackRows.put(table.getKey(), new ArrayList<>(table.getValue()));
                List<Field> fields = schema(table.getKey()).fields;
                for (Object row : table.getValue()) {
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        Object value = get(row, fields.get(i));
                        if (value instanceof RealmList) {
                            RealmList<Object> list = new RealmList<>();
                            list.addAll((RealmList<?>) value);
                            value = list;
                        }
                        values[i] = value;
                    }
                    rollbackValues.put(row, values);
                }
            }
        }
    }

    static void commitTransaction() {
        checkInTransaction();
        synchronized (TABLES) {
            // Leaving the monitor publishes this thread's writes to the readers that enter it.
            rollbackRows = null;
            rollbackValues = null;
        }
        WRITE.unlock();
    }

    static void cancelTransaction() {
        checkInTransaction();
        synchronized (TABLES) {
            TABLES.clear();
            MANAGED.clear();
            for (Map.Entry<Class<?>, List<Object>> table : rollbackRows.entrySet()) {
                TABLES.put(table.getKey(), table.getValue());
                MANAGED.addAll(table.getValue());
            }
            for (Map.Entry<Object, Object[]> row : rollbackValues.entrySet()) {
                List<Field> fields = schema(row.getKey().getClass()).fields;
                for (int i = 0; i < fields.size(); i++) {
                    set(row.getKey(), fields.get(i), row.getValue()[i]);
                }
            }
            rollbackRows = null;
            rollbackValues = null;
        }
        WRITE.unlock();
    }

    static void checkInTransaction() {
        if (!WRITE.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    // ---- writes

    /** Stores the object, or updates the stored one with the same primary key; returns the stored one. */
    @SuppressWarnings("unchecked")
    static <E> E upsert(E object) {
        checkInTransaction();
        synchronized (TABLES) {
            return (E) upsertLocked(object);
        }
    }

    private static Object upsertLocked(Object object) {
        if (MANAGED.contains(object)) {
            return object;
        }
        Class<?> clazz = object.getClass();
        Schema schema = schema(clazz);
        List<Object> table = TABLES.computeIfAbsent(clazz, c -> new ArrayList<>());
        Object stored = null;
        if (schema.primaryKey != null) {
            Object key = get(object, schema.primaryKey);
            for (Object row : table) {
                if (Objects.equals(get(row, schema.primaryKey), key)) {
                    stored = row;
                    break;
                }
            }
        }
        if (stored == null) {
            stored = newInstance(clazz);
            table.add(stored);
            MANAGED.add(stored);
        }
        for (Field field : schema.fields) {
            set(stored, field, copyValue(get(object, field), true));
        }
        return stored;
    }

    static void delete(Object object) {
        checkInTransaction();
        synchronized (TABLES) {
            if (!MANAGED.remove(object)) {
                throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
            }
            List<Object> table = TABLES.get(object.getClass());
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    break;
                }
            }
        }
    }

    static void deleteAll() {
        checkInTransaction();
        synchronized (TABLES) {
            TABLES.clear();
            MANAGED.clear();
        }
    }

    static boolean isManaged(Object object) {
        synchronized (TABLES) {
            return MANAGED.contains(object);
        }
    }

    // ---- reads

    /** The stored objects of a class that pass the filter, in stored order, at most limit of them (-1: all). */
    @SuppressWarnings("unchecked")
    static <E> List<E> find(Class<E> clazz, Predicate<Object> filter, long limit) {
        List<E> found = new ArrayList<>();
        // Readers take the same monitor as writes and get the stored instances themselves, so any
        // thread sees rows that a running transaction has stored before it commits, whereas Realm
        // shows each thread only committed data through objects confined to that thread.
        synchronized (TABLES) {
            List<Object> table = TABLES.get(clazz);
            if (table != null) {
                // Rows come back in the order they were first stored, whereas Realm promises no
                // order for unsorted results.
                for (Object row : table) {
                    if (limit >= 0 && found.size() >= limit) {
                        break;
                    }
                    if (filter.test(row)) {
                        found.add((E) row);
                    }
                }
            }
        }
        return found;
    }

    /** A detached copy of a stored object: changing it changes nothing stored. */
    @SuppressWarnings("unchecked")
    static <E> E detach(E object) {
        synchronized (TABLES) {
            if (!MANAGED.contains(object)) {
                throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
            }
            return (E) detachLocked(object);
        }
    }

    private static Object detachLocked(Object object) {
        Object copy = newInstance(object.getClass());
        for (Field field : schema(object.getClass()).fields) {
            set(copy, field, copyValue(get(object, field), false));
        }
        return copy;
    }

    private static Object copyValue(Object value, boolean intoStore) {
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(copyValue(element, intoStore));
            }
            return list;
        }
        if (value instanceof RealmModel) {
            return intoStore ? upsertLocked(value) : detachLocked(value);
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A model needs a no-argument constructor: " + clazz.getName(), e);
        }
    }

    // ---- value rules shared by queries and sorting

    static boolean sameValue(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            return compare(stored, value) == 0;
        }
        return Objects.equals(stored, value);
    }

    /** Orders null first, numbers by value, booleans false before true, the rest by their natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    private static boolean isIntegral(Object number) {
        return number instanceof Long || number instanceof Integer || number instanceof Short || number instanceof Byte;
    }
}
