/*
 * Holds fixed Russian labels sent with timing data: names of the events under which a time is
 * sent, and names of screens. Several labels repeat across the two groups; for example
 * EVENT_MAIN_SHOP and SCREEN_MAIN_SHOP share one value, so the value alone does not tell them
 * apart.
 */
package ru.renteno.app.mobileshop;

/**
 * В данном классе собраны константы для отправки времени.
 */
public class ConstantsSendTime {
    /**
     * События, при которых отправляеться время
     */
    public static final String EVENT_MAIN_BANNER = "Баннер на главной";
    public static final String EVENT_AUTO_COMPLETE = "Автокомплит";
    public static final String EVENT_MAIN_SHOP = "Главный магазин";
    public static final String EVENT_LICENSE_INFO = "Соглашение";
    public static final String EVENT_DELIVERY_INFO = "Доставка и оплата";
    public static final String EVENT_SHOP_RIGHT_SHOP = "Правый магазин";
    public static final String EVENT_SHOP_ALL_GOODS = "Все товары";
    public static final String EVENT_SHOP_LINKED_GOODS = "Связные товары";
    public static final String EVENT_SHOP_RUBRICS = "Рубрики";
    public static final String EVENT_SHOP_ONE_GOODS = "Один товар";

    /**
     * Названия экранов
     */
    public static final String SCREEN_MAIN_SHOP = "Главный магазин";
    /**
     * This one, SCREEN_MESSAGES and SCREEN_GOODS_DESCRIPTION have no event label of equal value.
     */
    public static final String SCREEN_ORDER = "Оформить заказ";
    public static final String SCREEN_DELIVERY = "Доставка и оплата";
    public static final String SCREEN_MESSAGES = "Сообщения";
    public static final String SCREEN_RIGHT_SHOP = "Правый магазин";
    public static final String SCREEN_LICENSE = "Соглашение";
    public static final String SCREEN_GOODS_DESCRIPTION = "Товар";
}
