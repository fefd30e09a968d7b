/*
 * Keeps one shop-wide instance that holds the basket, preferences and config, and refreshes a
 * local ShopDB store from JSON web endpoints. createInstance must run once before getInstance; the
 * constructor creates ShopDB and restores the basket from preferences. Full refreshes go through
 * loadData, either on an AsyncTask in update (which notifies listeners) or inline in updateSync,
 * and both are guarded by the isUpdateHow flag. The other loaders download a JSON array, stream it
 * into Goods or Rubric objects with Gson, and write them through ShopDB. Where rows are replaced,
 * this happens inside a SQLite transaction.
 */
package ru.renteno.app.mobileshop;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import ru.renteno.app.mobileshop.objects.Basket;
import ru.renteno.app.mobileshop.objects.Goods;
import ru.renteno.app.mobileshop.objects.Rubric;
import ru.renteno.app.mobileshop.utils.HttpBuilder;
import ru.renteno.app.mobileshop.utils.ShopApplication;

public class Shop {

    private static final String LOG_TAG = "ShopfShop";
    private static final String RIGHT_LOG_TAG = "RightMenuShop";

    /**
     * Set only by createInstance. It stays null until then, which makes getInstance throw.
     */
    private static Shop sInstance;

    private static Context context;

    /**
     * Busy flag shared by update, updateSync and setUpdateHow. It is true while a loadData run is
     * in progress, and a new request is refused while it is set. update clears it in onPostExecute
     * or onCancelled; updateSync clears it after loadData returns.
     */
    private boolean isUpdateHow;

    private AsyncTask updateTask;

    private final ShopConfig mShopConfig;

    private final SharedPreferences mShopSP;

    private final Basket mBasket;

    /**
     * Held in a HashSet, so registering the same object twice still gives one callback per event,
     * and the call order is unspecified. Callbacks come from AsyncTask's onPreExecute,
     * onPostExecute and onCancelled, which run on the main thread.
     */
    private Set<OnUpdateListener> mOnUpdateListeners = new HashSet<>();

    public interface OnUpdateListener {

        void onUpdateStart();

        void onUpdateEnd(boolean success);
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances. A later call keeps
     * the first instance and its config; apart from the log warning, the new arguments have no
     * effect.
     */
    public static synchronized void createInstance(Context context, ShopConfig shopConfig) {
        if(sInstance == null) {
            sInstance = new Shop(context, shopConfig);
        } else {
            Log.w(LOG_TAG, "You have to call createInstance(...)!!!");
        }
    }

    /**
     * Throws NullPointerException until createInstance has completed.
     */
    public static Shop getInstance() {
        if(sInstance == null) {
            throw new NullPointerException("Before call Shop.createInstance(...), in your Application class");
        }

        return sInstance;
    }

    /**
     * Writes the busy flag directly, bypassing the guards. Setting it to true makes update and
     * updateSync refuse to run until it is cleared.
     */
    public void setUpdateHow(boolean isHow){
        isUpdateHow = isHow;
    }

    public boolean isUpdateHow() {
        return isUpdateHow;
    }

    /**
     * Order matters here. ShopDB must exist before anything calls ShopDB.getInstance, and mShopSP
     * must be assigned before restoreBasket, which reads it through getShopSP.
     */
    private Shop(Context context, ShopConfig shopConfig) {
        Shop.context = context;

        ShopDB.createInstance(context);

        mShopSP = context.getSharedPreferences("Shop", Context.MODE_PRIVATE);

        mShopConfig = shopConfig;

        mBasket = restoreBasket();
    }

    public Basket getBasket() {
        return mBasket;
    }

    public SharedPreferences getShopSP() {
        return mShopSP;
    }

    public void addOnUpdateListener(OnUpdateListener onUpdateListener){
        mOnUpdateListeners.add(onUpdateListener);
    }

    public void removeOnUpdateListener(OnUpdateListener onUpdateListener){
        mOnUpdateListeners.remove(onUpdateListener);
    }

    /**
     * The basket is stored as Gson JSON under "shop_basket_src", and an absent value gives an
     * empty Basket. If the stored text is malformed, fromJson throws and the exception escapes the
     * constructor.
     */
    private Basket restoreBasket(){
        String srcBasket = getShopSP().getString("shop_basket_src", null);
        if (srcBasket == null) return new Basket();
        else return new Gson().fromJson(srcBasket, Basket.class);
    }

    public ShopConfig getShopConfig() {
        return mShopConfig;
    }

