// Stand-in for Cloud Firestore's FirebaseFirestore: a local, read-only document store whose
// documents come from JSON (see LocalDocumentStore) instead of the Firestore backend.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final FirebaseApp app;

    private FirebaseFirestore(FirebaseApp app) {
        this.app = app;
    }

    /** The store of the default FirebaseApp, which must be initialised. */
    public static synchronized FirebaseFirestore getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseFirestore(app);
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, LocalDocumentStore.checkPath(collectionPath, true));
    }
}
