// Stand-in for Firebase Storage's StorageReference: a path in the local bucket of FirebaseStorage.
// getBytes reads <filesDir>/firebase-storage/<path> if that file exists, else the asset
// firebase-storage/<path>. Equal paths give equal references (Glide uses them as cache keys).
package com.google.firebase.storage;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageReference {
    static final String FOLDER = "firebase-storage";

    private final FirebaseStorage storage;
    private final String path; // without leading slash; "" is the root

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        StringBuilder sb = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(segment);
            }
        }
        return new StorageReference(storage, sb.toString());
    }

    public String getPath() {
        return "/" + path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Reads the whole object. The task is already complete when returned (the data is local);
     * its listeners still run on the main thread. Fails with FileNotFoundException when the
     * object is missing, IndexOutOfBoundsException when it is larger than maxDownloadSizeBytes.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        TaskCompletionSource<byte[]> source = new TaskCompletionSource<>();
        try (InputStream in = open()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (out.size() > maxDownloadSizeBytes) {
                    throw new IndexOutOfBoundsException("the maximum allowed buffer size was exceeded.");
                }
            }
            source.setResult(out.toByteArray());
        } catch (IOException | RuntimeException e) {
            // Firebase fails with a StorageException such as object-not-found; here the underlying
            // IOException or RuntimeException is passed on.
            source.setException(e);
        }
        return source.getTask();
    }

    private InputStream open() throws IOException {
        if (path.isEmpty()) {
            throw new IOException("The root reference has no data");
        }
        Context context = storage.app.getApplicationContext();
        File file = new File(context.getFilesDir(), FOLDER + "/" + path);
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        return context.getAssets().open(FOLDER + "/" + path); // FileNotFoundException when absent
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // Firebase puts the storage bucket's name here; this stub uses the app's package name
        // instead.
        return "gs://" + storage.app.getApplicationContext().getPackageName() + getPath();
    }
}
