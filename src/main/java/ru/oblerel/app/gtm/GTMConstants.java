/*
 * Defines string keys as public constants, grouped by feature: share texts for the tests, shop,
 * profile, calendar, glossary and news screens, plus two left-menu keys. Each value is a lowercase
 * id of the kind GtmUtils looks up in the container.
 */
package ru.oblerel.app.gtm;

public class GTMConstants {
    /**
     * The values are the lookup ids themselves, so renaming a constant is harmless, but changing
     * its string changes which stored value gets read.
     */
    public static final String CREATIVE_SHARE_TEXT = "creative_share_text";

    public static final String MEMORY_SHARE_TEXT = "memory_share_text";
    public static final String IQ_SHARE_TEXT = "iq_share_text";
    public static final String BRAIN_SHARE_TEXT = "brain_share_text";
    public static final String SZONDI_SHARE_TEXT = "szondi_share_text";
    public static final String MINDSPEED_SHARE_TEXT = "mindspeed_share_text";
    public static final String JUNG_SHARE_TEXT = "jung_share_text";
    public static final String EQ_SHARE_TEXT = "eq_share_text";


    public static final String CATEGORY_SHARE_TEXT = "category_share_text";
    public static final String USER_BONUSES_SHARE_TEXT = "user_bonuses_share_text";
    public static final String SHOP_SHARE_TEXT = "shop_share_text";
    public static final String PRODUCT_SHARE_TEXT = "product_share_text";
    public static final String USER_PROFILE_SHARE_TEXT = "user_profile_share_text";
    public static final String USER_RANK_SHARE_TEXT = "user_rank_share_text";
    public static final String USER_COUPON_SHARE_TEXT = "user_coupon_share_text";

    public static final String CALENDAR_SHARE_TEXT = "calendar_share_text";

    public static final String GLOSSARY_SHARE_TEXT = "glossary_share_text";
    public static final String GLOSSARY_WORD_SHARE_TEXT = "glossary_word_share_text";

    public static final String CALENDAR_EVENT_SHARE_TEXT = "calendar_event_share_text";
    public static final String NEWS_POST_SHARE_TEXT = "news_post_share_text";
    public static final String NEWS_RUBRIC_SHARE_TEXT = "news_rubric_share_text";

    //LEFT MENU
    public static final String OPEN_LEFT_MENU_TYPE = "open_left_menu_type";
    /**
     * Unlike the other keys, this value does not repeat the constant name, so a search for
     * "show_left_menu_calendar" will not find it.
     */
    public static final String SHOW_LEFT_MENU_CALENDAR = "show_calendar_menu";
}
