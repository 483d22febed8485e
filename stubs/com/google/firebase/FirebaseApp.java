// Stand-in for Firebase (com.google.firebase), a server this build cannot reach: nothing to set up.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    /**
     * Always a new object, never null; Firebase returns null when its options cannot load.
     */
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
