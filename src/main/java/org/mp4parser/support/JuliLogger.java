/*
 * Sends each message to the java.util.logging logger of the given name, mapping debug to FINE,
 * warn to WARNING and error to SEVERE.
 */
package org.mp4parser.support;

import java.util.logging.Level;

public class JuliLogger extends Logger {
    java.util.logging.Logger logger;

    public JuliLogger(String name) {
        logger = java.util.logging.Logger.getLogger(name);
    }

    public void logDebug(String message) {
        logger.log(Level.FINE, message);
    }

    public void logWarn(String message) {
        logger.log(Level.WARNING, message);
    }

    public void logError(String message) {
        logger.log(Level.SEVERE, message);
    }
}
