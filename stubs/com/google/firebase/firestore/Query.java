// Stand-in for a Firestore query: filters on dotted field paths, one ordering, and a read of the matches.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    /** The app orders ascending only. */
    public enum Direction {
        ASCENDING
    }

    private interface Filter {
        boolean matches(Map<String, Object> data);
    }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Filter> filters;
    private final String orderField;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, new ArrayList<Filter>(), null);
    }

    private Query(FirebaseFirestore firestore, String path, List<Filter> filters, String orderField) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orderField = orderField;
    }

    private Query with(Filter filter, String orderField) {
        List<Filter> more = new ArrayList<>(filters);
        more.add(filter);
        return new Query(firestore, path, more, orderField);
    }

    public Query whereEqualTo(final String field, Object value) {
        final Object wanted = FirebaseFirestore.copyOf(value);
        return with(new Filter() {
            @Override
            public boolean matches(Map<String, Object> data) {
                Object found = FirebaseFirestore.valueAt(data, field);
                Integer order = FirebaseFirestore.compare(found, wanted);
                // A null wanted value matches nothing here, whereas the real whereEqualTo with
                // null finds documents whose field holds null.
                return order != null ? order == 0 : found != null && found.equals(wanted);
            }
        }, orderField);
    }

    /** Like the real one, results are then ordered by this field unless an order is already set. */
    public Query whereGreaterThan(final String field, final Object value) {
        return with(new Filter() {
            @Override
            public boolean matches(Map<String, Object> data) {
                Integer order = FirebaseFirestore.compare(FirebaseFirestore.valueAt(data, field), value);
                return order != null && order > 0;
            }
        }, orderField != null ? orderField : field);
    }

    /** Like the real one, this leaves out the documents that lack the field. */
    public Query orderBy(final String field, Direction direction) {
        return with(new Filter() {
            @Override
            public boolean matches(Map<String, Object> data) {
                // A field holding null is dropped too, since valueAt gives null for both cases,
                // while the real orderBy keeps such documents and sorts them first.
                return FirebaseFirestore.valueAt(data, field) != null;
            }
        }, field);
    }

    /** The matching documents, in document id order or by the order field (ties in id order). */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> document : firestore.documents(path).entrySet()) {
                boolean matchesAll = true;
                for (Filter filter : filters) {
                    matchesAll &= filter.matches(document.getValue());
                }
                if (matchesAll) {
                    matches.add(new QueryDocumentSnapshot(document.getKey(), document.getValue()));
                }
            }
        }
        if (orderField != null) {
            Collections.sort(matches, new Comparator<QueryDocumentSnapshot>() {
                @Override
                public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                    Integer order = FirebaseFirestore.compare(a.get(orderField), b.get(orderField));
                    // Values of different kinds count as equal and keep id order, where the real
                    // store orders them by type.
                    return order != null ? order : 0;
                }
            });
        }
        return Tasks.forResult(new QuerySnapshot(matches));
    }
}
