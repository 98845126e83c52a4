package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background executor for the game wrappers' blocking work. One thread, so work runs in
 * the order it was handed in (an analytics fetch sees every event logged before it).
 */
public final class TaskExecutor {
    /**
     * A task that blocks holds up every task queued after it. The pool's threads are not daemon
     * threads.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(1);

    private TaskExecutor() {
    }
}
