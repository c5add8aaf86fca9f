package duaa.ftech.com.duaa.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception with the screen that installed this handler, then hands it on to the
 * default handler that was in place before.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {
    private final String TAG = getClass().getSimpleName();
    private String source;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public UnCaughtException(Context context) {
        source = context.getClass().getSimpleName();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Each screen installs a new one; hand on past the earlier ones instead of chaining them.
        if (defaultHandler instanceof UnCaughtException) {
            defaultHandler = ((UnCaughtException) defaultHandler).defaultHandler;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in " + source + " on thread " + thread.getName(), throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
