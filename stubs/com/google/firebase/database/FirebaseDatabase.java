// Stand-in for the Firebase Realtime Database (not served): the whole tree is the JSON file
// database.json in the folder named by the system property firebase.dir (default stubs/firebase).
package com.google.firebase.database;

import java.io.File;

public class FirebaseDatabase {
    static File tree() {
        return new File(System.getProperty("firebase.dir", "stubs/firebase"), "database.json");
    }

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference();
    }
}
