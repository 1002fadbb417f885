// Stand-in for FirebaseUI's FirebaseImageLoader: a Glide ModelLoader that loads a Firebase Storage
// StorageReference as an InputStream (from the local bucket of the Storage stand-in).
package com.firebase.ui.storage.images;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class FirebaseImageLoader implements ModelLoader<StorageReference, InputStream> {
    private static final long MAX_BYTES = 32L * 1024 * 1024;

    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {
        @Override
        public ModelLoader<StorageReference, InputStream> build(MultiModelLoaderFactory factory) {
            return new FirebaseImageLoader();
        }

        @Override
        public void teardown() {
        }
    }

    @Override
    public LoadData<InputStream> buildLoadData(StorageReference reference, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(reference), new StorageFetcher(reference));
    }

    @Override
    public boolean handles(StorageReference reference) {
        return true;
    }

    private static class StorageFetcher implements DataFetcher<InputStream> {
        private final StorageReference reference;
        private InputStream stream;

        StorageFetcher(StorageReference reference) {
            this.reference = reference;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            // Unlike FirebaseUI, which reads the file through getStream(), this reads the whole
            // object into memory at once, fails above 32 MB and blocks the calling thread until
            // the task ends.
            Task<byte[]> task = reference.getBytes(MAX_BYTES);
            try {
                byte[] bytes = task.isComplete() ? task.getResult(Exception.class) : Tasks.await(task);
                stream = new ByteArrayInputStream(bytes);
                callback.onDataReady(stream);
            } catch (Exception e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            stream = null; // an in-memory stream holds no resource
        }

        /**
         * Empty here, whereas FirebaseUI cancels the running download task.
         */
        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            // REMOTE, as for a real bucket: Glide then keeps the source bytes in its disk cache
            // (needed by downloadOnly/asFile), keyed by the reference.
            return DataSource.REMOTE;
        }
    }
}
