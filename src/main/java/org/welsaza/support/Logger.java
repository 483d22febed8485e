package org.welsaza.support;

/**
 * Logs debug, warn and error messages; {@link AndroidLogger} and {@link JuliLogger} implement it.
 */
public abstract class Logger {

    public abstract void logDebug(String message);

    public abstract void logWarn(String message);

    public abstract void logError(String message);
}
