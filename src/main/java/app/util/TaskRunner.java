/*
 * Runs numbered tasks on AsyncTask's shared pool. start() hands a Task to the pool, and
 * doInBackground calls the listener's onTaskStarted on a pool thread, so the listener does the
 * work there. After that returns, onPostExecute calls onTaskFinished with the same id on the main
 * thread. The id lets one listener tell several running tasks apart.
 */
package app.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a presenter's numbered tasks: the work in the background, the result on the main thread.
 */
public final class TaskRunner {
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskRunner() {
    }

    public static class Task extends AsyncTask<Void, Void, Void> {
        public final int taskId;
        public boolean cancellable;
        public final TaskListener listener;

        public Task(int taskId, boolean cancellable, TaskListener listener) {
            this.taskId = taskId;
            this.cancellable = cancellable;
            this.listener = listener;
        }

        public void start() {
            // The thread pool executor lets tasks run in parallel rather than one at a time on
            // AsyncTask's default serial executor. AsyncTask throws if the same Task is executed
            // twice, so each start needs a new Task.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a pool thread, so onTaskStarted must not touch views.
            listener.onTaskStarted(taskId);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // AsyncTask calls this on the main thread only when the task was not cancelled; a
            // cancelled task reaches onCancelled instead, and the listener is not told.
            listener.onTaskFinished(taskId);
        }

        public interface TaskListener {
            void onTaskStarted(int taskId);

            void onTaskFinished(int taskId);
        }
    }
}
