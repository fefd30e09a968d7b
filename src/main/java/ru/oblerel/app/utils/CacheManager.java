/*
 * Lazily creates one shared instance that passes batches of posts to the database.
 */
package ru.oblerel.app.utils;

import java.util.ArrayList;

import ru.oblerel.app.data.Post;

public class CacheManager {
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
     */
    public static final int TIME_UPDATE_CACHE = 30*60*1000;
    public static final int COUNT_FULL_POST_IN_CACHE = 500;
    public static final int COUNT_SUBCATEGORY_POSTS_IN_CACHE = 50;

    private static CacheManager cacheManager = null;

    public static synchronized CacheManager getInstance(){
        if(cacheManager == null){
            cacheManager = new CacheManager();
        }
        return  cacheManager;
    }

    public synchronized void updateCache(ArrayList<Post> postCachePrepare){
        // Null or empty lists are skipped, so the database is called only when there is at least
        // one post.
        if(postCachePrepare != null && postCachePrepare.size()>=1){
            Database.getInstance().addPosts(postCachePrepare);
        }
    }

}
