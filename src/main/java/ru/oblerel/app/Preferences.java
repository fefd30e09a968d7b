/*
 * Wraps the app's default SharedPreferences in a singleton that is created lazily. Each getter
 * pairs a key constant with its default value, and the class also has one setter and a hook for
 * change listeners. Callers get the instance from getInstance and then read settings. Every getter
 * reads the store on each call, so a value written elsewhere shows up on the next read.
 */
package ru.oblerel.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.oblerel.app.data.Fragments;

/**
 * Обертка над классом SharedPreferences
 */
public final class Preferences{

  public static final String KEY_REQUEST_CALL = "request_call";
  public static final String KEY_CALL_OPERATOR = "call_operator";
  public static final String KEY_IS_ALLOC_READ_NEWS = "black_and_white";
  public static final String KEY_IS_SHOW_NEWS_AGENCY = "on_off_news_agency";
  public static final String FLAG_BLACK_AND_WHITE = "flag_black_and_white";
  public static final String KEY_IS_SHOW_PUSH_NOTIFICATION = "on_off_push_notification";
    public static final String CHECK_UPDATE_INTERVAL = "check_update_intervale";

  /**
   * Defaults to true, so push notifications are shown until the key is stored as false.
   */
  public boolean isShowPushNotification(){
    return sharedPreferences.getBoolean(KEY_IS_SHOW_PUSH_NOTIFICATION, true);
  }

  /**
   * The single shared instance, which stays null until getInstance is first called.
   */
  private static Preferences preferences = null;

  private SharedPreferences sharedPreferences;

  private Preferences(Context context) {
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Only the context from the first call is used; each later call returns the cached instance and
   * ignores its argument.
   */
  public static Preferences getInstance(Context context) {
    if (preferences!=null) return preferences;
    preferences = new Preferences(context);
    return preferences;
  }

  /**
   * Both parameters are ignored, so the same default preferences come back for any name or mode.
   */
  public SharedPreferences getSharedPreferences(String name, int modePrivate) {
    return sharedPreferences;
  }

  public static final String GSM_IMAGE_LOADER_KEY = "gsm_image_loader";
  public static final boolean GSM_IMAGE_LOADER_DEFAULT = false;
  public boolean getGsmImageLoader() {
    return sharedPreferences.getBoolean(GSM_IMAGE_LOADER_KEY, GSM_IMAGE_LOADER_DEFAULT);
  }

  public static final String LOADING_COUNT_KEY = "loading_count";
  public static final String LOADING_COUNT_DEFAULT = "12";
  /**
   * The count is stored as a string, so the default "12" parses to 12; a stored value that is not
   * a whole number makes parseInt throw NumberFormatException.
   */
  public int getLoadingCount() {
    return Integer.parseInt(sharedPreferences.getString(LOADING_COUNT_KEY, LOADING_COUNT_DEFAULT));
  }

  public static final String ANIMATION_KEY = "animation";
  public static final boolean ANIMATION_DEFAULT = false;
  public boolean getAnimation() {
    return sharedPreferences.getBoolean(ANIMATION_KEY, ANIMATION_DEFAULT);
  }

  /**
   * Включение слушателя изминение настроек
   * @param listener он самый
   */
  public void addChangeListner(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
  }

  /**
   * Defaults to false, unlike the push-notification and read-news flags, which default to true.
   */
  public boolean isShowNewsAgency() {
    return sharedPreferences.getBoolean(KEY_IS_SHOW_NEWS_AGENCY,false);
  }

  /**
   * Reads the key named black_and_white and returns true when it has never been set.
   */
  public boolean isAllocateReadNews() {
    return sharedPreferences.getBoolean(KEY_IS_ALLOC_READ_NEWS,true);
  }

  public static final String KEY_REGISTRATION = "registration";
  public static final String KEY_HELP = "help";


  public void setRegistrationPreference(String status) {
    // Stores the status under KEY_REGISTRATION.
    sharedPreferences.edit().putString(KEY_REGISTRATION, status).apply();
  }


  // The name of a font size stored in the SharedPreferences
  public final static String FONT_SIZE_KEY = "font_size";
  // The name of the default size
  public final static String FONT_SIZE_DEFAULT = "18";

  public String getFontSize() {
    return sharedPreferences.getString(FONT_SIZE_KEY, FONT_SIZE_DEFAULT);

  }

  public final static String NOTIFICATIONS_IS_SOUND = "notifications_is_sound";
  public boolean getIsSoundNotifications() {
    return sharedPreferences.getBoolean(NOTIFICATIONS_IS_SOUND, false);

  }

  public final static String NOTIFICATIONS_NEW_MESSAGE_RINGTONE = "notifications_new_message_ringtone";
  public String getNotificationsSound() {
    return sharedPreferences.getString(NOTIFICATIONS_NEW_MESSAGE_RINGTONE, "");
  }

    /**
     * @return период проверки обновлений, всегда 24
     */
    @Deprecated
    public int getUpdateIntervale() {
        int DEFAULT_UPDATE_INTERVALE_VALUE = 24;
        return DEFAULT_UPDATE_INTERVALE_VALUE;
    }

    /**
     * Узнает надо ли показыват уведомления по типам, если таких предочтений нет, возвращает FALSE
     * @param fragment фрагмент для которого узнаем
     * @return показывать или нет, если нет предочитений возвращает FALSE
     */
    public boolean isShowNotificationsForType(String fragment) {
        // The fragment name is also the preference key, but it is read only when
        // Fragments.getLinkedObject returns non-null for that name; otherwise the result is false
        // without reading the store.
        if (Fragments.getLinkedObject(fragment)!=null) {
                return sharedPreferences.getBoolean(fragment,false);
        } else return false;
    }
}
