/*
 * Stores news posts, viewed-news records, push messages and calendar months in SQLite through
 * ORMLite, behind a process-wide instance that initDatabase must create before getInstance returns
 * anything but null. The nested DatabaseHelper is fetched lazily from OpenHelperManager on first
 * data access, and onDestroy releases it. Most methods catch SQLException, log it through L and
 * return a default such as false, null, 0 or an empty list instead of throwing. A "position"
 * column pins posts to fixed slots: writes reset any post already in the claimed slot, and
 * getPostsWithPosition merges pinned posts into a time-ordered page of unpinned ones.
 * DatabaseHelper owns table creation and the stepwise schema upgrades keyed on the stored database
 * version.
 */
package ru.oblerel.app.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ru.oblerel.app.data.FavoritePost;
import ru.oblerel.app.data.FullPost;
import ru.oblerel.app.data.GcmMessage;
import ru.oblerel.app.data.LastUrl;
import ru.oblerel.app.data.MessageElement;
import ru.oblerel.app.data.Month;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.data.ViewedNews;
import ru.oblerel.app.objects.Favorites;
import ru.oblerel.app.service.OneShotService;

public class Database {

    /**
     * Used to look up the helper and to start OneShotService when the first page of posts is
     * requested.
     */
    private Context context;
    /**
     * Null until the first getHelper call, then reused by every later call on this instance.
     */
    private DatabaseHelper databaseHelper;
    static MyLog L = new MyLog("DatabaseOblerel");
    /**
     * Written only by initDatabase, so getInstance returns null until that has run.
     */
    private static Database database = null;

    public Database(Context context) {
        this.context = context;
    }

    /**
     * Every data method goes through here, so the database is opened on first use and not at
     * construction.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    public synchronized static Database getInstance() {
        return database;
    }

    /**
     * Each call replaces the shared instance with a new one whose helper is fetched again on its
     * own first use.
     */
    public static Database initDatabase(Context context) {
        database = new Database(context);
        return database;
    }

    /**
     * Balances the OpenHelperManager.getHelper acquisition made in getHelper.
     */
    protected void onDestroy() {
        OpenHelperManager.releaseHelper();
    }

    /**
     * Returns false only when an exception was caught; a row that already exists with the same id
     * is left as it is.
     */
    public synchronized boolean addPostIfNotExists(Post post) {
        return addOrUpdatePost(post, false);
    }

    public synchronized boolean addOrUpdatePost(Post post) {
        return addOrUpdatePost(post, true);
    }

    /**
     * Posts are written one at a time with no transaction, so a failing post is logged and the
     * loop moves on to the next.
     */
    public synchronized void addOrUpdatePosts(List<Post> posts) {
        for (Post post : posts) {
            addOrUpdatePost(post, true);
        }
    }

    /**
     * Each id is deleted in its own call, so one failure is logged and the remaining ids are still
     * processed.
     */
    public synchronized void deletePosts(List<Integer> postsID) {
        for (int id : postsID) {
            deletePost(id);
        }
    }

    public synchronized void deletePost(int postID) {
        try {
            getHelper().getPostDao().deleteById(postID);
            L.d("MyApplication ", "deleted id = " + postID);
        } catch (SQLException e) {
            L.e(e, true);
        }
    }

    /**
     * Replaces the whole pinned set. First every stored post with a nonzero position is reset to
     * 0, then each incoming post is saved with its own position. Example: stored A at 1 and B at 2
     * with input C at 1 leaves A and B at 0 and C at 1. No transaction is used, so an exception
     * stops the loop and keeps the updates already made.
     */
    public synchronized void addPostsWithPosition(List<Post> listPostsWithPosition) {
        try {
            Where<Post, Integer> where = getHelper().getPostDao().queryBuilder().where().ne("position", 0);

            List<Post> arrayOldPostsWithPosition = new ArrayList<Post>();
            arrayOldPostsWithPosition.addAll(getHelper().getPostDao().query(where.prepare()));
            L.i("DB addPostsWithPosition() arrayOldPostsWithPosition.size=" + arrayOldPostsWithPosition.size());

            for (Post post:arrayOldPostsWithPosition) {
                post.setPosition(0);
                getHelper().getPostDao().update(post);
            }
            for (Post post:listPostsWithPosition) {
                // Only logs when the type is empty; the post is still saved.
                checkEmptyType(post);
                ContentUtils.removeUselessSymbolsFromEndBody(post);

                getHelper().getPostDao().createOrUpdate(post);
            }
        } catch (Exception e) {
            L.e(e, true);
        }
    }

