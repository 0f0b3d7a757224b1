// Stand-in for the Firebase Realtime Database's DatabaseError (not served): a read that failed.
package com.google.firebase.database;

public class DatabaseError {
}
