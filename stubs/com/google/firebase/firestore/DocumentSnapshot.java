// Stand-in for a Firestore document snapshot: its id and a copy of its fields at the time of reading.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    @SuppressWarnings("unchecked")
    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = (Map<String, Object>) FirebaseFirestore.copyOf(data);
    }

    public String getId() {
        return id;
    }

    /** The value at a field path such as "location.country", or null when there is none. */
    public Object get(String field) {
        return FirebaseFirestore.valueAt(data, field);
    }

    public String getString(String field) {
        // A non-string value throws ClassCastException here, while the real getString throws a
        // RuntimeException naming the field.
        return (String) get(field);
    }

    public Long getLong(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.longValue();
    }
}
