/*
 * Collects the app's shared constants in one final holder: intent extra names, preference keys,
 * analytics event names, time periods in milliseconds, and the server endpoints the networking
 * code calls. Most endpoint strings are complete addresses. Some end in a slash or an open query
 * parameter so that callers append a value. Several, including each one with FORMAT in its name
 * and the search address, are String.format templates whose placeholders the caller fills.
 * ContentUtils matches WebView link clicks against the two IN_APP prefixes and builds in-app links
 * that start with the same text.
 */
package ru.oblerel.app.utils;

/**
 * Only silences the IDE spell checker for the many abbreviated names below; SuppressWarnings is
 * not kept in compiled code, so it has no runtime effect.
 */
@SuppressWarnings("SpellCheckingInspection")
public final class Constants {
    public static final String ERROR_GCM_TOKEN = "error_getGcmId";
    /**
     * 12 hours: 12 * 60 * 60 * 1000 = 43,200,000 ms. The product is computed in int and only then
     * widened to long, which works here because it stays under the int limit of 2,147,483,647.
     */
    public static final long PERIOD_UPDATE = 12 * 60 * 60 * 1000;
    /**
     * 3 days: 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, also within int range. A period longer
     * than about 24.8 days written the same way would wrap around before widening unless one
     * factor is a long literal such as 1000L.
     */
    public static final long PERIOD_EVALUATION = 3 * 24 * 60 * 60 * 1000;
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
    public static final String PREF_GCM_TOKEN_FROM_RECEIVER = "gcm_token_from_receiver";
    public static final String PREF_GCM_RELOAD_MESSAGES = "gcm_reload_messages";
    public final static String EXTRA_THIS_NEWS_DAY = "this_news_day";
    public final static String EXTR_CREATIVITY_SCORE = "extr_creativity_score";
    /**
     * The promotion, license and delivery keys come in message and timestamp pairs sharing one
     * stem, so a rename should keep both keys of a pair in step.
     */
    public final static String PREF_PROMOTION_INFO_MESSAGE = "promotion_info_message";
    public final static String PREF_PROMOTION_INFO_TIMESTAMP = "promotion_info_timestamp";
    public final static String PREF_PROMOTION_POINTS_MESSAGE = "promotion_points_message";
    public final static String PREF_PROMOTION_POINTS_TIMESTAMP = "promotion_points_timestamp";
    public final static String PREF_LICENSE_MESSAGE = "license_message";
    public final static String PREF_LICENSE_TIMESTAMP = "license_timestamp";
    public final static String PREF_DELIVERY_MESSAGE = "delivery_message";
    public final static String PREF_DELIVERY_TIMESTAMP = "delivery_timestamp";
    public final static String EXTRA_TEST_FROM_START = "test_from_start";
    public final static String PREF_LK_CLICKED = "pref_lk_clicked"; // нажал окошко в левом меню
    /**
     * ContentUtils' WebView client compares clicked URLs to this with String.startsWith. Only
     * links beginning with exactly this scheme and www host are treated as video links; an https
     * or www-less variant falls through to the generic branch.
     */
    public final static String IN_APP_YOUTUBE = "http://www.youtube.com/";
    /**
     * Also a startsWith prefix in that WebView client. ContentUtils.IN_APP_LINK_FORMAT writes
     * hrefs that begin with this same text, which is what routes those generated links back into
     * the app, so the two must change together.
     */
    public final static String IN_APP_HOST = "http://www.mainsite.example/inapp/";

    private static final String HOST_API_RENTENO = "http://api.newsgate.example";
    private static final String HOST_RENTENO = "http://newsgate.example";
    private static final String HOST_OBLEREL = "http://mainsite.example";
    private static final String HOST_INNOVATIONSHOP = "http://gadgetstore.example";
    private static final String HOST_STAT_RENTENO = "https://stat.newsgate.example";

    public static final String PROJECT = "oblerel_android";