    /**
     * Refreshes only rubric 18 on a background AsyncTask. It downloads that rubric's products and
     * replaces its goods in ShopDB, telling listeners at the start and at the end. Unlike update,
     * it neither checks nor sets isUpdateHow.
     */
    public void updateRightShop() {

        AsyncTask<Void, Object, Boolean> updateTask = new AsyncTask<Void, Object, Boolean>() {
            @Override
            protected void onPreExecute() {
                for (OnUpdateListener l : mOnUpdateListeners) {
                    l.onUpdateStart();
                    Log.d(RIGHT_LOG_TAG, "onPreExecute : updateStart");
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                for (OnUpdateListener l : mOnUpdateListeners) {
                    l.onUpdateEnd(success);
                    Log.d(RIGHT_LOG_TAG, "onPostExecute : updateEnd");
                }
            }

            @Override
            protected void onCancelled(Boolean success) {
                for (OnUpdateListener l : mOnUpdateListeners) {
                    l.onUpdateEnd(success);
                    Log.d(RIGHT_LOG_TAG, "onCancelled : updateEnd");
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                Log.d(RIGHT_LOG_TAG, "doInBackground");
                // Used for the local delete. The request sends the same rubric as the literal
                // string "18", so the two values must be changed together.
                int rubricNumber = 18;

                String json;
                ArrayList<Goods> goodsArrayList = new ArrayList<>();

                try {
                    json = new HttpBuilder().setTypeRequest(HttpBuilder.GET).addMap("rubric", "18")
                            .addMap("app_name", ShopApplication.getAppName())
                            .addMap("platform", ShopApplication.getPlatform())
                            .addMap("version", ShopApplication.getAppVersion())
                            .downloadUrl("https://store.example/api/v15/products");

                } catch (Exception e) {
                    Log.w(RIGHT_LOG_TAG, "ServiceHandler exception "+ e.getMessage());
                    return false;
                }

                // Parsing finishes before the transaction opens, so a malformed response returns
                // false without touching the database.
                if (json != null) {
                    try {
                        InputStream is = new ByteArrayInputStream(json.getBytes("UTF-8"));
                        JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
                        // The body must be a top-level JSON array. Gson binds one element at a
                        // time from the stream to a Goods object.
                        reader.beginArray();
                        while (reader.hasNext()) {
                            Goods goods = new Gson().fromJson(reader, Goods.class);
                            goodsArrayList.add(goods);
                        }
                        reader.endArray();
                        reader.close();
                    } catch (Exception e) {
                        Log.w(LOG_TAG, "Goods shop Error");
                        Log.w(RIGHT_LOG_TAG, "InputStream exception: "+e.getMessage());
                        return false;
                    }

                    ShopDB shopDB = ShopDB.getInstance();
                    SQLiteDatabase db = shopDB.openDatabase();
                    // endTransaction in finally commits only if setTransactionSuccessful was
                    // reached. An exception from the delete or from any replace skips that call,
                    // so the transaction is rolled back and false is returned.
                    db.beginTransaction();
                    boolean result = false;
                    try {
                        shopDB.deleteAllGoodsFromRubric(rubricNumber);

                        for (Goods goods : goodsArrayList) {

                            Log.w(LOG_TAG, goods.getName());
                            shopDB.replaceGoods(goods);
                        }

                        result = true;
                        db.setTransactionSuccessful();


                    } catch (Exception e) {
                        Log.w(LOG_TAG, "Shop DBtransaction Error");
                        Log.w(RIGHT_LOG_TAG,  "SQLite exception "+ e.getMessage());
                        result = false;
                    } finally {
                        db.endTransaction();
                    }

                    return result;
                } else {
                    Log.w(RIGHT_LOG_TAG,  "Json not loaded = null");
                    Log.w(LOG_TAG, "Goods not Loaded");
                    return false;
                }
            }
        };
        updateTask.execute();
    }

    /**
     * Asynchronous full refresh. If isUpdateHow is already true, the call does nothing and no
     * listener hears about it. Otherwise the flag is set on the calling thread before the task
     * starts, so a second call made straight afterwards is refused.
     */
    public void update() {
        Log.w(LOG_TAG, "Shop update");
        Log.w(LOG_TAG, "isUpdateHow = "+String.valueOf(isUpdateHow));
        if(!isUpdateHow) {
            isUpdateHow = true;
            updateTask = new AsyncTask<Void, Object, Boolean>() {
                @Override
                protected void onPreExecute() {
                    for (OnUpdateListener l : mOnUpdateListeners) {
                        l.onUpdateStart();
                    }
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    return loadData();
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    // The flag is cleared before listeners run, so a listener may start another
                    // update from onUpdateEnd.
                    isUpdateHow = false;
                    for (OnUpdateListener l : mOnUpdateListeners) {
                        l.onUpdateEnd(success);
                    }
                }

                @Override
                protected void onCancelled() {
                    Log.w(LOG_TAG, "Shop update cancelled");
                    isUpdateHow = false;

                    super.onCancelled();
                }
            }.execute();
        }
    }

    /**
     * Synchronous, and it blocks the caller for two downloads. It returns true only when both
     * products and banners download, the product array parses and the transaction commits.
     * Example: if products arrive but the banners response is null, it returns false and the
     * database is unchanged.
     */
    public boolean loadGoodsFromRubric(int number_rubric){
        boolean resulStatus = false;
        String json;
        ArrayList<Goods> goodsArrayList = new ArrayList<Goods>();
        // The rubric goes straight into the query string here, while the banner request passes it
        // through addMap.
        json = new HttpBuilder().downloadUrl("https://store.example/api/v15/products?rubric=" + String.valueOf(number_rubric));

        Log.w(LOG_TAG, "Rubric "+String.valueOf(number_rubric) +" goods Loaded   " + json);
        if (json != null) {

            String banners = new HttpBuilder().addMap("rubric", number_rubric)
                    .addMap("app_name", ShopApplication.getAppContext().getPackageName())
                    .setTypeRequest(HttpBuilder.GET)
                    .downloadUrl("https://store.example/api/v15/banners");

            if (banners != null) {
                Log.w(LOG_TAG, "Rubric "+String.valueOf(number_rubric)+" Banners Loaded   "+banners);

                try {
                    InputStream is = new ByteArrayInputStream(json.getBytes("UTF-8"));
                    JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));

                    reader.beginArray();
                    while (reader.hasNext()) {
                        Goods goods = new Gson().fromJson(reader, Goods.class);
                        goodsArrayList.add(goods);
                    }
                    reader.endArray();
                    reader.close();

                    ShopDB shopDB = ShopDB.getInstance();
                    SQLiteDatabase db = shopDB.openDatabase();
                    // The delete, the replaces and addBanners all run inside this transaction, and
                    // any exception skips setTransactionSuccessful, so endTransaction rolls the
                    // transaction back.
                    db.beginTransaction();
                    try {

                        shopDB.deleteAllGoodsFromRubric(number_rubric);

                        for (Goods goods : goodsArrayList) {

                            shopDB.replaceGoods(goods);
                        }

                        shopDB.addBanners(number_rubric, banners);

                        Log.w(LOG_TAG, "Update rubric complete");
                        db.setTransactionSuccessful();
                        resulStatus = true;


                    } catch (Exception e) {
                        Log.w(LOG_TAG, "Shop DBtransaction Error");
                        Log.w(RIGHT_LOG_TAG,  "SQLite exception "+ e.getMessage());
                    } finally {
                        db.endTransaction();
                    }

                } catch (Exception e) {
                    // Reached on a parse error. Because the transaction begins only after parsing,
                    // nothing has been written and resulStatus stays false.
                    Log.w(LOG_TAG, "Rubric Goods shop Error");
                }
            }
        } else {
            Log.w(LOG_TAG, "Rubric Goods not Loaded");
        }
        return resulStatus;
    }

