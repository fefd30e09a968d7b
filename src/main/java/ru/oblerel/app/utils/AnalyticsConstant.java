/*
 * Groups fixed Russian-language label strings as public constants shared across the app.
 */
package ru.oblerel.app.utils;

public class AnalyticsConstant {
    /**
     * Several labels end in a space or in a colon and space, so text concatenated onto them stays
     * separated from the label.
     */
    public static final String BASKET_APPLIED_COUPON="Выбран купон ";
    public static final String BASKET_APPLIED_POINTS ="Добавлены баллы";
    public static final String SUCCESS_REGISTRATION="Успешная регистрация";
    public static final String SUCCESS_SEND_CODE = "Запрос кода подтверждения";
    public static final String GO_TO_COUPON = "Переход на купон ";
    public static final String WRITE_TO_OPERATOR ="Написать оператору ";
    public static final String PRODUCT_DESCRIPTION="Описание товара: ";
    public static final String SHOP = "Магазин: ";
    public static final String RIGHT_MENU = "ПРАВОЕ МЕНЮ";
    public static final String ONE_NEWS = "Новость: ";
    public static final String HOW_TO ="Нажали: Как пользоваться";
    public static final String COUPON_GO_TO_SHOP = "Нажали: В магазин";
}