    public synchronized void updatePost(Post post) {
        try {
            getHelper().getPostDao().update(post);
        } catch (SQLException e) {
            L.e(e, false);
        }
    }

    /**
     * Shared write path for the public add methods. The slot is freed before the write so the new
     * post does not share its position with an older one. The body is then trimmed and the type
     * checked. Returns false only if an exception escaped one of these steps.
     */
    private boolean addOrUpdatePost(Post post, boolean isUpdateIfExists) {
        boolean result = true;
        try {
            // A positive position means the post claims a pinned slot; 0 or below means it is
            // unpinned and no other rows are touched.
            if(post.getPosition() > 0) editPositionOtherPosts(post);
            ContentUtils.removeUselessSymbolsFromEndBody(post);
            checkEmptyType(post);
            if (isUpdateIfExists) {
                getHelper().getPostDao().createOrUpdate(post);
                L.d("MyApplication ", "update id = " + post.getNid());
            } else {
                getHelper().getPostDao().createIfNotExists(post);
            }
        } catch (Exception e) {
            L.e(e, true);
            result = false;
        }
        return result;
    }

    /**
     * Builds the exception only so L.e records a stack trace; nothing is thrown and the caller
     * goes on to store the post.
     */
    private void checkEmptyType(Post post){
        if (TextUtils.isEmpty(post.getType())) {
            NullPointerException e = new NullPointerException("Was an attempt to put an post object into the database with a empty type. post: " + post);
            L.e(e, true);
        }
    }

    /**
     * Resets to 0 every stored post whose position equals the given post's position. A query error
     * is logged and the caller still writes the post.
     */
    private void editPositionOtherPosts(Post post){
        List<Post> arrayOldPostsWithPosition = new ArrayList<Post>();
        try {
            PreparedQuery<Post> preparedQuery = getHelper().getPostDao().queryBuilder().orderBy("position", true).where().eq("position", post.getPosition()).prepare();
            arrayOldPostsWithPosition.addAll(getHelper().getPostDao().query(preparedQuery));
            for(Post p :arrayOldPostsWithPosition) {
                p.setPosition(0);
                getHelper().getPostDao().update(p);
            }
        } catch (SQLException e) {
            L.e(e, true);
        }
    }

    /**
     * Only strings made of digits are parsed; anything else is logged as a NumberFormatException
     * and looked up under a fixed nid instead.
     */
    public Post getPostByNid(String nid) {
        if (!TextUtils.isDigitsOnly(nid)) {
            L.e(new NumberFormatException("getPostByNid nid="+nid), true);
            return getPostByNid(23333);
        }
        return getPostByNid(Integer.parseInt(nid));
    }


    /**
     * Returns the first row with this nid. When no row matches, queryForFirst yields null, that
     * null is added to the list and returned. When the query throws, the list stays empty and null
     * is returned as well.
     */
    public synchronized Post getPostByNid(int nid) {

        ArrayList<Post> posts = new ArrayList<Post>();
        try {

            Post post = getHelper().getPostDao().queryForFirst(getHelper().getPostDao().queryBuilder().where().eq("nid", nid).prepare());
            posts.add(post);

        } catch (SQLException e) {
            L.e(e, true);
        }

        return posts.size()>0?posts.get(0):null;
    }

