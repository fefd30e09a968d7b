/*
 * An AsyncTask that caches its latest progress values and final result, so a callback attached
 * late still receives them. onProgressUpdate and onPostExecute store their values and forward them
 * to the current callback, if any. setCallback replays the stored progress and, once the task has
 * finished, the result. With a null callback, updates are only cached.
 */
package by.fentaria.libs.async;

import android.os.AsyncTask;

public abstract class AsyncTaskWithCallback<Progress, Result> extends
        AsyncTask<Void, Progress, Result> {

    AsyncTaskCallback<Progress, Result> mAsyncTaskCallback;
    Progress[] mLastProgress;
    Result mResult;
    private boolean mIsFinish;

    @Override
    protected void onProgressUpdate(Progress... values) {
        mLastProgress = values;
        if (mAsyncTaskCallback != null) {
            mAsyncTaskCallback.onProgressUpdate(mLastProgress);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        mResult = result;
        // This flag separates a task that finished with a null result from one that has not
        // finished yet.
        mIsFinish = true;
        if (mAsyncTaskCallback != null) {
            mAsyncTaskCallback.onFinish(mResult);
        }
    }

    void removeCallback() {
        setCallback(null);
    }

    void setCallback(AsyncTaskCallback<Progress, Result> callback) {
        mAsyncTaskCallback = callback;
        if (mAsyncTaskCallback != null) {
            if (mLastProgress != null) {
                mAsyncTaskCallback.onProgressUpdate(mLastProgress);
            }

            if (mIsFinish) {
                mAsyncTaskCallback.onFinish(mResult);
            }
        }
    }

    public interface AsyncTaskCallback<Progress, Result> {
        void onProgressUpdate(Progress... values);

        void onFinish(Result result);
    }
}
