/*
 * Loads one Poll from a fixed URL by reading the whole response into a string and parsing it with
 * Gson. The parsed poll is cached in data. onStartLoading redelivers the cached poll and reloads
 * only when the content has changed or nothing is cached. onStopLoading cancels the load, and
 * onReset also clears the cache so the next start fetches again. Connection and JSON syntax errors
 * are logged and yield a null poll.
 */
package ru.oblerel.app.posts.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import ru.oblerel.app.data.Poll;

public class PollLoader extends AsyncTaskLoader<Poll> {

    private final String TAG = getClass().getName();
    private final Gson gson;
    private String url;

    private Poll data;

    public PollLoader(Context context, String url) {
        super(context);
        this.url = url;
        gson = new Gson();
    }

    private Poll readStream(InputStream in) throws IOException {

        // No charset is given, so the bytes are decoded with the platform's default charset.
        final BufferedReader br = new BufferedReader(new InputStreamReader(in));
        final StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                // A newline is added after every line because readLine strips the line ends.
                sb.append(line).append("\n");
            }
        } finally {
            br.close();
        }

        Poll poll = null;
        try {
            // Malformed JSON is logged, and poll stays null.
            poll = gson.fromJson(sb.toString(), Poll.class);
        } catch (JsonSyntaxException e) {
            Log.e(this.toString(), e.toString());
        }
        try {
            new JSONObject(sb.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return poll;
    }

    @Override
    public Poll loadInBackground() {
        // The elapsed milliseconds for the request are logged after it finishes.
        final long start=System.currentTimeMillis();
        Log.e(TAG, "Executing request " + url);
        Poll poll = null;
        try {
            final URL urlPost = new URL(url);
            // The connection is disconnected in the finally block even if reading fails. An
            // IOException from opening or reading is caught below and leaves poll null.
            final HttpURLConnection con = (HttpURLConnection) urlPost.openConnection();
            try {
                poll = readStream(con.getInputStream());
            } finally {
                con.disconnect();
            }

        } catch (IOException e1) {
            Log.e(TAG, "Executing request error " + e1);
        }

        Log.e(this.getClass().toString(), String.valueOf(System.currentTimeMillis() - start));

        return poll;
    }

    @Override
    public void deliverResult(Poll data) {
        // The poll is cached before the reset check, so onStartLoading can redeliver it later.
        this.data = data;
        if (!isReset())
            super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        // Example: a cached poll with no content change is delivered and not reloaded. A cached
        // poll after a content change is delivered first and then reloaded.
        if (data != null)
            deliverResult(data);
        if (takeContentChanged() || data == null)
            forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected Poll onLoadInBackground() {
        return super.onLoadInBackground();
    }

    @Override
    public void onCanceled(Poll data) {
        super.onCanceled(data);
    }

    @Override
    public void waitForLoader() {
        super.waitForLoader();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Any pending load is cancelled before the cache is cleared, so a later start loads fresh
        // data.
        onStopLoading();
        data = null;
    }


}