    /**
     * All posts are inserted in a single transaction, so any exception rolls back the whole batch
     * and the method returns false. Rows whose id already exists are left unchanged. Unlike
     * addOrUpdatePost, positions are not touched and types are not checked.
     */
    public synchronized boolean addPosts(final List<Post> posts) {

        boolean result = true;

        try {
            TransactionManager.callInTransaction(getHelper().getConnectionSource(),
                    new Callable<Void>() {
                        public Void call() throws Exception {

                            for (Post post : posts) {
                                ContentUtils.removeUselessSymbolsFromEndBody(post);
                                getHelper().getPostDao().createIfNotExists(post);
                            }

                            return null;
                        }
                    });
        } catch (Exception e) {
            L.e(e, true);
            result = false;
        }
        return result;
    }

    public synchronized List<Post> getPosts(long afterTime, String typePost, int limit) {
        return getPosts(afterTime, typePost, limit, true);
    }

    /**
     * The limit is raised to at least 12, so 5 becomes 12 while 20 stays 20, and a null type
     * defaults to "news". The result is unpinned posts created strictly before afterTime, newest
     * first.
     */
    private synchronized List<Post> getPosts(long afterTime, String typePost, int limit, boolean isIncludeeWithPositions) {
        limit = Math.max(limit, 12);
        L.d("getPosts typePost=" + typePost + " " + afterTime + "/" + limit);
        if(typePost==null) typePost = "news";
        List<Post> listPosts = new ArrayList<Post>();
        try {
            // The type is matched with LIKE and wildcards on both sides, so any type that contains
            // typePost as a substring qualifies.
            Where<Post, Integer> where = getHelper().getPostDao().queryBuilder().limit(limit).orderBy("create", false).where().like("type", "%" + typePost + "%").and().eq("position", 0).and().lt("create", afterTime);
            if(!isIncludeeWithPositions) where.and().eq("position", 0);
            listPosts.addAll(getHelper().getPostDao().query(where.prepare()));
        } catch (SQLException e) {
            L.e(e, true);
        }
        return listPosts;
    }

    /**
     * Finds rows whose type column is SQL NULL; on error the list is returned empty and the error
     * is logged with the false flag.
     */
    public synchronized List<Post> getPostsWithNULLType() {
        List<Post> listPosts = new ArrayList<Post>();
        try {
            Where<Post, Integer> where = getHelper().getPostDao().queryBuilder().where().isNull("type");
            listPosts.addAll(getHelper().getPostDao().query(where.prepare()));
        } catch (SQLException e) {
            L.e(e, false);
        }
        L.w("getPosts000(): " + listPosts);
        return listPosts;
    }

    /**
     * Builds one page of the feed. It fetches up to limit unpinned posts older than afterTime,
     * plus the pinned posts whose slots follow the countHavePosts items already shown, then
     * inserts each pinned post at its slot. Example: countHavePosts 12 with 12 unpinned fetched
     * asks for positions 13 to 24, and a post at position 14 goes to index 14-12-1=1.
     */
    public synchronized List<Post> getPostsWithPosition(long afterTime, String typePost, int limit, int countHavePosts) {
        limit = Math.max(limit, 12);

        L.v("getPostsWithPosition: typePost=" + typePost + "\nafterTime=" + afterTime + "/nlimit=" + limit+"\ncountHavePosts="+countHavePosts);
        if(typePost==null) typePost = "news";
        // A count of 0 marks the first page, which is also when OneShotService is started.
        if( countHavePosts == 0 ){
            OneShotService.Helper.startService(context);
        }

        List<Post> listPostsNoPosition = getPosts(afterTime, typePost, limit, false);

        // The unpinned count becomes the slot range width, so when no unpinned posts are found the
        // range runs from offset+1 to offset and returns nothing.
        List<Post> listPostsWithPosition = getPostsHavingPosition(countHavePosts, listPostsNoPosition.size(), typePost);

        for (Post postWithPos : listPostsWithPosition) {
            // Whether a duplicate is found and removed depends on Post.equals.
            if (listPostsNoPosition.contains(postWithPos)) {
                listPostsNoPosition.remove(postWithPos);
            }
            //Вычитаем единицу, так как массив начинается с нуля, а позиция с единицы.
            listPostsNoPosition.add((postWithPos.getPosition() - countHavePosts) - 1, postWithPos);
        }
        // Trims back to limit after the insertions: 12 unpinned plus 2 pinned with limit 12 keeps
        // the first 12 and drops the last 2 unpinned posts.
        listPostsNoPosition = listPostsNoPosition.subList(0, Math.min(limit, listPostsNoPosition.size()));

        L.v("listPosts.size()=" + listPostsNoPosition.size());

        return  listPostsNoPosition;
    }

