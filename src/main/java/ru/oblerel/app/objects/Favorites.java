/*
 * Keeps favorite posts across database resets by storing their nids in shared preferences as a
 * JSON array and applying them again later. remember collects the nids from the favorite posts in
 * the database. restore marks each stored nid's post as favorite, then fetches the posts missing
 * locally from the server and saves them as favorites. The async variants run these on new threads
 * with no ordering between them.
 */
package ru.oblerel.app.objects;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.oblerel.app.data.Post;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;

public class Favorites {
    private final static String PREF_FAVORITE_NIDS = "favorite_nids";

    public static void rememberAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Favorites.remember();
            }
        }).start();
    }

    public static void restoreAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Favorites.restore();
            }
        }).start();
    }

    /**
     * If the Post table is not valid, the list stored earlier is left untouched.
     */
    public static void remember() {
        if (!Database.getInstance().isValidTable(Post.class))
            return;
        List<Post> favorites = Database.getInstance().getAllFavoritePosts();
        // The set drops duplicate nids; Gson writes it as a plain array such as [3,7], which
        // restore reads back as int[].
        Set<Integer> nids = new HashSet<>();
        for (Post post : favorites) {
            nids.add(post.getNid());
        }
        MyApplication.getAppSharedPreferences().edit().putString(PREF_FAVORITE_NIDS, new Gson().toJson(nids)).commit();
    }

    public static void restore() {
        int[] nids = new Gson().fromJson(MyApplication.getAppSharedPreferences().getString(PREF_FAVORITE_NIDS,
                "[]"), int[].class);
        Database db = Database.getInstance();
        List<Integer> noFindPosts = new ArrayList<>();
        // With no saved key, the default "[]" gives an empty array, so nothing is updated or
        // fetched.
        for (int nid : nids) {
            Post post = db.getPostByNid(nid);
            if (post == null)
                noFindPosts.add(nid);
            else if (!post.isFavorite()) {
                post.setFavorite(true);
                db.updatePost(post);
            }
        }
        if (!noFindPosts.isEmpty())
            loadAndSavePosts(noFindPosts);
    }

    private static void loadAndSavePosts(List<Integer> noFindPosts) {
        List<Post> posts = new HttpBuilder().checkConnected()
                .addMapWithList("nid_array", noFindPosts)
                .setIsHttps(true)
                .getObjects(Post.class, "https://api.newsapp.example/api/v33/news/node");
        // A null result leaves the missing posts unsaved, but their nids stay in preferences for
        // the next restore.
        if (posts != null) {
            for (Post post : posts) {
                if (post != null) {
                    post.setFavorite(true);
                    Database.getInstance().addOrUpdatePost(post);
                }
            }
        }
    }

}
