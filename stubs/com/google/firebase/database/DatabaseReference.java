// Stand-in for the Firebase Realtime Database's reference to the root (not served): reads the
// tree file of FirebaseDatabase on a background thread and answers on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.file.Files;

public class DatabaseReference {
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                JSONObject tree = new JSONObject(new String(Files.readAllBytes(FirebaseDatabase.tree().toPath()), "UTF-8"));
                main.post(() -> listener.onDataChange(new DataSnapshot(tree)));
            } catch (Exception e) {
                main.post(() -> listener.onCancelled(new DatabaseError()));
            }
        }).start();
    }
}