    /**
     * The between bounds are inclusive, so offset 12 and limit 12 select positions 13 through 24.
     * Ascending position order lets the caller insert each pinned post in turn at its final index.
     */
    private List<Post> getPostsHavingPosition(int offset, int limit, String typePost){
        //Возвращает записи с позицией больше 0
        List<Post> list = new ArrayList<Post>();

        try {
            Where<Post, Integer> where = getHelper().getPostDao().queryBuilder().orderBy("position", true).where().
                    between("position", offset + 1, offset + limit).and().like("type", "%" + typePost + "%");
            list.addAll(getHelper().getPostDao().query(where.prepare()));
        } catch (SQLException e) {
            L.e(e, true);
        }
        L.v("getPostsHavingPosition list.size()=" + list.size());
        for(Post post:list){
            L.v(post.getPosition()+"/"+ post.getTitle());
        }

        return list;
    }

    /**
     * Uses a prefix match on "news", unlike the substring match elsewhere. On an empty result
     * queryForFirst gives null and getCreate throws, which the general Exception catch turns into
     * a return value of 0.
     */
    public long getMaxCreateFromNews() {
        long create = 0;
        try {
            Where<Post, Integer> preparedQuery = getHelper().getPostDao().queryBuilder().orderBy("create", false).where().like("type","news%");
            create = getHelper().getPostDao().queryForFirst(preparedQuery.prepare()).getCreate();
        } catch (Exception e) {
            L.e(e, false);
        }
        return create;
    }

    /**
     * Posts flagged is_favorite, newest creation time first; returns an empty list on error.
     */
    public synchronized List<Post> getAllFavoritePosts() {
        List<Post> list = new ArrayList<Post>();
        try {
            PreparedQuery<Post> preparedQuery = getHelper().getPostDao().queryBuilder().orderBy("create", false).where().eq("is_favorite", true).prepare();
            list.addAll(getHelper().getPostDao().query(preparedQuery));
        } catch (SQLException e) {
            L.e(e, true);
        }
        return list;
    }

    /**
     * Deletes every post whose type contains typePost as a substring. The query and the delete run
     * in one transaction, so either all matching rows go or none do.
     */
    public synchronized void removeAllPostsFromType(final String typePost) {

        try {
            TransactionManager.callInTransaction(getHelper().getConnectionSource(),
                    new Callable<Void>() {
                        public Void call() throws Exception {

                            ArrayList<Post> posts = new ArrayList<Post>();
                            posts.addAll(getHelper().getPostDao().query(getHelper().getPostDao().queryBuilder().where().like("type", "%" + typePost + "%").prepare()));
                            getHelper().getPostDao().delete(posts);
                            return null;
                        }
                    });
        } catch (Exception e) {
            L.e(e, false);
        }
    }

    /**
     * Stamps every stored ViewedNews row with idOblerel and saves each one before reading all rows
     * back. Returns null if any query or update fails, and the updates are not wrapped in a
     * transaction.
     */
    public ArrayList<ViewedNews> getAllViewedNews(String idOblerel) {
        ArrayList<ViewedNews> list = null;

        try {
            ArrayList<ViewedNews> listViewedNews = (ArrayList<ViewedNews>) getHelper().getViewedNewsDao().queryForAll();
            for(ViewedNews viewedNews:listViewedNews){
                viewedNews.user_id = idOblerel;
                getHelper().getViewedNewsDao().update(viewedNews);
            }

            list = (ArrayList<ViewedNews>) getHelper().getViewedNewsDao().queryForAll();
        } catch (SQLException e) {
            L.e(e, true);
        }
        return list;
    }

