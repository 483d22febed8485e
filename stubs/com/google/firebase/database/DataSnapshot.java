// Stand-in for the Firebase Realtime Database: a snapshot of an empty path, whose value is null.
package com.google.firebase.database;

public class DataSnapshot {
    public <T> T getValue(Class<T> valueType) {
        return null;
    }
}
