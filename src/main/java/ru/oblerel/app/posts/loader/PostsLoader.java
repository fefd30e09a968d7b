/*
 * Fetches posts over HTTP in several ways. The loader instance streams a JSON array of posts from
 * one URL and caches the list so a restart can redeliver it. The static helpers fetch a single
 * post by nid, fetch several posts by a nid list through HttpBuilder, and fetch a personalised
 * news list. The news request sends the user id, rubric rates and read nids; the posts it returns
 * get their favorite and read flags from the database and are then stored. Failures become null or
 * empty results rather than exceptions.
 */
package ru.oblerel.app.posts.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class PostsLoader extends AsyncTaskLoader<ArrayList<Post>> {

    private final String TAG = getClass().getName();
    private String url;
    private final Gson gson;

    /**
     * Holds the last successfully loaded list. It is set to null after a failure or reset, so the
     * next onStartLoading forces a reload.
     */
    private ArrayList<Post> data;


    @Deprecated
    public PostsLoader(Context context, String url) {
        super(context);
        this.url = url;
        gson = new Gson();
    }

    private ArrayList<Post> readStream(InputStream in) throws IOException {

        // The body is decoded as UTF-8 and must be a top-level JSON array.
        final JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        final ArrayList<Post> postList = new ArrayList<Post>();
        reader.beginArray();
        while (reader.hasNext()) {
            try {
                final Post post = gson.fromJson(reader, Post.class);
                postList.add(post);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                throw new IOException(e);
            }
        }
        reader.endArray();
        reader.close();
        return postList;
    }

    @Override
    public ArrayList<Post> loadInBackground() {
        final long start=System.currentTimeMillis();
        Log.e(TAG, "Executing request " + url);
        data = new ArrayList<Post>();
        try {
            final URL urlPost = new URL(url);
            final HttpURLConnection con = (HttpURLConnection) urlPost.openConnection();
            try {
                data = readStream(con.getInputStream());
            } finally {
                con.disconnect();
            }

        } catch (IOException e1) {
            // On failure, the cache is cleared so the next start reloads. Callers still get a
            // non-null empty list.
            Log.e(TAG, "Executing request error " + e1);
            data = null;
            return new ArrayList<Post>();
        }

        Log.e(this.getClass().toString(), String.valueOf(System.currentTimeMillis() - start));

        return data;
    }

    @Override
    public void deliverResult(ArrayList<Post> data) {
        // The cache is not updated here; data is set only in loadInBackground.
        if (!isReset())
            super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        if (data != null)
            deliverResult(data);
        // Same rule as for a cached result: it is redelivered, and a reload follows only on a
        // content change or when nothing is cached.
        if (takeContentChanged() || data == null)
            forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected ArrayList<Post> onLoadInBackground() {
        return super.onLoadInBackground();
    }

    @Override
    public void onCanceled(ArrayList<Post> data) {
        super.onCanceled(data);
    }

    @Override
    public void waitForLoader() {
        super.waitForLoader();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        data = null;
    }

    public static Post loadOnePostFromNid(int nid) {
        // The nid is appended directly to this base URL; for example, nid 42 produces a URL ending
        // in "nid=42".
        final String url = "http://api.newsservice.example/api/v33/news/node?nid=";
        return loadOnePostFromNid(url, nid);
    }

    public static Post loadOnePostFromNid(String urlSite, int nid) {
        Post post;
        // When offline, null is returned without any request being made.
        if (!ConnectionUtils.isConnected(MyApplication.contextApp)) {
            post = null;
        } else {
            try {
                String s = urlSite + nid;
                URL url = new URL(s);
                final HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                try {
                    final InputStream in = new BufferedInputStream(httpConnection.getInputStream());
                    final JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
                    try {
                        // считываем json  массив
                        reader.beginArray();
                        final Gson gson = new Gson();
                        post = gson.fromJson(reader, Post.class);
                    } finally {
                        reader.close();
                    }
                } finally {
                    httpConnection.disconnect();
                }
            } catch (Exception e) {
                MyLog.L.e(e, true);
                post = null;
            }
        }
        return post;
    }

    
    public static List<Post> loadPostsFromNids(List<Integer> nids) {
        // The nids are sent under the key "nid_array". A null result from getObjects is replaced
        // below, so this method never returns null.
        List<Post> posts = new HttpBuilder()
                .checkConnected()
                .addMapWithList("nid_array", nids)
                .getObjects(Post.class, "http://api.newsservice.example/api/v33/news/node");
        if (posts == null) {
            posts = new ArrayList<Post>();
        }
        return posts;
    }

    /**
     * Запросить данные с сервера и сохранить их в БД если прошло все удачно
     * @return загруженные новости или null при ошибке
     */
    public static List<Post> loadNewsWithPosition() {
        MyLog.L.i("loadNewsWithPosition");
        List<Post> listPosts = new ArrayList<>();
        final Database db = Database.getInstance();
        final SharedPreferences sp = MyApplication.getAppSharedPreferences();
        try {
            final String url = "http://api.newsservice.example/api/v33/shop/adv_news";
            // The request carries the user id, the rubric rates under "data" and the read nids
            // under "read".
            final List<Post> posts = new HttpBuilder()
                    .addUserId()
                    .addMapWithList("data", User.getRubricsRate(sp))
                    .addMapWithList("read", User.getReadNids(sp))
                    .getObjects(Post.class, url);
            // If getObjects returns null, addAll throws, and the catch returns null before the
            // stored rates and read list are reset.
            listPosts.addAll(posts);
            // The stored rates and read nids are cleared only after a response has been received
            // and added to the list.
            User.resetRubricsRate(sp);
            User.clearRead(sp);
            // через nid ищем прочитана ли она и избранна
            for (Post postResponse : listPosts) {
                Post post = db.getPostByNid(postResponse.getNid());
                if (post != null) {
                    postResponse.setFavorite(post.isFavorite());
                    postResponse.setIsRead(post.isRead());
                }
            }
            MyLog.L.i("loadNewsWithPosition load posts=" + listPosts.size());
            db.addPostsWithPosition(listPosts);
            return listPosts;
        } catch (final Exception e) {
            MyLog.L.e(e, false);
            return null;
        }
    }

}
