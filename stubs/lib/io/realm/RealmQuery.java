// Stand-in for Realm Java's io.realm.RealmQuery (realm-android-library), which needs native code:
// conditions on the fields a query names (read by reflection), all of which must hold, run over the
// in-memory store.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private long limit = -1;

    /**
     * The query holds no Realm, so none of its methods checks that one is still open or in use on
     * the thread that opened it, unlike Realm Java, whose query methods throw
     * IllegalStateException once that Realm is closed.
     */
    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    private RealmQuery<E> where(String fieldName, Predicate<Object> test) {
        Field field = MemoryStore.field(clazz, fieldName);
        conditions.add(row -> test.test(MemoryStore.get(row, field)));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return where(fieldName, stored -> MemoryStore.sameValue(stored, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return where(fieldName, stored -> MemoryStore.sameValue(stored, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return where(fieldName, stored -> MemoryStore.sameValue(stored, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return where(fieldName, stored -> MemoryStore.sameValue(stored, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return where(fieldName, stored -> !MemoryStore.sameValue(stored, value));
    }

    /** Matches a field equal to one of the values; no values match nothing. */
    public RealmQuery<E> in(String fieldName, String[] values) {
        return in(fieldName, (Object[]) values);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return in(fieldName, (Object[]) values);
    }

    private RealmQuery<E> in(String fieldName, Object[] values) {
        return where(fieldName, stored -> {
            for (Object value : values) {
                if (MemoryStore.sameValue(stored, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Conditions are joined with AND anyway. */
    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        this.limit = limit;
        return this;
    }

    private boolean matches(Object row) {
        for (Predicate<Object> condition : conditions) {
            if (!condition.test(row)) {
                return false;
            }
        }
        return true;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(clazz, MemoryStore.find(clazz, this::matches, limit));
    }

    /** The first match in stored order, or null. */
    public E findFirst() {
        List<E> found = MemoryStore.find(clazz, this::matches, 1);
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return MemoryStore.find(clazz, this::matches, limit).size();
    }
}