    /**
     * Returns null when the download or the parse fails, and an empty list for a body of "[]".
     * loadData treats null as failure but carries on with an empty list.
     */
    private ArrayList<Rubric> loadRubrics(){
        ArrayList<Rubric> rubricArrayList = new ArrayList<Rubric>();
        String json = new HttpBuilder().setTypeRequest(HttpBuilder.GET).addMap("app_name", ShopApplication.getAppName()).addMap("platform",ShopApplication.getPlatform()).addMap("version",ShopApplication.getAppVersion()).downloadUrl(mShopConfig.urlRubrics);
        if (json != null) {
            Log.w(LOG_TAG, "Rubrics Loaded");
            try {
                InputStream is = new ByteArrayInputStream(json.getBytes("UTF-8"));
                JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
                reader.beginArray();
                while (reader.hasNext()) {
                    Rubric rubric = new Gson().fromJson(reader, Rubric.class);
                    rubricArrayList.add(rubric);
                }
                reader.endArray();
                reader.close();
            }
            catch (Exception e) {
                Log.w(LOG_TAG, e.getMessage());
                Log.w(LOG_TAG, "Rubric shop Error");
                return null;
            }
        }
        else {
            Log.w(LOG_TAG, "Rubrics not Loaded");
            return null;
        }

        return rubricArrayList;
    }