    //region URLs
    public final static String URL_FORMAT_CALENDAR_YEAR = "http://mainsite.example/api/v3/mobilecalapi/evant/%d";
    /**
     * A prefix, not a full address: the caller appends a path segment after the trailing slash.
     */
    public final static String URL_CALENDAR_EVENT = "http://mainsite.example/api/v3/mobilecalapi/node/";
    /**
     * The single-term and full-list glossary endpoints; the definition lookup below instead takes
     * its word as a query parameter.
     */
    public final static String URL_GLOSSARY_WORD = "http://api.newsgate.example/api/v33/glossary/term";
    public final static String URL_GLOSSARY_ALL = "http://api.newsgate.example/api/v33/glossary";
    /**
     * Ends with an open word= parameter for the caller to append the word. Nothing here encodes
     * it, so a word with spaces or non-ASCII letters needs URL encoding before concatenation.
     */
    public final static String URL_KEYWORD_DESCRIPTION = "http://api.newsgate.example/api/v33/glossary/definition?word=";
    public final static String URL_POLL_IN = "http://mainsite.example/pollin";
    public final static String URL_APP = "http://newsgate.example/amobile/app";
    /**
     * Built by String.format when the Constants class is initialized, using
     * MyApplication.getVersionApp(). Unlike the literal strings, it is not a compile-time
     * constant, so reading it triggers that initialization and the version it embeds stays fixed
     * for the life of the process. %d accepts only an integral argument; anything else makes
     * format throw during class initialization.
     */
    public static final String URL_HELP = String.format("http://api.newsgate.example/api/v33/help?v=%d&platform=1", MyApplication.getVersionApp());
    public final static String URL_FIXED_NEWS = "http://api.newsgate.example/api/v33/shop/adv_news";
    /**
     * The shop endpoints use their own host and their own API version path, separate from the news
     * API.
     */
    public final static String URL_SHOP_FRONT_PRODUCTS = "http://gadgetstore.example/api/v15/front_products";
    public final static String URL_SHOP_RUBRICS = "http://gadgetstore.example/api/v15/rubrics";
    public final static String URL_SEND_DELIVERY = "http://gadgetstore.example/api/v15/calculate_shipping_cost";
    public final static String URL_SHOP_DELIVERY_MESSAGE = "http://api.newsgate.example/api/v33/shop/information";
    public final static String URL_SEND_GOODS_ORDER = "http://gadgetstore.example/api/v15/order";
    public final static String URL_SHARE_GOODS = "http://gadgetstore.example/node/";
    public final static String URL_REQUEST_CALL = "http://gadgetstore.example/api/v15/back_call";
    public final static String URL_LOAD_GOODS = "http://gadgetstore.example/api/v15/products";
    /**
     * The same path as URL_LOAD_GOODS plus a trailing slash, so an item identifier is appended to
     * fetch a single item.
     */
    public final static String URL_LOAD_ONE_GOODS = "http://gadgetstore.example/api/v15/products/";
    public final static String URL_LAST_NEWS = "http://api.newsgate.example/api/v33/news/news";
    public final static String URL_NEWS_RUBRIC = "http://api.newsgate.example/api/v33/news_rubrics";
    public final static String URL_GET_IP = "http://stat.newsgate.example/ip.php";
    /**
     * The test endpoints below share one https base and differ only in the last path segment.
     */
    public static final String URL_SERVER_MEMORY_TEST = "https://stat.newsgate.example/api/v34/tests/short_term_memory";
    public static final String URL_SERVER_MINDSPEED_TEST = "https://stat.newsgate.example/api/v34/tests/mindspeed";
    public static final String URL_SERVER_IQTEST = "https://stat.newsgate.example/api/v34/tests/iq";
    public static final String URL_SERVER_EQ_TEST = "https://stat.newsgate.example/api/v34/tests/eq";
    public static final String URL_SERVER_CREATIVITY_TEST = "https://stat.newsgate.example/api/v34/tests/creative";
    public static final String URL_SERVER_JOUNG_TEST = "https://stat.newsgate.example/api/v34/tests/ung";
    public static final String URL_SERVER_SZONDI_TEST = "https://stat.newsgate.example/api/v34/tests/sondi";
    public static final String URL_SERVER_BRAIN_TEST = "https://stat.newsgate.example/api/v34/tests/brain";
    /**
     * A template with three placeholders: a %s path segment, then created_after and limit as
     * integers. For example, String.format(this, "news", 1000L, 20) ends in
     * news/news?created_after=1000&limit=20.
     */
    public final static String URL_FORMAT_FOR_UPDATE_POSTS = "http://api.newsgate.example/api/v33/news/%s?created_after=%d&limit=%d";
    /**
     * Same shape as the update template but filters with created_before, so it pages backward from
     * the given value.
     */
    public final static String URL_FORMAT_FOR_OLD_POSTS = "http://api.newsgate.example/api/v33/news/%s?created_before=%d&limit=%d";
    public final static String URL_ONE_POST = "http://api.newsgate.example/api/v33/news/node?nid=";
    /**
     * The leading %s puts caller text directly before the link with no separator, and %d fills the
     * na parameter. For example, format(this, "Read: ", 42) gives "Read: " followed by the link
     * ending ?na=42&ref=android.
     */
    public final static String URL_SHARE_POST_FORMAT = "%shttp://newsgate.example/m?na=%d&ref=android";
    /**
     * Takes %d values for created_after and limit, on the same news path as URL_LAST_NEWS.
     */
    public final static String URL_ALL_NEWS_FORMAT = "http://api.newsgate.example/api/v33/news/news?created_after=%d&limit=%d";
    /**
     * Only the nid is a placeholder; the limit is fixed at 4 inside the string.
     */
    public final static String URL_4_LINKED_NEWS_FORMAT = "http://api.newsgate.example/api/v33/news/related_news?nid=%d&limit=4";
    public final static String URL_SAME_POSTS = "http://api.newsgate.example/api/v33/news/node";
    /**
     * String.format inserts %s verbatim, so the query must already be URL-encoded. created_before
     * takes an integer, and the page size is fixed at 10.
     */
    public final static String URL_SEARCH = "http://api.newsgate.example/api/v33/news/search?query=%s&created_before=%d&limit=10";
    public final static String URL_SERVER_GET_OBLEREL_ID = "https://stat.newsgate.example/api/v34/core/initialization";
    public final static String URL_SERVER_VIEWED_NEWS = "https://stat.newsgate.example/api/v34/statistics/screens";
    public final static String URL_SERVER_EVENTS_IN_APP = "https://stat.newsgate.example/api/v34/statistics/events";

