/*
 * A generic AsyncTaskLoader base that keeps its argument bundle and caches the last delivered
 * data. On start, it redelivers the cached data instead of loading again and forces a load only
 * when nothing is cached.
 */
package ru.oblerel.app.posts.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

public abstract class BaseLoader<T> extends AsyncTaskLoader<T> {

    private T mOldData;
    private final Bundle mBundle;

    public BaseLoader(Context context, Bundle args) {
        super(context);
        mBundle=args;
    }

    /**
     * Получить переданные аргументы для данного Loader
     */
    protected Bundle getArguments() {
        return mBundle;
    }

    @Override
    public void deliverResult(T data) {
        // After a reset, results are neither delivered nor cached.
        if (!isReset()) {
            super.deliverResult(data);
            mOldData = data;
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (mOldData != null) {
            deliverResult(mOldData);
        } else {
            forceLoad();
        }
    }
}