    /**
     * view_date acts as a key here: existing rows with the same view_date are deleted before the
     * insert, so this method keeps at most one row per view_date. If the insert fails after the
     * delete, the old rows stay deleted and false is returned.
     */
    public boolean addViewedNews(ViewedNews viewedNews) {
        boolean result = true;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("view_date", viewedNews.view_date);
            List<ViewedNews> list = getHelper().getViewedNewsDao().queryForFieldValues(map);
            if(list.size()>0){
                getHelper().getViewedNewsDao().delete(list);
            }
            getHelper().getViewedNewsDao().create(viewedNews);
        } catch (SQLException e) {
            L.e(e, true);
            result = false;
        }
        return result;
    }

    /**
     * Empties the table but keeps its schema.
     */
    public void deleteAllViewedNews() {
        try {
            TableUtils.clearTable(getHelper().getConnectionSource(), ViewedNews.class);
        } catch (SQLException e) {
            L.e(e, true);
        }
    }

    /**
     * Newest saveDate first; null when the query fails.
     */
    public ArrayList<GcmMessage> getAllGcmMessage() {

        ArrayList<GcmMessage> list = null;

        try {
            list = (ArrayList<GcmMessage>) getHelper().getGcmMessageDao().queryBuilder().orderBy("saveDate", false).query();
        } catch (SQLException e) {
            L.e(e, true);
        }
        return list;
    }

    /**
     * Replaces the whole calendar by clearing the table and then inserting each month. There is no
     * transaction, so a failure part way leaves the table partly filled and returns false.
     */
    public synchronized boolean updateCalendar(List<Month> months) {
        boolean result = true;

        try {
            TableUtils.clearTable(getHelper().getConnectionSource(), Month.class);

            Dao<Month, Integer> dao = getHelper().getMonthDao();
            for (Month month:months) {
                dao.create(month);
            }
        } catch (SQLException e) {
            L.e(e, true);
            result = false;
        }
        return result;
    }

    /**
     * Updates the row matching the month's id; false only when an SQLException is caught.
     */
    public synchronized boolean updateMonth(Month month) {
        boolean result = true;

        try {
            Dao<Month, Integer> dao = getHelper().getMonthDao();
            dao.update(month);
        } catch (SQLException e) {
            L.e(e, true);
            result = false;
        }
        return result;
    }

    /**
     * Empties the GcmMessage table but keeps its schema.
     */
    public void deleteAllGcmMessage() {
        try {
            TableUtils.clearTable(getHelper().getConnectionSource(), GcmMessage.class);
        } catch (SQLException e) {
            L.e(e, true);
        }
    }

    /**
     * Returns the number of rows deleted, which is 0 when none matched or when the delete failed.
     */
    public int geletePostByNid(int nid) {
        int result = 0;
        try {
            result = getHelper().getPostDao().deleteById(nid);

        } catch (SQLException e) {
            L.e(e, true);
        }
        return result;
    }

    /**
     * Deletes all given ids in one transaction and logs the count that ORMLite reports.
     */
    public void geletePostsByNids(final Collection<Integer> nids) {
        try {
            TransactionManager.callInTransaction(getHelper().getConnectionSource(),
                    new Callable<Void>() {
                        public Void call() throws Exception {
                            L.i("geletePostsByNids="+getHelper().getPostDao().deleteIds(nids));
                            return null;
                        }
                    });
        } catch (SQLException e) {
            L.e(e, true);
        }
    }

    /**
     * Deletes the given rows in one call; errors are logged and not rethrown.
     */
    public void deleteGcmMessages(List<GcmMessage> listGcmMessages) {
        try {
            getHelper().getGcmMessageDao().delete(listGcmMessages);
        } catch (SQLException e) {
            L.e(e, true);
        }
    }

    /**
     * Deletes by id in one call without a transaction.
     */
    public void deleteGcmMessageFromIds(List<Integer> listIds) {
        try {
            getHelper().getGcmMessageDao().deleteIds(listIds);
        } catch (SQLException e) {
            L.e(e, true);
        }
    }

    /**
     * Tries an exact title match first. If nothing matches, it looks again for "%read%" followed
     * by the title. queryForFieldValues compares by equality, so the second lookup matches that
     * literal text and not a pattern. Returns the first hit or null.
     */
    public GcmMessage getGcmMessageFromTitle(String title) {
        List<GcmMessage> list = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", title);
            list = getHelper().getGcmMessageDao().queryForFieldValues(map);
            if(list.size()==0){
                map.put("title", "%read%"+title);
                list = getHelper().getGcmMessageDao().queryForFieldValues(map);
            }
        } catch (SQLException e) {
            L.e(e, true);
        }
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    /**
     * Returns the first message with this mid, or null when none matches or the query fails.
     */
    public GcmMessage getGcmMessageFromMid(String mid) {
        List<GcmMessage> list = null;
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("mid", mid);
            list = getHelper().getGcmMessageDao().queryForFieldValues(map);
        } catch (SQLException e) {
            L.e(e, true);
        }
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    /**
     * A null argument returns false without touching the database. True means only that update did
     * not throw, even if it matched no row.
     */
    public boolean updateGcmMessage(GcmMessage gcm) {
        boolean result = false;
        if (gcm != null) {
            try {
                L.i("updateGcmMessage=" + getHelper().getGcmMessageDao().update(gcm));
                result = true;
            } catch (SQLException e) {
                L.e(e, true);
            }
        }
        return result;
    }

    /**
     * mid works as the duplicate key: if any stored message already has this mid, nothing is
     * written and false is returned. Otherwise saveDate is set to the current time and the message
     * is inserted.
     */
    public boolean addGcmMessage(GcmMessage gcmMessage) {
        boolean result = false;
        if(gcmMessage == null){
            L.w("addGcmMessage gcmMessage==null ");
        } else {
            try {

                //проверить на существование
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("mid", gcmMessage.getMid());
                List<GcmMessage> gcmMessages = getHelper().getGcmMessageDao().queryForFieldValues(map);
                if(gcmMessages.size() > 0){
                    L.w("addGcmMessage: "+" gcmMessage.mid existe in DB");
                } else {
                    gcmMessage.setSaveDate(System.currentTimeMillis());
                    getHelper().getGcmMessageDao().create(gcmMessage);
                    result = true;
                }
            } catch (SQLException e) {
                L.e(e, true);
            }
        }

        return result;
    }

    /**
     * A null or empty list is only logged. Each message goes through addGcmMessage, so duplicates
     * by mid are skipped one by one.
     */
    public void addGcmMessages(ArrayList<GcmMessage> listGcmMessage) {
        if(listGcmMessage != null && listGcmMessage.size() > 0){
            for (GcmMessage gcmMessage : listGcmMessage) {
                addGcmMessage(gcmMessage);
            }
        } else {
            L.w("addGcmMessages Error listGcmMessage.size()=0");
        }
    }

    public synchronized Month getMonth(int year, int month) {

        // The key uses no zero padding, so month 3 is formatted as "3" and not "03".
        return getMonth(String.format("%d/%d", year, month));
    }

    /**
     * On SQLException the Month table is dropped and recreated through AppTableUtils, and null is
     * returned, so a failed read also discards every stored month.
     */
    public Month getMonth(String yearAndMonth) {
        Month month = null;
        try {
            PreparedQuery<Month> preparedQuery = getHelper().getMonthDao().queryBuilder().where().eq("year_and_month", yearAndMonth).prepare();
            month = getHelper().getMonthDao().queryForFirst(preparedQuery);
        } catch (SQLException e) {
            Class<Month> monthClass = Month.class;
            ConnectionSource connectionSource = getHelper().getConnectionSource();
            AppTableUtils.dropAndCreateTable(monthClass, connectionSource);
        }

        return month;
    }

    /**
     * Clears all cached posts, then calls Favorites.restoreAsync; a failure to clear is logged and
     * the restore is still called.
     */
    public void _testDropPost() {
        try {
            TableUtils.clearTable(getHelper().getConnectionSource(), Post.class);
        } catch (SQLException e) {
            L.e(e, false);
        }
        L.i("start   Favorites.restoreAsync");
        Favorites.restoreAsync();
        L.i("end   Favorites.restoreAsync");
    }

    /**
     * Checks the class against its DAO through AppTableUtils; false when the DAO cannot be
     * obtained.
     */
    public synchronized <E> boolean isValidTable(Class<E> classTable) {
        boolean result = false;
        try {
            result = AppTableUtils.isValidTable(classTable, getHelper().getDao(classTable));
        } catch (SQLException e) {
            L.e(e, true);
        }

        return result;
    }

    /**
     * For each month, deletes the stored row with the same yearAndMonth and then inserts the new
     * one. On SQLException the table is dropped and recreated, and if that reports success the
     * whole list is written again from the first month.
     */
    public void addMonts(List<Month> months) {
        try {
            for (Month month : months) {
                getHelper().getMonthDao().delete(getMonth(month.getYearAndMonth()));
                getHelper().getMonthDao().create(month);
            }
        } catch (SQLException e) {
            if(AppTableUtils.dropAndCreateTable(Month.class, getHelper().getConnectionSource())) {
                addMonts(months);
            }
        }
    }

    /**
     * Runs the validity check for the four tables that onCreate creates, each through its own DAO.
     */
    public synchronized void checkAllTables() {
        ConnectionSource connectionSource = getHelper().getConnectionSource();
        AppTableUtils.dropTableIsNotValid(Post.class, getHelper().getPostDao(), connectionSource);
        AppTableUtils.dropTableIsNotValid(ViewedNews.class, getHelper().getViewedNewsDao(), connectionSource);
        AppTableUtils.dropTableIsNotValid(GcmMessage.class, getHelper().getGcmMessageDao(), connectionSource);
        AppTableUtils.dropTableIsNotValid(Month.class, getHelper().getMonthDao(), connectionSource);
    }

    /**
     * Opens data.db, creates the DAOs up front and upgrades the schema step by step from whatever
     * version is stored.
     */
    public static class DatabaseHelper extends OrmLiteSqliteOpenHelper {

        private static final String DATABASE_NAME = "data.db";
        /**
         * Raising this number makes the next open call onUpgrade with the stored version as
         * oldVersion.
         */
        private static final int DATABASE_VERSION = 27;

        private Dao<FullPost, Integer> fullPostDao;
        private Dao<FavoritePost, Integer> favoritePostDao;
        private Dao<LastUrl, Integer> lastUrlDao;
        private Dao<Post, Integer> postDao;
        private Dao<ViewedNews, Integer> viewedNewsDao;
        private Dao<GcmMessage, Integer> gcmMessageDao;
        private Dao<Month, Integer> monthDao;

        /**
         * A getDao failure is logged, and the fields not yet assigned stay null.
         */
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            try {
                fullPostDao = getDao(FullPost.class);
                postDao = getDao(Post.class);
                favoritePostDao = getDao(FavoritePost.class);
                lastUrlDao = getDao(LastUrl.class);
                viewedNewsDao = getDao(ViewedNews.class);
                gcmMessageDao = getDao(GcmMessage.class);
                monthDao = getDao(Month.class);
            } catch (SQLException e) {
                L.e(e, true);
            }
        }

        public Dao<GcmMessage, Integer> getGcmMessageDao() {
            return gcmMessageDao;
        }

        public Dao<Post, Integer> getPostDao() {
            return postDao;
        }

        public Dao<Month, Integer> getMonthDao() {
            return monthDao;
        }

        public Dao<ViewedNews, Integer> getViewedNewsDao() {
            return viewedNewsDao;
        }

        @Override
        public ConnectionSource getConnectionSource() {
            return super.getConnectionSource();
        }

        /**
         * Creates only the Post, ViewedNews, GcmMessage and Month tables; each failure is logged.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, Post.class);
                TableUtils.createTable(connectionSource, ViewedNews.class);
                TableUtils.createTable(connectionSource, GcmMessage.class);
                TableUtils.createTable(connectionSource, Month.class);
            } catch (SQLException e) {
                L.e(e, true);
            }
        }

        /**
         * Each step tests oldVersion alone, so an old database runs every later step in order, and
         * each step catches its own error so one failure does not stop the rest. Example from
         * version 11: the ip column, message rewrite, legacy drops, Month creation, Post rebuild
         * and Post clear all run, while the first two steps and the words2 step are skipped.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

            L.w("onUpgrade SQLiteDatabase oldVersion=" + oldVersion + "  newVersion=" + newVersion);
            String sql = null;

            if (oldVersion < 10) {
                try {
                    TableUtils.createTable(connectionSource, ViewedNews.class);
                } catch (SQLException e) {
                    L.e(e, true);
                }
            }

            if (oldVersion < 11) {
                try {
                    TableUtils.createTable(connectionSource, GcmMessage.class);
                } catch (SQLException e) {
                    L.e(e, true);
                }
            }

            // Limited to versions 10 and 11, because for older versions the table was just created
            // in the first step from the current class.
            if (oldVersion < 12 && oldVersion > 9) {
                sql = "ALTER TABLE `ViewedNews` ADD COLUMN ip TEXT DEFAULT '0.0.0.0';";
                try {
                    viewedNewsDao.executeRaw(sql);
                } catch (SQLException e) {
                    L.e(e, true);
                }
            }

            // Only versions 11 and 12 are affected. The step goes through Database.getInstance(),
            // so initDatabase must have run before the helper is first opened. Bodies that do not
            // start with "[" are rewritten as a single MessageElement.
            if (oldVersion < 13 && oldVersion > 10) {
                List<GcmMessage> list = Database.getInstance().getAllGcmMessage();
                for (GcmMessage gcmMessage:list) {
                    String body = gcmMessage.getMessageElementsToString();
                    if(!body.startsWith("[")){
                        gcmMessage.clearBody();
                        gcmMessage.addMessageElement(new MessageElement(0, body));
                        L.v("updateGcmMessage="+ Database.getInstance().updateGcmMessage(gcmMessage));
                    }
                }
            }

            // The true flag makes dropTable ignore errors, such as a table that is already gone.
            if (oldVersion < 15 ){
                try {
                    TableUtils.dropTable(connectionSource, LastUrl.class, true);
                    TableUtils.dropTable(connectionSource, FavoritePost.class, true);
                } catch (SQLException e) {
                    L.e(e, true);
                }
            }

            if ( oldVersion < 19  ) {
                try {
                    TableUtils.createTable(connectionSource, Month.class);
                } catch (SQLException e) {
                    L.e(e, true);
                }
            }

            // Post is dropped and recreated from the current class, so every cached post from a
            // version below 24 is discarded.
            if(oldVersion < 24) {
                try {
                    TableUtils.dropTable(connectionSource, Post.class, true);
                } catch (SQLException e) {
                    L.e(e, true);
                }

                try {
                    TableUtils.createTable(connectionSource, Post.class);
                } catch (SQLException e) {
                    L.e(e, true);
                }
            }

            // Only versions 24 and 25 need the column; older ones got the full Post schema in the
            // step above.
            if(oldVersion < 26 && oldVersion >= 24) {
                try {
                    sql = "ALTER TABLE `Post` ADD COLUMN words2 TEXT;";
                    postDao.executeRaw(sql);
                } catch (SQLException e) {
                    L.e(e, true);
                }
            }

            // Every upgrade from below 27 clears the post cache and then calls
            // Favorites.restoreAsync.
            if(oldVersion < 27) {
                try {
                    L.d("Post cache droped");
                    TableUtils.clearTable(connectionSource, Post.class);
                    Favorites.restoreAsync();
                } catch (SQLException e) {
                    L.e(e, true);
                }
            }
        }
    }
}
