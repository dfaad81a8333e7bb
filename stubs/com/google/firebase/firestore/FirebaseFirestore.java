// Stand-in for Cloud Firestore: a small in-process document store that really stores and queries.
package com.google.firebase.firestore;

import android.app.ActivityThread;
import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final Application application;
    /** Documents by collection path ("a/doc/b"), each collection's documents by id in id order. */
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();

    private FirebaseFirestore(Application application) {
        this.application = application;
        // The project's database holds the install counter before any launch updates it.
        Map<String, Object> install = new LinkedHashMap<>();
        install.put("install", 0L);
        documents("settings").put("install", install);
    }

    /** One per running application, as the real one belongs to the application's default app. */
    public static synchronized FirebaseFirestore getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseFirestore(application);
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized TreeMap<String, Map<String, Object>> documents(String collectionPath) {
        TreeMap<String, Map<String, Object>> documents = collections.get(collectionPath);
        if (documents == null) {
            documents = new TreeMap<>();
            collections.put(collectionPath, documents);
        }
        return documents;
    }

    /** The value at a dotted field path such as "location.country", or null when there is none. */
    static Object valueAt(Map<String, Object> data, String fieldPath) {
        Object value = data;
        for (String field : fieldPath.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(field);
        }
        return value;
    }

    /** Sets the value at a dotted field path; an increment adds to the number there, or sets itself. */
    @SuppressWarnings("unchecked")
    static void setAt(Map<String, Object> data, String fieldPath, Object value) {
        String[] fields = fieldPath.split("\\.");
        Map<String, Object> parent = data;
        for (int i = 0; i < fields.length - 1; i++) {
            if (!(parent.get(fields[i]) instanceof Map)) {
                parent.put(fields[i], new LinkedHashMap<String, Object>());
            }
            parent = (Map<String, Object>) parent.get(fields[i]);
        }
        String field = fields[fields.length - 1];
        if (value instanceof FieldValue) {
            Object old = parent.get(field);
            long increment = ((FieldValue) value).increment;
            parent.put(field, old instanceof Number ? ((Number) old).longValue() + increment : increment);
        } else {
            parent.put(field, copyOf(value));
        }
    }

    /** A deep copy as the store keeps values: maps and lists copied, whole numbers as Long, Float as Double. */
    static Object copyOf(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put((String) entry.getKey(), copyOf(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) {
                copy.add(copyOf(item));
            }
            return copy;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }

    /** Orders two values of one kind (numbers, strings, booleans); null when they can't be ordered. */
    static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        return null;
    }
}
