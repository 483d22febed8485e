/*
 * Checks that the parser's two Logger kinds pass debug, warn and error on to their platforms.
 * JuliLogger writes to the java.util.logging logger of the same name. AndroidLogger writes to
 * Android's log, which is read back through Robolectric's ShadowLog.
 */
package org.mp4parser.support;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    private static void logall(Logger logger) {
        logger.logDebug("debug");
        logger.logWarn("warn");
        logger.logError("error");
    }

    @Test
    public void julireachesjavautillogging() {
        List<String> records = new ArrayList<>();
        java.util.logging.Logger juli = java.util.logging.Logger.getLogger("juli");
        // Level ALL keeps the debug message, sent as FINE, from being filtered out before it
        // reaches the handler.
        juli.setLevel(Level.ALL);
        juli.addHandler(new Handler() {
            public void publish(LogRecord record) {
                records.add(record.getLevel() + " " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        logall(new JuliLogger("juli"));
        // Debug maps to FINE, warn to WARNING and error to SEVERE.
        assertEquals(List.of("FINE debug", "WARNING warn", "SEVERE error"), records);
    }

    @Test
    public void androidreachesandroidlog() {
        logall(new AndroidLogger("box"));
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("isoparser")) logs.add(item.type + " " + item.msg);
        // AndroidLogger logs under the isoparser tag and prefixes each message with the logger's
        // name, as in box:debug.
        assertEquals(List.of(Log.DEBUG + " box:debug", Log.WARN + " box:warn", Log.ERROR + " box:error"), logs);
    }
}
