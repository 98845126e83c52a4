/*
 * Keeps one Task per integer id in tasks, with this presenter as each task's listener. startTask
 * cancels any unfinished task under the same id before starting a fresh one. destroy cancels every
 * unfinished task flagged cancellable. The start and finish callbacks do nothing here.
 */
package app.base;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import app.mvp.Presenter;

import util.Log2;
import app.util.TaskRunner.Task;

/**
 * @Describe BasePresenter抽象基类
 */

public abstract class BasePresenter implements Presenter, Task.TaskListener {
    public final Log2.LogTag logger = new Log2.LogTag("AbstractBasePresenter");
    /**
     * Finished tasks stay in the map until the same id is started again.
     */
    public final Map<Integer, Task> tasks = new HashMap<>();

    public BasePresenter() {
    }

    @Override
    public void destroy() {
        Log2.info(this.logger, "onDestroy :" + this);

        for (Map.Entry<Integer, Task> entry : this.tasks.entrySet()) {
            Task task = entry.getValue();
            // Tasks created with cancellable false keep running after destroy.
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED && task.cancellable) {
                task.cancel(true);
            }
        }

    }

    public void startTask(int taskId, boolean cancellable) {
        // This check ignores the cancellable flag, so a restart always cancels an unfinished old
        // task.
        if (this.tasks.containsKey(taskId)) {
            Task task = this.tasks.get(taskId);
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
                this.tasks.remove(taskId);
            }
        }

        Task newTask = new Task(taskId, cancellable, this);
        this.tasks.put(taskId, newTask);
        newTask.start();
    }

    @Override
    public void onTaskStarted(int taskId) {
    }

    @Override
    public void onTaskFinished(int taskId) {
    }
}