    /**
     * Ends in date= so the caller appends the date value.
     */
    public final static String URL_ALL_KEYWORDS = "http://api.newsgate.example/api/v33/glossary/words?date=";
    public final static String URL_AD_BANNER = "http://api.newsgate.example/api/v33/ad/banner";
    public final static String URL_UPDATE = "http://api.newsgate.example/api/v33/version";
    public final static String URL_PROMOTION_COUPONS = "https://stat.newsgate.example/api/v34/coupons";
    public final static String URL_PROMOTION_COUPONS_MY = "https://stat.newsgate.example/api/v34/coupons/my";
    public final static String URL_PROMOTION_COUPONS_INFORMATION = "http://api.newsgate.example/api/v33/coupons/information";
    public final static String URL_PROMOTION_COUPONS_RECEIVE = "https://stat.newsgate.example/api/v34/coupons/receive";
    public final static String URL_PROMOTION_SINGLE_COUPON = "https://stat.newsgate.example/api/v34/coupons/load";
    public final static String URL_PROMOTION_BONUSES_INFORMATION = "http://api.newsgate.example/api/v33/points/information";
    public final static String URL_PROMOTION_BONUSES_SUMM = "https://stat.newsgate.example/api/v34/points/sum";
    public final static String URL_PROMOTION_BONUSES_RANK = "https://stat.newsgate.example/api/v34/rating";
    /**
     * URL_SEND_INTERVIEW and URL_LOAD_INTERVIEW hold the same string, and both end in a slash for
     * an appended segment. The two are told apart only by how callers use them.
     */
    public final static String URL_SEND_INTERVIEW = "http://stat.newsgate.example/api/v34/poll/";
    public final static String URL_LOAD_INTERVIEW = "http://stat.newsgate.example/api/v34/poll/";
    public final static String URL_USERS_REGISTRATION = "https://stat.newsgate.example/api/v34/users/registration";
    public final static String URL_USERS_LOGOUT = "https://stat.newsgate.example/api/v34/users/auth/logout";
    public final static String URL_USERS_CHANGE_PASSWORD = "https://stat.newsgate.example/api/v34/users/auth/change_password";
    public final static String URL_USERS_AUTH = "https://stat.newsgate.example/api/v34/users/auth";
    public final static String URL_USERS_FAVORITE_GET = "https://stat.newsgate.example/api/v34/favorites/news";
    public final static String URL_USERS_FAVORITE_ADD = "https://stat.newsgate.example/api/v34/favorites/news/add";
    public final static String URL_USERS_FAVORITE_DELETE = "https://stat.newsgate.example/api/v34/favorites/news/delete";
    public final static String URL_USERS_GOODS_GET = "https://stat.newsgate.example/api/v34/favorites/goods";
    public final static String URL_USERS_GOODS_ADD = "https://stat.newsgate.example/api/v34/favorites/goods/add";
    public final static String URL_USERS_GOODS_DELETE = "https://stat.newsgate.example/api/v34/favorites/goods/delete";
    public final static String URL_USERS_MESSAGES_CHAINS = "https://stat.newsgate.example/api/v34/messages/chains";
    /**
     * Ends in cid= so the caller appends the cid value.
     */
    public final static String URL_USERS_GET_MASSAGE = "https://stat.newsgate.example/api/v34/messages/messages?cid=";
    public final static String URL_USERS_MESSAGES_CHAINS_NOTREAD_COUNT = "https://stat.newsgate.example/api/v34/messages/chains_notread_count";
    /**
     * DELETE_ARRAY is the bare path, while DELETE_ONE below is the same path plus a slash for
     * appending a single identifier.
     */
    public final static String URL_USERS_MESSAGES_CHAINS_DELETE_ARRAY = "https://stat.newsgate.example/api/v34/messages/chains_deleted";
    public final static String URL_USERS_MESSAGES_CHAINS_DELETE_ONE = "https://stat.newsgate.example/api/v34/messages/chains_deleted/";
    public final static String URL_USERS_MESSAGES_CHAINS_ADD = "https://stat.newsgate.example/api/v34/messages/chains_add";
    public final static String URL_USERS_ORDERS = "https://stat.newsgate.example/api/v34/orders";
    public final static String URL_SEND_DELIVERY_USER_INFO_SAVE = "https://stat.newsgate.example/api/v34/user/save";
    public final static String URL_SEND_DELIVERY_USER_INFO_GET = "https://stat.newsgate.example/api/v34/user";
    public final static String URL_SUBSCRIPTION_SAVE = "https://stat.newsgate.example/api/v34/subscription/save";
    public final static String URL_SUBSCRIPTION_LOAD = "https://stat.newsgate.example/api/v34/subscription/load";
    public final static String URL_PROMOTION_PROFILE = "https://stat.newsgate.example/api/v34/users/profile";
    public final static String URL_PROMOTION_PROFILE_SAVE = "https://stat.newsgate.example/api/v34/users/profile/save";
    public final static String URL_PROMOTION_ALL_BONUSES = "https://stat.newsgate.example/api/v34/points";
    public final static String URL_PROMOCODE_ACTIVATION = "https://stat.newsgate.example/api/v34/promocode/apply";
    public final static String URL_PROMOCODE_HISTORY = "https://stat.newsgate.example/api/v34/promocode/history";

