package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background executor for the game wrappers' blocking work.
 */
public final class TaskExecutor {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }
}
