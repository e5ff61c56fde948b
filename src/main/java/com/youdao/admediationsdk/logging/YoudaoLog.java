/*
 * Static logging facade that routes messages through one java.util.logging Logger to Android's
 * Log. A static block configures the logger once at class load: parent handlers are turned off,
 * every level passes, and a single AndroidLogHandler is attached. Each public method formats its
 * text with String.format only when arguments are given, can prepend a prefix, and logs at a fixed
 * level. c, d and v log only while YoudaoMediationSdk reports debug logging, whereas e, i and w
 * always log. The handler maps each record's level to an Android priority and prints it under the
 * tag "YoudaoLog".
 */
package com.youdao.admediationsdk.logging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.youdao.admediationsdk.YoudaoMediationSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class YoudaoLog {
    public static final String LOGGER_NAMESPACE = "com.youdao.admediationsdk";
    /**
     * Shared by every method; it is named after the SDK package and registered with the global
     * LogManager in the static block.
     */
    private static final Logger logger = Logger.getLogger(LOGGER_NAMESPACE);
    private static final AndroidLogHandler handler = new AndroidLogHandler();

    /**
     * Asked anew on every c, d or v call rather than cached here.
     */
    private static boolean isDebugEnabled() {
        return YoudaoMediationSdk.isLogLevelDebug();
    }

    static {
        // Records then reach only the handler attached below and are not passed on to the parent
        // loggers' handlers as well.
        logger.setUseParentHandlers(false);
        // The logger and its handler pass every level.
        logger.setLevel(Level.ALL);
        handler.setLevel(Level.ALL);

        LogManager.getLogManager().addLogger(logger);
        attachHandler(logger, handler);
    }

    /**
     * Handler does not override equals here, so this is an identity check and only this same
     * handler instance counts as already attached. That prevents the same handler from being added
     * twice and printing each record twice.
     */
    private static void attachHandler(@NonNull final Logger logger, @NonNull final Handler handler) {
        boolean handlerAlreadyAttached = false;
        final Handler[] loggerHandlers = logger.getHandlers();
        for (final Handler loggerHandler : loggerHandlers) {
            if (loggerHandler.equals(handler)) {
                handlerAlreadyAttached = true;
                break;
            }
        }

        if (!handlerAlreadyAttached) {
            logger.addHandler(handler);
        }
    }

    static final class AndroidLogHandler extends Handler {
        /**
         * FINEST, FINER and FINE become VERBOSE, CONFIG becomes DEBUG, and INFO, WARNING and
         * SEVERE map to INFO, WARN and ERROR. As a result d prints at DEBUG, while c and v both
         * print at VERBOSE.
         */
        private static final Map<Level, Integer> levelMap;

        static {
            levelMap = new HashMap(7);
            levelMap.put(Level.FINEST, Log.VERBOSE);
            levelMap.put(Level.FINER, Log.VERBOSE);
            levelMap.put(Level.FINE, Log.VERBOSE);
            levelMap.put(Level.CONFIG, Log.DEBUG);
            levelMap.put(Level.INFO, Log.INFO);
            levelMap.put(Level.WARNING, Log.WARN);
            levelMap.put(Level.SEVERE, Log.ERROR);
        }

        private AndroidLogHandler() {
        }

        public void publish(final LogRecord record) {
            // The handler level is ALL and no filter is set in this class, so in practice each
            // record published here passes this check.
            if (isLoggable(record)) {
                // A level missing from the map, such as ALL, OFF or a custom level, falls back to
                // VERBOSE.
                final int priority = levelMap.containsKey(record.getLevel()) ?
                        levelMap.get(record.getLevel()) :
                        Log.VERBOSE;

                final String tag = "YoudaoLog";
                // Records are logged without parameters, so getMessage already holds the final
                // formatted text. The trailing newline puts any stack trace on its own line.
                final String message = record.getMessage() + "\n";
                final Throwable throwable = record.getThrown();

                final String logLine = throwable != null ?
                        message + Log.getStackTraceString(throwable) :
                        message;

                // The message and any stack trace are written as a single entry with the fixed
                // tag.
                Log.println(priority, tag, logLine);
            }
        }

        /**
         * Nothing is buffered or opened, so close and flush have no work to do.
         */
        public void close() {
        }

        public void flush() {
        }
    }

    private YoudaoLog() {
    }

    @NonNull
    private static String format(final @NonNull String str, @Nullable
    final Object... formatArgs) {
        // With no arguments the string is returned as is, so format("100%") gives "100%". With
        // arguments it goes through String.format, so format("loaded %d ads", 3) gives "loaded 3
        // ads", and a malformed pattern throws IllegalFormatException.
        return formatArgs != null && formatArgs.length != 0 ?
                String.format(str, formatArgs) :
                str;
    }

    public static void c(
            final @NonNull String str,
            final @Nullable Object... formatArgs
    ) {
        // When debug logging is off, the format call is skipped as well as the log call.
        if (isDebugEnabled()) {
            logger.log(Level.FINEST, format(str, formatArgs));
        }
    }

    public static void d(
            final @NonNull String str,
            final @Nullable Object... formatArgs
    ) {
        if (isDebugEnabled()) {
            logger.log(Level.CONFIG, format(str, formatArgs));
        }
    }

    /**
     * e, i and w have no debug gate and always reach the handler.
     */
    public static void e(
            final @NonNull String str,
            final @Nullable Object... formatArgs
    ) {
        logger.log(Level.SEVERE, format(str, formatArgs));
    }

    public static void i(
            final @NonNull String str,
            final @Nullable Object... formatArgs
    ) {
        logger.log(Level.INFO, format(str, formatArgs));
    }

    public static void v(
            final @NonNull String str,
            final @Nullable Object... formatArgs
    ) {
        if (isDebugEnabled()) {
            logger.log(Level.FINE, format(str, formatArgs));
        }
    }

    public static void w(
            final @NonNull String str,
            final @Nullable Object... formatArgs
    ) {
        logger.log(Level.WARNING, format(str, formatArgs));
    }

    /**
     * The prefix is joined with no separator: prefix "Admob: " with "loaded %d" and 2 gives
     * "Admob: loaded 2".
     */
    @NonNull
    private static String formatWithPrefix(
            final @NonNull String prefix,
            final @NonNull String str,
            final @Nullable Object... formatArgs
    ) {
        return prefix + format(str, formatArgs);
    }

    /**
     * Java's overload resolution prefers these prefix overloads when two strings are passed, so
     * c("tag", "msg") treats "tag" as the prefix rather than passing "msg" as a format argument.
     */
    public static void c(
            final @NonNull String prefix,
            final @NonNull String str,
            final @Nullable Object... formatArgs
    ) {
        if (isDebugEnabled()) {
            logger.log(Level.FINEST, formatWithPrefix(prefix, str, formatArgs));
        }
    }

    public static void d(
            final @NonNull String prefix,
            final @NonNull String str,
            final @Nullable Object... formatArgs
    ) {
        if (isDebugEnabled()) {
            logger.log(Level.CONFIG, formatWithPrefix(prefix, str, formatArgs));
        }
    }

    public static void e(
            final @NonNull String prefix,
            final @NonNull String str,
            final @Nullable Object... formatArgs
    ) {
        logger.log(Level.SEVERE, formatWithPrefix(prefix, str, formatArgs));
    }

    public static void i(
            final @NonNull String prefix,
            final @NonNull String str,
            final @Nullable Object... formatArgs
    ) {
        logger.log(Level.INFO, formatWithPrefix(prefix, str, formatArgs));
    }

    public static void v(
            final @NonNull String prefix,
            final @NonNull String str,
            final @Nullable Object... formatArgs
    ) {
        if (isDebugEnabled()) {
            logger.log(Level.FINE, formatWithPrefix(prefix, str, formatArgs));
        }
    }

    public static void w(
            final @NonNull String prefix,
            final @NonNull String str,
            final @Nullable Object... formatArgs
    ) {
        logger.log(Level.WARNING, formatWithPrefix(prefix, str, formatArgs));
    }

}
