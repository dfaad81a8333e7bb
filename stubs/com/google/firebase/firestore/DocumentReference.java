// Stand-in for a Firestore document reference: its sub-collections and field updates.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, this.collectionPath + "/" + id + "/" + collectionPath);
    }

    /** Fails, as the real one does, when the document does not exist. */
    public Task<Void> update(String field, Object value) {
        synchronized (firestore) {
            Map<String, Object> data = firestore.documents(collectionPath).get(id);
            if (data == null) {
                // The real task fails with a FirebaseFirestoreException of code NOT_FOUND rather
                // than this type.
                return Tasks.forException(new IllegalStateException(
                        "NOT_FOUND: No document to update: " + collectionPath + "/" + id));
            }
            FirebaseFirestore.setAt(data, field, value);
        }
        return Tasks.forResult(null);
    }
}
