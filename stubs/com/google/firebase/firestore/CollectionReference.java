// Stand-in for Cloud Firestore's CollectionReference: a path in the local document store.
package com.google.firebase.firestore;

public class CollectionReference {
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore,
                LocalDocumentStore.checkPath(path + "/" + documentPath, false));
    }

    public String getPath() {
        return path;
    }
}
