// Stand-in for Cloud Firestore's DocumentReference: get() reads the document from the local
// document store and completes its Task on the main thread, as the real SDK delivers results.
package com.google.firebase.firestore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore,
                LocalDocumentStore.checkPath(path + "/" + collectionPath, true));
    }

    /**
     * Reads the document when the main looper runs the posted read (under Robolectric's paused
     * looper: when the test idles it). A missing document succeeds with exists() == false; an
     * unreadable or malformed data file fails the task.
     */
    public Task<DocumentSnapshot> get() {
        final TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        final Context context = firestore.app.getApplicationContext();
        // The files are read on the main thread itself, whereas Firestore does its I/O away from
        // the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> data = LocalDocumentStore.read(context, path);
                    source.setResult(new DocumentSnapshot(path, data));
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    public String getPath() {
        return path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
