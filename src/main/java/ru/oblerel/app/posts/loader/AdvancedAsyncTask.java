/*
 * An AsyncTask base class that runs a subclass's work while showing progress, then hands the
 * result to a callback that can be detached and attached again, for example across activity
 * recreation. onPreExecute shows progress, and onPostExecute stores the result, hides progress and
 * notifies the callback if one is attached. Cancelling the dialog cancels the task and drops the
 * callback. If a callback is registered after the task has finished, it gets the stored result at
 * once.
 */
package ru.oblerel.app.posts.loader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import ru.oblerel.app.utils.MyLog;

public abstract class AdvancedAsyncTask<T> extends AsyncTask<Void, Void, T> {

    public interface OnAdvancedAsyncTaskCallback<T> {
        public void onAdvancedTaskСompleted(T result);

        public void onAdvancedTaskCancel(AdvancedAsyncTask<T> task);

        public void onShowProgress(boolean showProgress);
    }

    /**
     * Replaced by registrCallback so that a dialog shown later attaches to the current activity.
     */
    private Activity mActivity;
    private final String mMessageDialog;
    private ProgressDialog mProgressDialog;


    private OnAdvancedAsyncTaskCallback<T> mCallback;
    /**
     * Kept after completion so that registrCallback can deliver the result to a callback attached
     * later.
     */
    private T mResult;

    public AdvancedAsyncTask(Activity act,
                             String messageDialog,
                             OnAdvancedAsyncTaskCallback<T> callback) {
        this.mCallback = callback;
        this.mActivity = act;
        this.mMessageDialog = messageDialog;
    }

    @Override
    protected void onPreExecute() {
        showDialog(true);
    }


    @Override
    final protected void onPostExecute(T result) {
        // The result is stored even when no callback is attached, so a later registrCallback still
        // receives it.
        this.mResult = result;
        if (mCallback != null) {
            showDialog(false);
            mCallback.onAdvancedTaskСompleted(mResult);
        }
    }

    /**
     * Progress is always reported to the callback, but a dialog exists only when a message was
     * given. Hiding dismisses the dialog created by the previous show, so calls must alternate
     * show, then hide.
     */
    private void showDialog(boolean isShow) {
        MyLog.L.d("showDialog=", isShow);
        mCallback.onShowProgress(isShow);
        if (mMessageDialog != null) {
            if (isShow) {
                mProgressDialog = new ProgressDialog(mActivity);
                mProgressDialog.setMessage(mMessageDialog);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
                mProgressDialog.setOnCancelListener(mCancelListener);
            } else {
                mProgressDialog.dismiss();
            }
        }
    }


    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // задача закошена
            AdvancedAsyncTask.this.cancel(true);
            mCallback.onAdvancedTaskCancel(AdvancedAsyncTask.this);
            // With the callback cleared, onPostExecute skips both hiding and delivery for the
            // cancelled task.
            mCallback = null;
        }
    };


    /**
     * Hides progress and detaches the callback; the task keeps running and its result is still
     * stored for a later registrCallback.
     */
    public void unregistrCallback() {
        if (mCallback != null) {
            showDialog(false);
            mCallback = null;
        }
    }

    public void registrCallback(Activity act, OnAdvancedAsyncTaskCallback<T> callback) {
        this.mCallback = callback;
        this.mActivity = act;
        // A non-null result means the task has finished. Otherwise it is taken to be still
        // running, and progress is shown again against the new activity.
        if (mResult != null) {
            // сообщаем полученное значение работы данного метода и без запуска Task-a
            mCallback.onAdvancedTaskСompleted(mResult);
        } else {
            // уже запущен процесса onPreExecute
            showDialog(true);
        }
    }
}
