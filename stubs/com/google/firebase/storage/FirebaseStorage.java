// Stand-in for Firebase Storage (not served): gs://bucket/path is the file storage/bucket/path in
// the folder named by the system property firebase.dir (default stubs/firebase).
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReferenceFromUrl(String url) {
        File storage = new File(System.getProperty("firebase.dir", "stubs/firebase"), "storage");
        return new StorageReference(new File(storage, url.replaceFirst("^gs://", "")));
    }
}
