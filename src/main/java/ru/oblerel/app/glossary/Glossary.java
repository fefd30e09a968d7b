/*
 * Loads glossary data from the server and caches it in the app's SharedPreferences. Two kinds of
 * data are kept: the full word list together with its server date, and single term descriptions
 * keyed by term id. Callers register a listener and call requestAllKeyWords or requestDescription.
 * Cached data is delivered synchronously; otherwise a background load starts, and its result goes
 * to every listener registered for it. mIsLoadAllKeyWordsHow and mCurentDownloads keep at most one
 * load in flight for the list and for each term id. Listeners stay registered until removed, so
 * callers must remove them when they go away.
 */
package ru.oblerel.app.glossary;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

import ru.renteno.app.mobileshop.ShopDB;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.TimeStampUtils;

/**
 * Класс работы с глосарием
 */
public class Glossary {

    /**
     * Public because GlossarySearchFragment reads the cached list JSON under this key itself.
     */
    public static final String PREF_ALL_KEY_WORDS_SET = "all_key_words";
    /**
     * Holds the server date of the cached list, which is sent back with the next list request; 0
     * when nothing is stored.
     */
    private static final String PREF_DATE_ALL_KEY_WORDS_LONG = "date_all_key_words_long2";
    private SharedPreferences mSP;
    private static Glossary sInstance;

    private static Type TYPE_DESERIALIZATION = new TypeToken<AllWords>() {
    }.getType();

    /**
     * Holds one listener per term id: SparseArrayCompat.append on an existing key replaces its
     * value, so a second request for the same id silences the first caller.
     */
    private final SparseArrayCompat<OnReceiveDescriptionListener> mDescriptionListeners = new SparseArrayCompat<>();
    /**
     * True while a full-list load runs; set in startLoadAllKeyWords and cleared at the end of
     * onPostExecute.
     */
    private boolean mIsLoadAllKeyWordsHow;
    /**
     * Term ids with a description request in flight; a repeated request for such an id only
     * registers its listener and waits for the running response.
     */
    private final Set<Integer> mCurentDownloads = new HashSet<>();
    private final Set<OnReceiveAllKeyWordsListener> mAllKeyWordsListeners = new HashSet<>();

    private Glossary() {
        mSP = MyApplication.getAppSharedPreferences();
    }


    /**
     * Lazy singleton without locking; every caller shares the same listener maps and load flags.
     */
    public static Glossary getInstance() {
        if (sInstance == null) {
            sInstance = new Glossary();
        }
        return sInstance;
    }


    /**
     * Returns the cached description of a term. It gives null when nothing is stored under that id
     * (Gson yields null for a null string), or when the stored JSON fails to parse, in which case
     * the error is logged.
     */
    @Nullable
    public AllWords.GlossaryRubric.Word getDescriptionFromLocal(int keywordID) {
        AllWords.GlossaryRubric.Word word;
        try {
            word = new Gson().fromJson(mSP.getString(String.valueOf(keywordID), null), AllWords.GlossaryRubric.Word.class);
        } catch (Exception e) {
            MyLog.L.e(e, false);
            word = null;
        }
        return word;
    }

    /**
     * Получить описание ключевого слова в фоновом режиме
     *
     * @return True - начата загрузка, False - завершено раньше
     */
    public boolean requestDescription(final int keywordID, OnReceiveDescriptionListener listener) {
        // Registered before any branch: the cache-hit branch calls the listener directly, and the
        // network branch looks it up by id when the response arrives.
        mDescriptionListeners.append(keywordID, listener);
        boolean downloading = true;
        // When TimeStampUtils.isUpdate accepts the cache time recorded for this term, the stored
        // copy is tried first; a missing copy still falls back to the network.
        if (TimeStampUtils.isUpdate(ShopDB.getInstance().
                getCacheTime("http://api.shop.example/api/v33/glossary/term" + String.valueOf(keywordID)))) {
            AllWords.GlossaryRubric.Word word = getDescriptionFromLocal(keywordID);
            if (word != null) {
                // Called synchronously, before this method returns, so callers must be ready for
                // the callback during the call itself.
                listener.onReceiveDescription(word);
                downloading = false;
            } else {
                startLoadDescription(keywordID);
            }
        } else {
            startLoadDescription(keywordID);
        }
        // Also true when a load for this id was already running and no new request was sent.
        return downloading;
    }

    /**
     * Returns whether a load started. With no cached list and no connection, the listener is
     * called at once with null. The listener stays in the set afterwards, so later loads from
     * updateAllKeyWords reach it as well.
     */
    public boolean requestAllKeyWords(OnReceiveAllKeyWordsListener listener) {
        mAllKeyWordsListeners.add(listener);
        boolean downloading;
        AllWords allWords = getAllKeyWordsFromLocal();
        if (allWords == null && ConnectionUtils.isConnected()) {
            downloading = true;
            startLoadAllKeyWords();
        } else {
            downloading = false;
            listener.onReceiveAllKeyWords(allWords);
        }
        return downloading;
    }

