/*
 * Keeps a process-wide registry of AsyncTaskWithCallback instances keyed by integer id, so a new
 * callback can attach to work already running under that id. init starts a task only when the id
 * is free. Otherwise it hands the callback to the existing task, which replays its last progress
 * and result. removeCallback only detaches the listener, while destroy also cancels the task and
 * forgets the id.
 */
package by.fentaria.libs.async;

import android.os.AsyncTask;
import android.util.SparseArray;

public class AsyncTaskManager {

    private static AsyncTaskManager sInstance;
    private SparseArray<AsyncTaskWithCallback<?, ?>> mTasks;

    public static AsyncTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new AsyncTaskManager();
        }
        return sInstance;
    }

    private AsyncTaskManager() {
        mTasks = new SparseArray<>();
    }

    public <E, T> void init(int taskId, AsyncTaskWithCallback<E, T> task,
                                AsyncTaskWithCallback.AsyncTaskCallback<E,
                                        T> callback) {
        // The cast is unchecked, so reusing an id for a task with other type arguments is not
        // detected here.
        AsyncTaskWithCallback<E, T> oldTask
                = (AsyncTaskWithCallback<E, T>) mTasks.get(taskId);

        // When the id is taken, the task passed in is neither stored nor executed.
        if (oldTask != null) {
            oldTask.setCallback(callback);
        } else {
            task.setCallback(callback);
            mTasks.append(taskId, task);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public AsyncTask.Status getStatusTask(int taskId) {
        AsyncTaskWithCallback<?, ?> task = getTask(taskId);
        // Null means no task is registered under the id.
        return task != null ? task.getStatus() : null;
    }

    public AsyncTaskWithCallback<?, ?> getTask(int taskId) {
        return mTasks.get(taskId);
    }

    public void removeCallback(int taskId) {
        AsyncTaskWithCallback<?, ?> task = mTasks.get(taskId);
        if (task != null) {
            task.setCallback(null);
        }
    }

    public void destroy(int taskId, boolean mayInterruptIfRunning) {
        AsyncTaskWithCallback<?, ?> at = mTasks.get(taskId);
        if (at != null) {
            at.setCallback(null);
            at.cancel(mayInterruptIfRunning);
        }

        // Runs even when no task was found, so the id is always free afterwards.
        mTasks.delete(taskId);
    }
}
