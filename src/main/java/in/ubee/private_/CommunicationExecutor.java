/*
 * Two static cached thread pools start a thread when none is idle and reuse idle ones; submit
 * picks the pool by the priority flag, and execute always uses the ordinary pool.
 */
package in.ubee.private_;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The threads that run requests; priority requests (images) have their own pool.
 */
public final class CommunicationExecutor {

    private static final ExecutorService pool = Executors.newCachedThreadPool(new NamedThreadFactory("InLocoMedia Communication"));
    private static final ExecutorService priorityPool = Executors.newCachedThreadPool(new NamedThreadFactory("InLocoMedia Priority Communication"));

    private CommunicationExecutor() {
    }

    public static <T> Future<T> submit(Callable<T> task) {
        // Passing false keeps ordinary callers off the priority pool.
        return submit(task, false);
    }

    public static <T> Future<T> submit(Callable<T> task, boolean priority) {
        return (priority ? priorityPool : pool).submit(task);
    }

    public static void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
