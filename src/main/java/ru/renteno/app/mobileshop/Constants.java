/*
 * Gathers the shop's endpoint URLs, intent extra keys, preference keys and analytics labels as
 * string constants. The private constructor keeps the class from being instantiated.
 */
package ru.renteno.app.mobileshop;

public final class Constants {
    /**
     * Every shop URL below is built on this host, so changing it moves all endpoints at once.
     */
    private static final String HOST_INNOVATIONSHOP = "http://shop.example";

    public static final String URL_SHOP_PRODUCTS = HOST_INNOVATIONSHOP + "/api/v15/products";
    /**
     * Ends in "rubric=", so callers append the rubric value as the query parameter.
     */
    public static final String URL_SHOP_LOAD_RUBRIC_GOODS = HOST_INNOVATIONSHOP + "/api/v15/products?rubric=";
    /**
     * Ends in a slash so that a path segment can be appended; URL_RELATED_PRODUCTS follows the
     * same pattern.
     */
    public static final String URL_LOAD_ONE_GOODS = HOST_INNOVATIONSHOP + "/api/v15/products/";
    public static final String URL_RELATED_PRODUCTS = HOST_INNOVATIONSHOP + "/api/v15/related_products/";
    public static final String URL_RUBRIC_BANNERS = HOST_INNOVATIONSHOP + "/api/v15/banners";

    public static final String EXTRA_ID_GOODS = "ID_GOODS";
    public static final String EXTRA_STRING_SRC_PRODUCT = "src_product";
    public static final String EXTRA_STRING_SRC_GOODS = "src_goods";
    public static final String EXTRA_STRING_SRC_PAYMENTS_DELIVERIES = "src_payments_deliveries";
    public static final String EXTRA_SERIALIZABLE_HISTORY_ORDER_ITEM = "object_history_order_item";
    /**
     * PREFERENCES names a preferences store, while the PREF_ values are keys.
     */
    public static final String PREFERENCES = "preferences";
    public static final String PREF_BASKET_SRC = "shop_basket_src";
    public static final String PREF_OBLEREL_ID = "oblerel_id2";
    public static final String PREF_ANALYTICS_SCREEN = "analytics_screen";
    public static final String UNKNOWN_SCREEN_NAME = "Unknown Screen";

    //Пути которые переходят в экраны аналитики
    public static final String ANALYTICS_GCM_MESSAGE = "Сообщения";
    public static final String ANALYTICS_CART = "Корзина";
    public static final String ANALYTICS_NEWS = "Новости";
    public static final String ANALYTICS_RELATED_PRODUCTS = "Связные товары";
    public static final String ANALYTICS_CENTRAL_BANNER = "Центральный баннер";
    public static final String ANALYTICS_TOP_BANNER = "Верхний баннер";
    public static final String ANALYTICS_SHOP = "Магазин";
    public static final String ANALYTICS_RIGHT_SHOP = "Правый Магазин";
    public static final String ANALYTICS_CALENDAR = "Календарь";
    /**
     * These three are type values rather than screen paths like the labels above.
     */
    public static final String ANALYTICS_TYPE_LOADING_TIME = "LoadingTime";
    public static final String ANALYTICS_TYPE_DEBUG = "develop";
    public static final String ANALYTICS_TYPE_RELEASE = "renteno";

    private Constants() {}
}
