/*
 * Runs a periodic background job while the app is in the foreground. When an activity resumes
 * after the app was hidden, it schedules a task that first uploads stored offline orders and then
 * fetches changed news posts. The task runs on one scheduler thread, and shared preferences hold
 * the news timestamps between runs. When onTrimMemory reports the UI hidden, the task is cancelled
 * and the static flag is reset, so the next resume starts it again. The handler relies on both the
 * activity lifecycle and the component callbacks for this start and stop pairing.
 */
package ru.oblerel.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.objects.AttributeOptions;
import ru.renteno.app.mobileshop.objects.Basket;
import ru.renteno.app.mobileshop.objects.OfflineOrder;
import ru.renteno.app.mobileshop.objects.ShopResponse;
import ru.oblerel.app.data.UpdateNewsResponse;

public class ApplicationLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

	private static final String TAG = ApplicationLifecycleHandler.class.getSimpleName();

	/**
	 * Starts true so the very first resume schedules the job; because it is static, every instance
	 * of the handler shares it.
	 */
	private static boolean isInBackground = true;
    /**
     * Handle of the currently scheduled job, or null while the app is in the background.
     */
    ScheduledFuture newsUpdater;
    /**
     * A single-thread pool, so runs of the job never overlap.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    final Runnable updateNewsRunnable = new Runnable() {
        public void run() {
            // The job body runs only when TimeStampUtils.isUpdate returns false for two inputs:
            // the stored local time of the last successful news update (0 if none) and a window of
            // 10*60*1000 = 600,000 ms. Otherwise the whole run is skipped, the order upload
            // included.
            if(!TimeStampUtils.isUpdate(MyApplication.getAppSharedPreferences().getLong("last_news_local_time_update",0),(scheduleDelayInMins*60L*1000L))) {
                /*ОТПРАВКА ОФФЛАЙН ЗАКАЗОВ*/
                Cursor c = null;
                try {
                    c = Shop.getInstance().getDatabase().getAllOfflineOrders();
                    Log.d(TAG, "offline Orders count :" + c.getCount());
                    // moveToFirst guards the do-while, so an empty cursor processes no rows.
                    if (c.moveToFirst()) {

                        do {
                            // The per-row catch lets one bad order, such as one with unparsable
                            // params, fail alone while the loop moves on to the next row.
                            try {
                            OfflineOrder offlineOrder = new Gson().fromJson(c.getString(c.getColumnIndex("params")), OfflineOrder.class);

                            // Each order is posted again with the fields saved in its params JSON,
                            // plus the current device and app details.
                            String responce = new HttpBuilder()
                                    .checkConnected()
                                    .addMap("order_type", offlineOrder.getOrderType())
                                    .addMap("name", offlineOrder.getName())
                                    .addMap("email", offlineOrder.getEmail())
                                    .addMap("comment", offlineOrder.getComment())
                                    .addMap("products", offlineOrder.getProducts())
                                    .addMap("phone", offlineOrder.getPhone())
                                    .addMap("payment", offlineOrder.getPaymentType())
                                    .addMap("sms_notification", offlineOrder.getSmsNotification())
                                    .addMap("user_id", offlineOrder.getUserID())
                                    .addMap("device_id", offlineOrder.getDeviceID())
                                    .addMap("uid", offlineOrder.getUid())
                                    .addIp().addPlatform().addAppVersion().addVersion().addAppName()
                                    .addMap("delivery_type", offlineOrder.getDeliveryType())
                                    .addMap("delivery_city", offlineOrder.getCity())
                                    .setTypeRequest(HttpBuilder.POST)
                                    .downloadUrl("https://store.example/api/v15/order");
                            try {
                                ShopResponse sr = new Gson().fromJson(responce, ShopResponse.class);
                                // The row is deleted only after the server confirms the order; on
                                // any other outcome it stays in the table and is retried on a
                                // later run.
                                if (sr != null && sr.isCorrectResponse()) {
                                    int id = c.getInt(c.getColumnIndex("_id"));
                                    Shop.getInstance().getDatabase().deleteOfflineOrder(id);
                                    Log.e(TAG, "Order id : " + id + " - synced and deleted");
                                    for (Basket.Product p : offlineOrder.getProductList()) {
                                        String attributes = "";
                                        if (p.attributeOptions.size() > 0)
                                            for (AttributeOptions attributeOptions : p.attributeOptions) {
                                                attributes += attributeOptions.get_label() + " : " + attributeOptions.get_name() + " ";
                                            }

                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                Log.e(TAG, "Order JsonSyntaxException :" + e.getMessage());
                            }
                            } catch (Exception e) {
                                Log.d(TAG, "Order sync error :" + e.getMessage());
                            }
                        } while (c.moveToNext());

                    }
                } catch (Exception e) {
                    // Catches failures from opening or moving the cursor; these end the upload
                    // pass but still let the news update below run.
                    Log.d(TAG, "Order sync error :" + e.getMessage());
                } finally {
                    // Closing in finally releases the cursor on every path.
                    if (c != null) c.close();
                }
                /*ОБНОВЛЕНИЕ НОВОСТЕЙ*/
                try {
                    SharedPreferences preferences = MyApplication.getAppSharedPreferences();
                    // With no stored value, the current time is sent as the date parameter; after
                    // a successful update, the server's own last-update value is sent instead.
                    long date = preferences.getLong("last_news_update", System.currentTimeMillis());
                    Log.d(TAG, "date = " + date);

                    String result = new HttpBuilder()
                            .checkConnected()
                            .addMap("date", date)
                            .setTypeRequest(HttpBuilder.GET)
                            .downloadUrl("http://api.backend.example/api/v33/news_cache");
                    Log.d(TAG, "Result: " + result);
                    if (result != null) {
                        Log.d(TAG, "Update result not null");
                        // A parse failure, or a null object from Gson that makes isStatus throw,
                        // lands in the catch below and leaves both stored timestamps unchanged.
                        UpdateNewsResponse response = new Gson().fromJson(result, UpdateNewsResponse.class);
                        if (response.isStatus()) {
                            Log.d(TAG, "response status successful");
                            Database.getInstance().addOrUpdatePosts(response.getUpdatedPosts());
                            Database.getInstance().deletePosts(response.getDeletedPosts());
                            // The server timestamp is stored for the next request's date. The
                            // local time is stored only after a successful update, so a failed run
                            // leaves the next run free to retry.
                            preferences.edit().putLong("last_news_update", response.getLastUpdate()).commit();
                            Log.d(TAG, "News updated successful");
                            preferences.edit().putLong("last_news_local_time_update", new Date().getTime()).commit();
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "News update error :" + e.getMessage());
                }
            }else{
                Log.d(TAG,"Last update was in "+scheduleDelayInMins+" minutes");
            }
        }
    };
    /**
     * Ten minutes; both the skip window in the task and the schedule period are derived from it.
     */
    private static final long scheduleDelayInMins = 10L;

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {}

	@Override
	public void onActivityStarted(Activity activity) {}

	@Override
	public void onActivityResumed(Activity activity) {
		// Further resumes while in the foreground are ignored, so only one job is scheduled at a
		// time.
		if (isInBackground) {
			Log.d(TAG, "app went to foreground");
			isInBackground = false;
            Log.w(TAG,"Start updating news task");
            // The first run starts at once and then repeats every 10 + 1 = 11 minutes, so by each
            // tick the 10-minute skip window after a successful run has passed.
            newsUpdater = scheduler.scheduleAtFixedRate(updateNewsRunnable, 0,scheduleDelayInMins+1, TimeUnit.MINUTES);
        }
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
	}

	@Override
	public void onLowMemory() {
	}

	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		// TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden, and the handler treats
		// it as the move to the background.
		if (level == TRIM_MEMORY_UI_HIDDEN) {
			Log.d(TAG, "app went to background");
			isInBackground = true;
            if(newsUpdater!=null) {
                Log.w(TAG,"Stop updating news task");
                // cancel(true) also interrupts a run in progress; the scheduler thread itself is
                // kept for the next resume.
                newsUpdater.cancel(true);
                // A null handle marks that no job is scheduled, so a repeated trim callback does
                // nothing here.
                newsUpdater = null;
            }
		}
	}

}
