/*
 * Builds and shows the app's modal dialogs: an update prompt, a rating prompt, thank-you and error
 * notices, a delete confirmation, an intent picker and a progress spinner. The update and rating
 * prompts share a throttle kept in the app's shared preferences: an opt-out flag and a start
 * timestamp. The first call only records the timestamp, and the prompt can appear once a fixed
 * wait has passed since then. For updates, the version check runs on a background thread and hands
 * the dialog back to the UI thread through a weakly held activity. The update dialogs and the
 * rating request send the user to the store through gotoPlayMarket.
 */
package ru.oblerel.app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import ru.oblerel.app.R;
import ru.oblerel.app.adapters.ListIntentAdapter;
import ru.oblerel.app.gcm.objects.GcmCid;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

/**
 * Every member is static. Dialogs are built from the caller's context, so calls belong on the UI
 * thread; that is why sheckUpdate posts its dialog back to it.
 */
public final class Dialogs {

	/**
	 * One logger shared by all methods, tagged with the simple class name.
	 */
	static MyLog L = new MyLog(Dialogs.class.getSimpleName());

    /**
     * Если есть новая версия, то показываем диалог
     */
	public static void sheckUpdate(Activity act) {

        // The background thread holds the activity only weakly, so a slow request does not keep a
        // closed activity in memory.
        final WeakReference<Activity> wr = new WeakReference<Activity>(act);

        L.i("showUpdate: query currentversion");

        SharedPreferences sp = MyApplication.getAppSharedPreferences();

        // "is_visible_update" becomes false only through the "no" button of showDialogUpdate;
        // after that, every call returns here.
        if(sp.getBoolean("is_visible_update", true) == false){
            L.i("showUpdate=return");
            return;
        }

        long last_time = sp.getLong("start_time_to_update", -1);
        // On the first call the timestamp is only recorded and nothing is checked, so the earliest
        // prompt comes at least 12 hours later.
        if(last_time == -1){
            sp.edit().putLong("start_time_to_update", System.currentTimeMillis()).commit();
            L.i("showUpdate=впервые");
        }
        else if( (System.currentTimeMillis() - last_time) < (12*60*60*1000) ) //12 часов таймаут
        {
            // Logs the remaining wait in seconds. For example, with last_time two hours ago:
            // (43,200,000 - 7,200,000) / 1000 = 36000 sek.
            L.i("showUpdate осталось до показа " + ((12 * 60 * 60 * 1000) - (System.currentTimeMillis() - last_time))/1000 + "sek.");
        }
        else {

            // The timestamp is not reset here. Each call after the window opens repeats the
            // network check and can show the dialog again, until the user picks "later" (new
            // 12-hour wait) or "no" (opt-out).
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int intVersion;
                    HttpURLConnection httpConnection = null;
                    try {
                        URL url = new URL("http://api.example/api/v33/version");

                        // Create a new HttpURLConnection
                        httpConnection = (HttpURLConnection) url.openConnection();

                        // Create a new InputStream, which is used
                        // to read the incoming stream
                        InputStream in = new BufferedInputStream(httpConnection.getInputStream());

                        // Network I/O runs on this worker thread, because Android forbids it on
                        // the main thread.
                        String version = ConnectionUtils.convertStreamToString(in);
                        in.close();

                        // успешно преобразовали в строку
                        L.i("showUpdate: Server Version=" + version );

                        // The response body is a bare integer version code; surrounding whitespace
                        // such as a trailing newline is ignored.
                        intVersion = Integer.parseInt(version.trim());

                        L.i("showUpdate: Local Version =" + MyApplication.getVersionApp());
                    } catch (Exception ex) {
                        // Any failure ends the check silently with no dialog. This covers
                        // connection errors and a body that does not parse as an integer.
                        L.e(ex, false);
                        ex.printStackTrace();
                        return;
                    } finally {
                        // Runs on both the success and the failure path, so the connection is
                        // released even after an early return.
                        if (httpConnection != null) httpConnection.disconnect();
                    }

                    // A strictly newer server code triggers the prompt. For example, local 32 and
                    // server 33 shows it, while equal codes log that no update is needed.
                    if (MyApplication.getVersionApp() < intVersion) {
                        final Activity activity = wr.get();
                        // The activity may have been collected or be closing by the time the
                        // request finishes; showing a dialog on a finishing activity would fail,
                        // so both cases are skipped.
                        if (activity != null && activity.isFinishing() != true) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialogs.showDialogUpdate(activity);
                            }
                        });
                    } else
                    {
                        L.i("Обновление не требуется");
                    }
                }
            }).start();

        }
	}
	
	/**
	 * Variant without any throttle or preference writes, for forced updates. It offers only update
	 * or cancel, and both buttons dismiss the dialog first.
	 */
	public static void showDialogUpdateApp(final Context context)
	{
        AlertDialog.Builder ad = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.alert_dialog, null);

        ((TextView)v.findViewById(R.id.dialog_title)).setText("Необходимо обновить приложение");
        ((TextView)v.findViewById(R.id.dialog_message)).setText("Хотите обновить?");

        final Button yes = (Button)v.findViewById(R.id.dialog_yes);
        yes.setText("Обновить сейчас");
        final Button no = (Button)v.findViewById(R.id.dialog_no);
        no.setText("Отмена");

        final Button later = (Button)v.findViewById(R.id.dialog_later);
        // The shared layout has a third button that this variant hides.
        later.setVisibility(View.GONE);

        ad.setView(v);
        final AlertDialog dialog = ad.create();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Cancel only closes the dialog; nothing is stored, so the caller decides whether
                // to show it again.
                if (v == no) {
                }
                else {

                    if(v == yes) {
                        gotoPlayMarket(context);
                    }
                }


            }
        };

        yes.setOnClickListener(listener);
        no.setOnClickListener(listener);

        L.i("ad.show()");
        dialog.show();
    }

	/**
	 * Reached only from sheckUpdate after a newer version is found. Its buttons write the
	 * preference keys that sheckUpdate reads on later calls.
	 */
	private static void showDialogUpdate(final Context context) {
		
		L.i("showUpdate");
		
		final SharedPreferences sp = MyApplication.getAppSharedPreferences();

        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.alert_dialog, null);

        ((TextView)v.findViewById(R.id.dialog_title)).setText("Доступно обновление");
        ((TextView)v.findViewById(R.id.dialog_message)).setText("Хотите обновить?");

        final Button yes = (Button)v.findViewById(R.id.dialog_yes);
        yes.setText("Обновить сейчас");
        final Button no = (Button)v.findViewById(R.id.dialog_no);
        no.setText("Не предлагать");
        final Button later = (Button)v.findViewById(R.id.dialog_later);

        ad.setView(v);
        final AlertDialog dialog = ad.create();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (v == no) {
                    // Permanent opt-out: sheckUpdate returns at its first check from now on.
                    sp.edit().putBoolean("is_visible_update", false).commit();
                    L.v("Вы никогда не увидите этот диалог");
                }
                else if (v == later) {
                    // Restarts the 12-hour window counted by sheckUpdate.
                    sp.edit().putLong("start_time_to_update", System.currentTimeMillis()).commit();
                    L.v("Вы не увидите этот диалог 43200 секунд");
                }
                else if(v == yes) {
                    gotoPlayMarket(context);
                }


            }
        };

        yes.setOnClickListener(listener);
        no.setOnClickListener(listener);
        later.setOnClickListener(listener);

        L.i("ad.show()");
        dialog.show();
	}


    /**
     * Переход на Google Play
     */
	private static void gotoPlayMarket(Context context) {
		try {
			// Tries the store app's own scheme first, using this package's id.
			Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The context may not be an activity (showDialogUpdateApp takes any Context), and
			// starting an activity from a non-activity context needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(uri);
			
			// If no installed app handles the market scheme, the same page opens as a web URL in
			// whatever handles https.
			if(intent.resolveActivity(context.getPackageManager()) != null){
				context.startActivity(intent);
			}
			else {
				uri = Uri.parse("https://play.google.com/store/apps/details?id=" +context.getPackageName());
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(uri);
				context.startActivity(intent);
			}
			
		} catch (Exception e) {
			// Any failure, including no handler for either URI, shows a short toast instead of
			// crashing.
			Toast.makeText(context, "Невозможно", Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Показать диалог, как вы нам понравились?
     */
	public static void showEvaluate0(Context context) {
		L.i("showEvaluate");
		
		final SharedPreferences sp = MyApplication.getAppSharedPreferences();

        // Same throttle pattern as sheckUpdate, with separate keys and a 72-hour wait.
        if(sp.getBoolean("is_visible_evaluation", true) == false){
            L.i("showEvaluate=return");
            return;
        }

        long last_time = sp.getLong("start_time_to_evaluation", -1);
        if(last_time == -1){
            sp.edit().putLong("start_time_to_evaluation", System.currentTimeMillis()).commit();
            L.i("showEvaluate=впервые");
        }
        else if( (System.currentTimeMillis() - last_time) < (72*60*60*1000) ) //72 часов таймаут
        {
        	// The remaining wait is logged in minutes. For example, 24 hours after the start:
        	// (259,200,000 - 86,400,000) / 60000 = 2880.
        	L.i("showEvaluate осталось до показа" + ((72*60*60*1000) - (System.currentTimeMillis() - last_time))/60000);         
        }
        else{
            // Unlike the update dialogs, no texts are set here, so title, message and button
            // labels stay as defined in the alert_dialog layout.
            AlertDialog.Builder ad = new AlertDialog.Builder(context);
            
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.alert_dialog, null);
            
            final Button yes = (Button)v.findViewById(R.id.dialog_yes);            
            final Button no = (Button)v.findViewById(R.id.dialog_no);
            final Button later = (Button)v.findViewById(R.id.dialog_later);
            
            ad.setView(v);
	        final AlertDialog dialog = ad.create();
	        	        
	        android.view.View.OnClickListener listener = new View.OnClickListener() {
				@Override                
				public void onClick(View v) {
					dialog.dismiss();
					
					if (v == no) {
						// Permanent opt-out: the early return above fires on every later call.
						sp.edit().putBoolean("is_visible_evaluation", false).commit();
					}
					if (v == later) {
						sp.edit().putLong("start_time_to_evaluation", System.currentTimeMillis()).commit();
					}
					// Yes closes the dialog and restarts the wait, so the prompt can come back on
					// a later call once 72 hours have passed since now.
					if(v == yes) {
						sp.edit().putLong("start_time_to_evaluation", System.currentTimeMillis()).commit();
					}
				}				
			};
			
			yes.setOnClickListener(listener);
			no.setOnClickListener(listener);
			later.setOnClickListener(listener);
	        
	        L.i("ad.show()");
	        dialog.show();              
        }        
	}

    /**************************************************************************************
     * Диалог спасибо
     *****************************************************************************/
	
	public static void showThanks(final Activity activity) {
        // Confirming closes the calling activity as well as the dialog.
        AlertDialog.Builder ad = new AlertDialog.Builder(activity);
        ad.setMessage("Ваш отзыв отправлен. Спасибо за участие!");        
        ad.setPositiveButton(android.R.string.ok, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        ad.show();
    }

    public static void showThanksDialog(Activity activity, String title, String text)
    {
    	AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setIcon(android.R.drawable.ic_menu_info_details);
		ad.setTitle(title);
		ad.setMessage(text);
		ad.setPositiveButton(android.R.string.ok, new OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }
	    });
		
		// The dialog is created explicitly so that its views can be reached after showing.
		final AlertDialog alert = ad.create();
		
        alert.getWindow().getAttributes();
        
        alert.show();
        
        // The message TextView exists only after show() has built the dialog's views, so this
        // restyling must follow show().
        TextView msgTxt = (TextView)alert.findViewById(android.R.id.message);
        msgTxt.setTextSize(16);
        msgTxt.setGravity(Gravity.CENTER);
    }
    
	/**
     * Диалог об ошибке загрузки данных с сервера
     */
    public static void showInternetErrorDialog(Context context, OnClickListener listener) {
        // One listener serves both buttons; it tells them apart by the which argument
        // (BUTTON_NEGATIVE or BUTTON_POSITIVE).
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.error_dialog_title);
        dialog.setIcon(android.R.drawable.ic_menu_info_details);
        dialog.setMessage(R.string.error_dialog_message);
        dialog.setNegativeButton(R.string.cancel, listener);
        dialog.setPositiveButton(R.string.send, listener);
        dialog.show();
    }
    
    /**
     * Диалог об ошибке загрузки данных с сервера
     */
    public static void showSingleButtonInternetDialog(Context context, OnClickListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.error_dialog_title);
        dialog.setIcon(android.R.drawable.ic_menu_info_details);
        dialog.setMessage(R.string.error_dialog_single_message);
        // The OK button is registered as the negative button, so the listener receives
        // BUTTON_NEGATIVE when it is pressed.
        dialog.setNegativeButton(android.R.string.ok, listener);
        dialog.show();
    }
    
    /**
     * Диалог о неудачной загрузке, повторить или отменить?
     */
    public static void showLoadingErrorDialog(Context context, OnClickListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.loading_error_dialog_title);
        dialog.setIcon(android.R.drawable.ic_menu_info_details);
        dialog.setMessage(R.string.loading_error_dialog_message);
        dialog.setNegativeButton(R.string.cancel, listener);
        dialog.setPositiveButton(R.string.again, listener);
        dialog.show();
    }
    
    /**
     * Диалог с одной кнопкой
     */
    public static void showCustomSingleButtonDialog(Context context, String title, String message, String positiveText, OnClickListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // A null title leaves the dialog without a title area; the message and button are always
        // set.
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setIcon(android.R.drawable.ic_menu_info_details);
        dialog.setMessage(message);
        dialog.setPositiveButton(positiveText, listener);
        dialog.show();
    }

    /***************************************************************************
     *  авто выбор intent
     */
	public static List<ResolveInfo> showCustomIntentDialog(Context context, Intent intent, OnClickListener onClickListener, CharSequence dialogTitle, OnCancelListener onCancelListener) {
        AlertDialog.Builder dialog;
        // Below API 14 the plain builder is used with a forced inverse background; otherwise a
        // themed builder is created.
        if (Build.VERSION.SDK_INT < 14) {
            dialog = new AlertDialog.Builder(context);
            dialog.setInverseBackgroundForced(true);
        } else
            dialog = getThemeDialog(context, 5);
        dialog.setTitle(dialogTitle);
        // The adapter lists the activities that can handle the intent, and the click listener gets
        // the tapped position as which.
        ListIntentAdapter adapter = new ListIntentAdapter(context, intent);
        dialog.setAdapter(adapter, onClickListener);
        AlertDialog dialogView = dialog.show();
        // The cancel listener is attached to the shown dialog, so back or outside-tap cancels
        // reach the caller.
        dialogView.setOnCancelListener(onCancelListener);
        // Returns the adapter's resolved activities so the caller can map the clicked position to
        // an entry.
        return adapter.getListResolveInfo();
    }
    
    /**
     * The annotation lets the two-argument builder pass API lint; this method is called only when
     * SDK_INT is at least 14.
     */
    @TargetApi(14)
    private static AlertDialog.Builder getThemeDialog(Context context, int theme) {
        return new AlertDialog.Builder(context, theme);
    }
    
    public static AlertDialog deleteGcmMessages(List<GcmCid> listGcmMessages, Context context, DialogInterface.OnClickListener positiveListener)
    {
    	AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setIcon(android.R.drawable.ic_menu_delete);
		ad.setTitle("Удалить");
		// The message shows the list size only, for example "(3)" for three entries. An empty list
		// still shows "(0)"; deleting is left to positiveListener.
		ad.setMessage(String.format("Вы действительно хотите удалить сообщения(%d)?", listGcmMessages.size()));
		// A null listener means cancel just dismisses the dialog.
		ad.setNegativeButton(android.R.string.cancel, null);
		ad.setPositiveButton(android.R.string.ok, positiveListener);
		
		return ad.show();
    }
    
    //Диалог предложить оценить в Google Play
    public static void showGotoGooglePlay(final Activity activity)
    {
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setIcon(android.R.drawable.ic_menu_edit);
        adb.setTitle(R.string.menu_vote);
        adb.setMessage("Оцените наше приложение в Google Play!");
        adb.setPositiveButton("Ок", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// The activity serves as the context for the store intent.
            	gotoPlayMarket(activity);
            }
        });
        adb.show();
    }
    
    public static void showEmptyAnswer(Context context, DialogInterface.OnClickListener positiveListener)
    {
    	AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setMessage(R.string.interview_empty);
        // Only the positive button reports to the caller; cancel just closes the dialog.
        adb.setPositiveButton(android.R.string.yes, positiveListener);
        adb.setNegativeButton(android.R.string.cancel, null);
        adb.show();
    }
    
    public static ProgressDialog showProgresDialog(Context context, String message)
    {
    	ProgressDialog pd;
    	// Below API 11 the default constructor is used, otherwise the two-argument one with a
    	// theme value.
    	if (Build.VERSION.SDK_INT < 11)
            pd = new ProgressDialog(context);
        else
            pd = new ProgressDialog(context, 2);
        pd.setMessage(message);
        // The dialog cannot be closed with back or by touching outside, so the caller must dismiss
        // the returned instance when its work ends.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        
        return pd;
    }
    
    /**
     * Not cancelable, so only the OK button, whose handler does nothing, closes it.
     */
    public static void testSuccessDialog(final Activity context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("Важное сообщение!")
			   .setMessage("Результаты теста сохранены. Бонусные баллы зачислятся Вам, в случае если вы превысили планку ваших лучших результатов прохождения теста.")
			   .setCancelable(false)
		       .setNegativeButton("ОК",
		    		   new DialogInterface.OnClickListener() {
		    		   	   public void onClick(DialogInterface dialog, int id) {}
		    		   });
		
		AlertDialog alert = builder.create();

		alert.show();		
	}
	
	public static void testStartDialog(final Activity context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("Важное сообщение!")
			   .setMessage("Результаты теста сохраняются в личном кабинете только после прохождения процедуры авторизации пользователя")
			   .setCancelable(false)
		       .setNegativeButton("ОК", (android.content.DialogInterface.OnClickListener) context);
		
		AlertDialog alert = builder.create();

		alert.show();
		
	}

}
