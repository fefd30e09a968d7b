package ru.oblerel.app.http;

import android.content.AsyncTaskLoader;
import android.content.Context;

import ru.oblerel.app.utils.MyLog;

/**
 * Framework loader around one server call. Subclasses make the call in apiCall; the result is
 * never null: a failed call (no answer, an exception while calling or parsing) gives an empty
 * Response, whose typed answer is null.
 */
public abstract class BaseLoader extends AsyncTaskLoader<Response> {

    private Response mData;

    public BaseLoader(Context context) {
        super(context);
    }

    /**
     * Runs on the loader's worker thread.
     */
    protected abstract Response apiCall();

    @Override
    public Response loadInBackground() {
        Response response = null;
        try {
            response = apiCall();
        } catch (Exception e) {
            MyLog.L.e(e, false);
        }
        return response == null ? new Response() : response;
    }

    @Override
    public void deliverResult(Response data) {
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    /**
     * Starts the call by itself; a result already loaded is delivered again instead.
     */
    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
        mData = null;
    }
}
