/*
 * Static logging entry points for verbose, debug, info, warn and error, each with and without a
 * Throwable; every method body is empty, so calls record nothing.
 */
package com.fenbenex.infinitefinance.log;

public class Logger {

    /**
     * All ten methods ignore their arguments, including the tag and the message.
     */
    public static void verbose(final String TAG, final String msg) {
    }

    public static void verbose(final String TAG, final String msg, final Throwable t) {
    }

    public static void debug(final String TAG, final String msg) {
    }

    public static void debug(final String TAG, final String msg, final Throwable t) {
    }

    public static void info(final String TAG, final String msg) {
    }

    public static void info(final String TAG, final String msg, final Throwable t) {
    }

    public static void warn(final String TAG, final String msg) {
    }

    public static void warn(final String TAG, final String msg, final Throwable t) {
    }

    public static void error(final String TAG, final String msg) {
    }

    public static void error(final String TAG, final String msg, final Throwable t) {
    }
}
