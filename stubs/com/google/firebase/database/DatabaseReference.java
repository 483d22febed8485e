// Stand-in for the Firebase Realtime Database: every path of the empty database holds no value.
package com.google.firebase.database;

public class DatabaseReference {
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot());
        return listener;
    }
}
