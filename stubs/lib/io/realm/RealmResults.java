// Stand-in for Realm Java's io.realm.RealmResults (realm-android-library), which needs native code:
// the managed objects a query found, as a read-only list that can be sorted and deleted.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Class<E> clazz, List<E> rows) {
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** The last object; there must be one. */
    public E last() {
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(rows.size() - 1);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sorted(order(fieldName, sortOrder));
    }

    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sorted(order(fieldName1, sortOrder1).thenComparing(order(fieldName2, sortOrder2)));
    }

    private Comparator<E> order(String fieldName, Sort sortOrder) {
        Field field = MemoryStore.field(clazz, fieldName);
        Comparator<E> ascending = (a, b) -> MemoryStore.compare(MemoryStore.get(a, field), MemoryStore.get(b, field));
        return sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
    }

    private RealmResults<E> sorted(Comparator<E> comparator) {
        List<E> copy = new ArrayList<>(rows);
        copy.sort(comparator);
        return new RealmResults<>(clazz, copy);
    }

    /** Deletes every object of these results from the store; the results are empty afterwards. */
    public boolean deleteAllFromRealm() {
        MemoryStore.checkInTransaction();
        boolean deleted = false;
        for (E row : rows) {
            if (MemoryStore.isManaged(row)) {
                MemoryStore.delete(row);
                deleted = true;
            }
        }
        rows.clear();
        return deleted;
    }
}
