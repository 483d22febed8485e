package org.mp4parser.support;

import android.util.Log;

/**
 * This is a default implementation of  {@link Logger} for Android build. Uses {@link android.util.Log} under the hood.
 * <p/>
 * Example of Logger registering. Usually it is done from {@link android.app.Application#onCreate()} method.
 * <pre>
 * <code>
 * Logger.registerLoggerClass(AndroidLogger.class);
 * </code>
 * </pre>
 */
public class AndroidLogger extends Logger {

    String name;

    public AndroidLogger(String name) {
        this.name = name;
    }

    private static final String TAG = "isoparser";
    
    public void logDebug(String message) {
        // The name prefixes each message: a logger named "box" logs "box:debug".
        Log.d(TAG, name + ":" + message);
    }

    public void logWarn(String message) {
        Log.w(TAG, name + ":" + message);
    }

    public void logError(String message) {
        Log.e(TAG, name + ":" + message);
    }
}
