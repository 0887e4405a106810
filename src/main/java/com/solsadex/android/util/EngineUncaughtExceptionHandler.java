/*
 * When an uncaught exception occurs, adds the seconds since this handler was created and the JVM
 * maximum memory to the ACRA report. It then passes the exception to the default handler that was
 * installed when this object was built.
 */
package com.solsadex.android.util;

import org.acra.ACRA;

public class EngineUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final long startTime = System.currentTimeMillis();
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public EngineUncaughtExceptionHandler() {
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable ex) {
        // Integer division truncates, so 125900 ms is reported as "125".
        ACRA.getErrorReporter().putCustomData("crash_after_time", String.valueOf((System.currentTimeMillis() - startTime)/1000));

        Runtime rt = Runtime.getRuntime();

        long maxMemory = rt.maxMemory();
        ACRA.getErrorReporter().putCustomData("max_memory", Long.toString(maxMemory));

        defaultHandler.uncaughtException(t, ex);
    }
}
