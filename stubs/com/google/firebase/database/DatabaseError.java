// Stand-in for the Firebase Realtime Database: the error type of ValueEventListener.onCancelled.
package com.google.firebase.database;

public class DatabaseError {
}
