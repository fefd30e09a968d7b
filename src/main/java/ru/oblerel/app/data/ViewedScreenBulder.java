/*
 * Measures how long a news item stays on screen and saves the result as a ViewedNews record. The
 * constructor stamps the start time, pauseViewing and continueViewing add up the time spent
 * paused, and commit subtracts that from the elapsed time and then writes the record on a
 * background thread. A builder saves at most once; later commit calls only log a warning.
 */
package ru.oblerel.app.data;

import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class ViewedScreenBulder {

    private static final String LOG_TAG = ViewedScreenBulder.class.getSimpleName();

    private final ViewedNews mViewedNews = new ViewedNews();

    private final long mStartTime;

    /**
     * Start of the current pause, or 0 when not paused; this is what turns repeated pause or
     * continue calls into no-ops.
     */
    private long mStartPause;

    private long mTimePaused;

    private boolean mIsCommit;


    public ViewedScreenBulder(String nid) {
        this();
        setNid(nid);
    }

    public ViewedScreenBulder() {
        mViewedNews.project = "oblerel_android:" + MyApplication.getVersionApp();
        mViewedNews.user_id = "?";
        mStartTime = System.currentTimeMillis();
        mViewedNews.view_date = String.valueOf(mStartTime);
    }

    public void setNid(String nid) {
        mViewedNews.nid = nid;
    }

    public void pauseViewing() {
        if (mStartPause == 0)
            mStartPause = System.currentTimeMillis();
    }

    public void continueViewing() {
        if (mStartPause != 0) {
            mTimePaused += (System.currentTimeMillis() - mStartPause);
            mStartPause = 0;
        }
    }

    public boolean commit() {
        boolean result = true;
        if ( mIsCommit ) {
            MyLog.L.w(LOG_TAG, "ViewedScreenBulder: You already called void commit() nid=" + mViewedNews.nid);
        } else {
            // Without a nid nothing is saved and false is returned, but nid is set to "?", so
            // isInit turns true and a later commit records the view under "?".
            if ( !isInit() ) {
                MyLog.L.w(LOG_TAG, "ViewedScreenBulder.commit(): ViewedNews.nid==null");
                mViewedNews.nid = "?";
                result = false;
            } else {
                continueViewing();
                // continueViewing above first closes any open pause so that it is counted.
                // Example: started at 0 ms, paused from 10000 to 14000, committed at 30000, gives
                // 30000 - 0 - 4000 = 26000 ms.
                long viewedTime = System.currentTimeMillis() - mStartTime - mTimePaused;
                mViewedNews.viewed_time = "" + viewedTime;
                mIsCommit = true;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        mViewedNews.ip = MyApplication.getAppSharedPreferences().getString("ip", "0.0.0.0");
                        boolean isCommit = Database.getInstance().addViewedNews(mViewedNews);
                        MyLog.L.d(LOG_TAG, mViewedNews.toString() + "\nisCommit=" + isCommit + "\nmTimePaused(in sec)=" + mTimePaused / 1000);
                    }
                }).start();

                result = mIsCommit;
            }
        }
        return result;
    }

    public boolean isInit() {
        return mViewedNews.nid != null;
    }

    public boolean isInitNidEquals(String newNid) {
        return isInit() && mViewedNews.nid.equals(newNid);
    }
}
