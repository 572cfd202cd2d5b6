package in.ubee.private_;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base SQLiteOpenHelper implementation that closes the database once it is not being used
 * anymore, {@link #getIdleTimeoutSeconds()} seconds after the latest {@link #acquireDatabase()}.
 */
public abstract class IdleClosingDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Number of clients currently opened, which tells the closing policy about the status of the
     * database.
     */
    private final AtomicInteger openCount = new AtomicInteger();
    /**
     * Each acquire replaces this timer, so closing happens one timeout after the latest acquire.
     */
    private DelayedTask idleTimer;
    /**
     * Held weakly, so a handler collected by the garbage collector silently drops later errors.
     */
    private WeakReference<Thread.UncaughtExceptionHandler> errorHandler;
    private SQLiteDatabase database;

    private Runnable idleCloser = new Runnable() {
        @Override
        public void run() {
            try {
                // Locks the helper, so it excludes acquireDatabase and releaseDatabase.
                synchronized (IdleClosingDatabaseHelper.this) {
                    Preconditions.checkNotOnUiThread("Database methods should not be called on the main thread");
                    // Closes only when no client holds the database; a still-held database stays
                    // open past the timeout.
                    if (openCount.intValue() == 0 && database != null && database.isOpen()) {
                        database.close();
                    }
                }
            } catch (Throwable t) {
                reportError(t);
            }
        }
    };

    protected IdleClosingDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                        int version, Thread.UncaughtExceptionHandler errorHandler) {
        super(context, name, factory, version);
        if (errorHandler != null) {
            this.errorHandler = new WeakReference<>(errorHandler);
        }
    }

    /**
     * The time to use before closing the database if it's idle, can be overriden if necessary
     * @return time to use before closing the database
     */
    protected int getIdleTimeoutSeconds() {
        return 60;
    }

    /**
     * Get the database instance from this helper. If the latest {@link #acquireDatabase()} was
     * called more than a defined amount of time ago, it will be closed, so it's safe to call
     * this method, but methods using the database such as {@link SQLiteDatabase#beginTransaction()}
     * may trigger an error if the database has been closed without knowing about it, which can
     * happen if using a delayed background task but {@link #acquireDatabase()}
     * has not been called.
     *
     * @return the database
     */
    @Nullable
    public synchronized SQLiteDatabase acquireDatabase() {
        try {
            Preconditions.checkNotOnUiThread("Database methods should not be called on the main thread");
            // Keep track of the number of clients, if 0 that means the DB can be closed
            if (openCount.incrementAndGet() == 1) {
                // Opened a new connection
                try {
                    database = getWritableDatabase();
                } catch (Throwable e) {
                    openCount.decrementAndGet();
                    throw e;
                }
            }
            if (idleTimer != null) {
                idleTimer.cancel();
            }
            idleTimer = new DelayedTask();
            // The timeout, default 60 seconds, restarts on every acquire, never on release.
            idleTimer.schedule(idleCloser, getIdleTimeoutSeconds(), TimeUnit.SECONDS);
            return database;
        } catch (Throwable t) {
            reportError(t);
        }
        // Null means the open or the thread check failed; the error went to the handler, not the
        // caller.
        return null;
    }

    /**
     * Notify the IdleClosingDatabaseHelper that the acquired database is not used anymore.
     */
    public synchronized void releaseDatabase() {
        try {
            Preconditions.checkNotOnUiThread("Database methods should not be called on the main thread");
            // The count is not clamped, so an unmatched release makes it negative and later
            // acquires skip opening.
            openCount.decrementAndGet();
        } catch (Throwable t) {
            reportError(t);
        }
    }

    /**
     * Passes an error to the registered uncaught exception handler, if it is still available.
     *
     * @param cause the original error cause
     */
    protected final void reportError(Throwable cause) {
        if (errorHandler != null) {
            Thread.UncaughtExceptionHandler handler = errorHandler.get();
            if (handler != null) {
                // Runs on the current thread, which may be the timer's background thread.
                handler.uncaughtException(Thread.currentThread(), cause);
            }
        }
    }
}