    /**
     * Each related product is written with replaceGoods as soon as it is parsed, with no
     * transaction. A parse error midway therefore keeps the products written before it. Errors are
     * only logged, and the caller gets no result.
     */
    public void loadLinkedGoods(int nid){
        String json = new HttpBuilder().setTypeRequest(HttpBuilder.GET).addMap("app_name", ShopApplication.getAppName()).addMap("platform",ShopApplication.getPlatform()).addMap("version",ShopApplication.getAppVersion()).downloadUrl("https://store.example/api/v15/related_products/"+String.valueOf(nid));
        if (json != null) {
            Log.w(LOG_TAG, "Linked Goods Loaded "+ json);
            try {
                InputStream is = new ByteArrayInputStream(json.getBytes("UTF-8"));
                JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
                reader.beginArray();
                while (reader.hasNext()) {
                    Goods goods = new Gson().fromJson(reader, Goods.class);
                    Shop.getInstance().getDatabase().replaceGoods(goods);
                }
                reader.endArray();
                reader.close();
            }
            catch (Exception e) {
                Log.w(LOG_TAG, "Linked Goods json parse Error");
            }
        }
        else {
            Log.w(LOG_TAG, "Linked Goods not Loaded");
        }
    }

    /**
     * Returns the parsed product, or null on download or parse failure. For a body of exactly "[]"
     * it returns a new Goods with id -1, which is not stored.
     */
    public Goods loadOneGoods(int nid){
        String json = new HttpBuilder().setTypeRequest(HttpBuilder.GET).addMap("app_name", ShopApplication.getAppName()).addMap("platform",ShopApplication.getPlatform()).addMap("version",ShopApplication.getAppVersion()).downloadUrl("https://store.example/api/v15/products/"+String.valueOf(nid));
        Goods goods = null;
        if (json != null) {
            Log.w(LOG_TAG, "ONE Goods Loaded");
            try {
                    if(json.equals("[]")){
                        goods = new Goods();
                        goods.setId(-1);
                    }else{
                        InputStream is = new ByteArrayInputStream(json.getBytes("UTF-8"));
                        JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
                        // Only the first array element is read. A second element makes endArray
                        // throw; the catch then returns null, although replaceGoods has already
                        // stored the first element.
                        reader.beginArray();
                            goods = new Gson().fromJson(reader, Goods.class);
                            Shop.getInstance().getDatabase().replaceGoods(goods);
                        reader.endArray();
                        reader.close();
                    }
            }
            catch (Exception e) {
                Log.w(LOG_TAG, "One Goods json parse Error");
                goods = null;
            }
        }
        else {
            Log.w(LOG_TAG, "One Goods not Loaded");
            goods = null;
        }
        return goods;
    }

    /**
     * Replaces the stored rubrics inside the transaction opened on db. An exception skips
     * setTransactionSuccessful, so endTransaction rolls back and false is returned.
     */
    private boolean loadData() {
        boolean resulStatus = false;

        ArrayList<Rubric> rubricArrayList = loadRubrics();
        // A failed download or parse stops here, before the database is opened.
        if(rubricArrayList == null) return false;

            ShopDB shopDB = ShopDB.getInstance();
            SQLiteDatabase db = shopDB.openDatabase();
            db.beginTransaction();
            try {
                Log.w(LOG_TAG, "Clear all");
                shopDB.deleteAllRubrics();

                for (Rubric rubric : rubricArrayList){
                    shopDB.addRubric(rubric);
                }

                resulStatus = true;
                db.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
                Log.w(LOG_TAG, "Shop DB transaction Error");
            } finally {
                Log.d(LOG_TAG, "Shop db updated");
                db.endTransaction();
            }

        return resulStatus;
    }

    /**
     * Blocking variant of update. It runs loadData on the caller's thread and notifies no
     * listeners. It returns false at once if isUpdateHow is set, for example while an update task
     * is running.
     */
    public boolean updateSync() {
        Log.w(LOG_TAG, "isUpdateHow = "+String.valueOf(isUpdateHow));
        if(isUpdateHow) {
            return false;
        } else {
            isUpdateHow = true;
            boolean isUpdate =loadData();
            isUpdateHow = false;
            return isUpdate;
        }
    }

    /**
     * Delegates each call to ShopDB.getInstance, so it relies on the constructor having created
     * ShopDB.
     */
    public ShopDB getDatabase() {
        return ShopDB.getInstance();
    }
}
