/*
 * Loads one page of posts, either straight from the server or from the local database topped up
 * from the server. createBundle builds the arguments that the constructor reads: a URL format, the
 * post type, a create value, a limit and the adapter count. Loader id IGNORE_DB_ID skips the
 * database read; any other id reads the database first and, if it returns too few posts while a
 * connection exists, fetches the rest over HTTP. Posts fetched over the network are written to the
 * database before being returned. Network or parse failures produce a shorter or empty list, not
 * an exception.
 */
package ru.oblerel.app.posts.loader;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import ru.oblerel.app.data.Post;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.MyLog;

public class AdvancedPostsLoader extends AsyncTaskLoader<ArrayList<Post>> {

    private static final String LOG_TAG = "AdvancedPostsLoader";
    static MyLog L = new MyLog(LOG_TAG);

    private final String typePost;
    private final String url;
    private final int limit;
    private final long create;
    private FragmentActivity activity;
    private int countPostsInAdapter;
    /**
     * Compared with getId() in loadInBackground to choose the server-only path.
     */
    public static final int IGNORE_DB_ID = 11;
    public static final int LOAD_OLD_ID = 22;

    public AdvancedPostsLoader(FragmentActivity act, Bundle args) {
        super(act);
        this.activity = act;
        this.typePost = args.getString("type");
        this.url = args.getString("url");
        this.create = args.getLong("create");
        this.limit = args.getInt("limit");
        this.countPostsInAdapter = args.getInt("countPostsInAdapter");
    }

    @Override
    public ArrayList<Post> loadInBackground() {
        ArrayList<Post> posts;
        final Database db = Database.getInstance();
        // Server-only path: the full limit is requested, and everything received is saved to the
        // database.
        if (this.getId() == IGNORE_DB_ID) {
            posts = loadPosts(create, limit);
            db.addPosts(posts);
        } else {
            // Copied into a new list so that server results can be appended to it.
            posts = new ArrayList<>(db.getPostsWithPosition(create, typePost, limit, countPostsInAdapter));
            
            L.d(LOG_TAG, "***********************");
            L.i(LOG_TAG, "from DB posts.size()=" + posts.size());
            // Example: with limit 20 and 12 posts from the database, the server is asked for 20 -
            // 12 = 8 more. No request is made when offline or when the database already filled the
            // page.
            if (posts.size() < limit && ConnectionUtils.isConnected(getContext())) {
                // Posted to the UI thread because loadInBackground runs on a worker thread, and
                // the indicator belongs to the activity's window.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setProgressBarIndeterminateVisibility(true);
                    }
                });
                long newCreate;
                // The server continues from the create value of the last post the database
                // returned. With no database posts, the create value from the arguments is used.
                if (!posts.isEmpty()) {
                    newCreate = posts.get(posts.size() - 1).getCreate();
                } else {
                    newCreate = create;
                }
                final ArrayList<Post> loadPosts = loadPosts(newCreate, limit - posts.size());
                L.i(LOG_TAG, "loadPosts.size()=" + loadPosts.size());
                db.addPosts(loadPosts);
                posts.addAll(loadPosts);
            }
        }
        return posts;
    }


    private ArrayList<Post> loadPosts(long create, int limit) {
        
        // The format string receives the type, create and limit, in that order, so its
        // placeholders must accept a string and then two numbers.
        final String url = String.format(this.url, typePost, create, limit);
        final ArrayList<Post> postList = new ArrayList<Post>();
        HttpURLConnection con = null;
        JsonReader reader = null;
        try {
            final URL urlPost = new URL(url);
            con = (HttpURLConnection) urlPost.openConnection();
            reader = new JsonReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            // The body must be a top-level JSON array; each element is deserialized into a Post.
            reader.beginArray();

            final Gson gson = new Gson();
            // читаем посты до конца массива
            while (reader.hasNext()) {
                final Post post = gson.fromJson(reader, Post.class);
                L.d("LoadedPost" + reader);
                // добавляем его в массив
                postList.add(post);
            }
            reader.endArray();
            reader.close();
        } catch (Exception e) {
           L.e(e, false);
        } finally {
            // Closes the reader on the failure path too; an IOException from closing is ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return postList;
    }

    /**
     * The keys must match the ones the constructor reads.
     */
    public static Bundle createBundle(String formateUrl, String typePost, long create, int limit, int countPostsInAdapter) {
        Bundle b = new Bundle(4);
        b.putString("url", formateUrl);
        b.putString("type", typePost);
        b.putLong("create", create);
        b.putInt("limit", limit);
        b.putInt("countPostsInAdapter", countPostsInAdapter);
        return b;
    }
}