    private void startLoadAllKeyWords() {
        // A second call while a load runs does nothing; its caller's listener, already in the set,
        // receives the running load's result.
        if (!mIsLoadAllKeyWordsHow) {
            mIsLoadAllKeyWordsHow = true;
            new AsyncTask<Void, Void, AllWords>() {
                @Override
                protected AllWords doInBackground(Void... params) {
                    // Sends the date of the cached list, or 0 when nothing is cached yet.
                    return // todo:  не убирать date!
                            new HttpBuilder().checkConnected().setTypeRequest(HttpBuilder.GET).
                                    addMap("date", getDateAllKeyWords()).getObject(AllWords.class, "http://api.shop.example/api/v33/glossary");
                }

                @Override
                protected void onPostExecute(AllWords allWords) {
                    if (allWords != null) {
                        // A zero date leaves the cache untouched, yet the result still reaches the
                        // listeners below. Date and JSON are written in one edit so they stay in
                        // step.
                        if (allWords.date != 0) {
                            mSP.edit()
                                    .putLong(PREF_DATE_ALL_KEY_WORDS_LONG, allWords.date)
                                    .putString(PREF_ALL_KEY_WORDS_SET, new Gson().toJson(allWords))
                                    .apply();
                        }
                        for (OnReceiveAllKeyWordsListener l : mAllKeyWordsListeners) {
                            l.onReceiveAllKeyWords(allWords);
                        }
                    } else {
                        // Вернем то, что уже есть в кэше
                        for (OnReceiveAllKeyWordsListener l : mAllKeyWordsListeners) {
                            // On failure each listener gets the cached list, re-read and parsed
                            // per listener, or null when nothing is cached.
                            l.onReceiveAllKeyWords(getAllKeyWordsFromLocal());
                        }
                    }
                    // Cleared last, so a load requested from inside a listener callback is ignored
                    // rather than started.
                    mIsLoadAllKeyWordsHow = false;
                }
            }.execute();
        }
    }

    public long getDateAllKeyWords() {
        return mSP.getLong(PREF_DATE_ALL_KEY_WORDS_LONG, 0);
    }

    /**
     * Получить полный список ключевых слов из кэша
     */
    public AllWords getAllKeyWordsFromLocal() {
        String src = mSP.getString(PREF_ALL_KEY_WORDS_SET, null);
        MyLog.L.d("Local all words: " + src);
        // Unlike getDescriptionFromLocal, parse errors here are not caught and reach the caller.
        return src != null ? new Gson().fromJson(src, AllWords.class) : null;
    }

    private void startLoadDescription(final int keywordID) {
        if (!mCurentDownloads.contains(keywordID)) {
            mCurentDownloads.add(keywordID);
            new HttpBuilder().addAppName().addMap("id", keywordID).setTypeRequest(HttpBuilder.GET)
                    .asyncPostDownloadUrl("http://api.shop.example/api/v33/glossary/term", new HttpBuilder.OnResponseListner() {
                        @Override
                        public void onResponse(String result) {
                            AllWords.GlossaryRubric.Word word = null;
                            try {
                                // An empty or unparsable response leaves word null, and the
                                // listener then receives null.
                                word = new Gson().fromJson(result, AllWords.GlossaryRubric.Word.class);
                            } catch (Exception e) {
                                MyLog.L.e(new JSONException("No find definition for keywordID:" + keywordID + ", response=" + result), true);
                            }
                            if (word != null) {
                                // Cache time and stored JSON are written only for a parsed word,
                                // so a failed load keeps the previous cache state.
                                ShopDB.getInstance().replaceCacheTime("http://api.shop.example/api/v33/glossary/term" + String.valueOf(keywordID));
                                // Stored under the word's own tid but read back by the requested
                                // id, so the two must be equal for later cache hits.
                                mSP.edit().putString(String.valueOf(word.getTid()), result).apply();
                            }

                            // Looked up at response time, so a listener removed meanwhile is not
                            // called; the listener is not removed after delivery.
                            OnReceiveDescriptionListener l = mDescriptionListeners.get(keywordID);
                            if (l != null) {
                                l.onReceiveDescription(word);
                            }
                            // Removed after delivery, so a request for this id made from inside
                            // the callback does not start a new load.
                            mCurentDownloads.remove(keywordID);
                        }
                    });
        }
    }


    public interface OnReceiveAllKeyWordsListener {
        void onReceiveAllKeyWords(AllWords allWords);
    }


    public void removeOnReceiveAllKeyWordsListener(OnReceiveAllKeyWordsListener listener) {
        mAllKeyWordsListeners.remove(listener);
    }

    public interface OnReceiveDescriptionListener {
        void onReceiveDescription(AllWords.GlossaryRubric.Word word);
    }

    public void removeOnReceiveDescriptionListener(OnReceiveDescriptionListener listener) {
        // indexOfValue compares by identity and only the first match is removed, so a listener
        // registered under several ids keeps the others.
        int index = mDescriptionListeners.indexOfValue(listener);
        if (index != -1) {
            mDescriptionListeners.removeAt(index);
        }
    }

    /**
     * Forces a server load whatever is cached; does nothing while one is already running.
     */
    public void updateAllKeyWords() {
        startLoadAllKeyWords();
    }
}
