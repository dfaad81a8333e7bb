// Stand-in for Firestore's field values: an increment applied by the store on update.
package com.google.firebase.firestore;

public class FieldValue {

    final long increment;

    private FieldValue(long increment) {
        this.increment = increment;
    }

    /**
     * Only the long form; the real class also takes a double.
     */
    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }
}