    //endregion

    //region Preferences
    public static final String BANNERS_CONTENT_VERSION = "2";

    /**
     * These strings are looked up by exact text, so editing one here leaves values saved under the
     * old spelling unread.
     */
    public static final String PREF_SHOW_FRONT_BANNER = "front_banner";
    public static final String PREF_SHOW_FRONT_CLOSER = "front_closer";
    public static final String PREF_COUNT_NEW_NEWS = "count_new_news";
    public static final String PREF_FRONT_PRODUCTS_JSON = "front_products_json";
    public static final String PREF_TIME_LAST_REFRESH_IP = "time_last_refresh_ip";
    public static final String PREF_DINAMIC_IP = "ip";
    public static final String PREF_RIGHT_SHOP_CACHE = "right_shop_cache";
    public static final String PREF_FAVORITE_GOODS_CACHE = "favorite_goods_cache";
    public static final String PREF_IS_VISIBLE_EVALUATION = "is_visible_evaluation";
    public static final String PREF_IS_VISIBLE_UPDATE = "is_visible_update";
    public static final String PREF_LOAD_MESSAGE_CACHE = "load_message_cache";
    public static final String PREF_START_TIME_TO_UPDATE = "start_time_to_update";
    public static final String PREF_START_TIME_TO_EVALUATION = "start_time_to_evaluation";
    public static final String PREF_NOREAD_MESSAGES = "noread_messages";
    public static final String PREF_LAST_ONE_SHOT_SERVICE = "last_one_shot_service";
    public final static String PREF_APP_VERSION = "app_version";
    public final static String SHOP_LAST_LOADING_DATE = "shop_last_loading_date";
    public final static String PREFERENCES = "preferences";
    public static final String PREF_MEMORY_TEST_RESULT = "memory_test_result";
    public static final String PREF_MINDSPEED_TEST_RESULT = "mindspeed_test_result";
    public static final String PREF_CREATIVITY_SCORE = "creativity_score";
    public static final String PREF_JUNG_TEST_SCORE = "jung_test_score";
    public static final String PREF_IQ_SCORE = "iq_score";
    public static final String PREF_EQ_TEST_SCORE = "eq_test_score";
    public static final String PREF_COUNT_GET_GCM_ID = "count_get_gcm_id";
    public static final String PREF_LAST_NEWS_UPDATE = "last_news_update";
    public static final String PREF_LAST_TIME_NOTIFICATION = "last_time_notification";
    public static final String PREF_LAST_NEWS_LOCAL_TIME_UPDATE = "last_news_local_time_update";
    public static final String PREF_LAST_UPDATE = "last_update";
    /**
     * The key text ends in 2, which the constant name does not show, so readers of this setting
     * should go through the constant rather than a hand-typed key.
     */
    public static final String PREF_OBLEREL_ID = "oblerel_id2";
    public static final String PREF_HISTORY_COUNT = "history_count";
    public static final String PREF_TIME_ZONE_OFFSET = "time_zone_offset";
    public static final String PREF_TIME_ZONE_NAME = "time_zone_name";
    public static final String PREF_NEWS_RUBRIC_JSON = "news_rubric_json";
    public static final String PREF_REFERRER = "referrer";
    public static final String PREF_FIRST_LAUNCH = "first_launch";
    /**
     * Ключи для хранения токена GCM
     */
    public static final String PREF_GCM_TOKEN_KEY = "gcm_token_key";
    public static final String PREF_GCM_TOKEN = "gcm_token";
    /**
     * 20 minutes: 20 * 60 * 1000 = 1,200,000 ms, computed in int and widened to long like the
     * periods above.
     */
    public static final long SHOP_LOAD_DELAY = 20 * 60 * 1000;

    //endregion
    // region analytics events
    public final class EventTypes {

        /**
         * EventTypes is an inner non-static class, but its fields are compile-time constants and
         * are read as Constants.EventTypes.NAME without any instance. Some names differ from their
         * values (ACTION_BAR_BUY holds action_bar_buy_product, GOTO_SITE holds click_goto_site),
         * so search by value when tracing an event.
         */
        public static final String CLICK_SEARCH = "click_search";
        public static final String OPEN_LEFT_MENU = "open_left_menu";
        public static final String ACTION_BAR_BUY = "action_bar_buy_product";
        public static final String OPEN_RIGHT_MENU = "open_right_menu";
        public static final String CLICK_SETTING = "click_setting";
        public static final String CLICK_SHARE = "click_share";
        public static final String GOTO_SITE = "click_goto_site";
        public static final String SCROLL_TO_END = "scroll_to_end";
        public static final String FAVORITE_ADDED = "favorite_added";
        public static final String FAVORITE_DELETED = "favorite_deleted";
        public static final String OPEN_VIDEO = "open_video";
    }
}
