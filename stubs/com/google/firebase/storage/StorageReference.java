// Stand-in for Firebase Storage's StorageReference (not served): getBytes reads the local file on
// a background thread and fails when it is missing or larger than the given maximum.
package com.google.firebase.storage;

import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> {
            if (!file.isFile()) {
                throw new FileNotFoundException("Object does not exist: " + file);
            }
            if (file.length() > maxDownloadSizeBytes) {
                throw new IOException("Object is larger than " + maxDownloadSizeBytes + " bytes: " + file);
            }
            return Files.readAllBytes(file.toPath());
        });
    }
}
