/*
 * Defines fixed Russian-language string constants under upper-case identifiers, gathered in an
 * interface so that other classes can read them by name without creating or implementing anything.
 */
package ru.renteno.app.mobileshop.analytics;

/**
 * Fields declared in an interface are implicitly public, static and final, and these are
 * compile-time constants, so the Java compiler copies each value into every class that reads it; a
 * changed value only reaches those classes once they are recompiled.
 */
public interface GAScreenNames {
    /**
     * No two constants here share the same text, so each identifier maps to its own string.
     */
    String ABOUT = "Справка";
    String ANKETA = "Редактирование анкеты";
    String AUTHORIZATION = "Авторизация";
    String BASKET = "Корзина";
    String BONUSES = "Бонусы";
    String BONUS_INFO = "Информация о бонусах";
    String CALLBACK = "Заказать обратный звонок";
    String CATEGORY = "Рубрика магазина";
    String COUPON_CHOSE = "Выбор купона";
    String COUPON_INFO = "Информация о купонах";
    String COUPON_DETAILS = "Описание купона";
    String COUPONS = "Купоны";
    String MY_COUPONS = "Мои купоны";
    String FAVORITE = "Избранные товары";
    String GLOSSARY = "Глоссарий";
    String GLOSSARY_WORD = "Глоссарий описание слова";
    String HISTORY = "История заказов";
    String HISTORY_SHOW = "Просмотр заказа";
    String MESSAGES = "Список всех сообщений";
    String BONUSES_PRODUCTS = "Бонусы покупки";
    String FAVORITE_NEWS = "Избранные новости";
    String NEWS = "Новость";
    String NEWS_SEARCH = "Поиск новостей";
    String NEWS_MAIN = "Новости главный экран";
    String ONE_MESSAGE = "Экран просмотра сообщения";
    String ORDER = "Оформление заказа";
    String PRODUCT = "Товар";
    String RECOVERY = "Восстановление пароля";
    String RECOVERY_EMAIL = "Подтверждение восстановления пароля";
    String REGISTRATION = "Регистрация";
    String REGISTRATION_EMAIL = "Подтверждение регистрации";
    String SHOP_MAIN = "Магазин главный экран";
    String SHOP_SEARCH = "Поиск товаров";
    String WRITE_MESSAGE = "Написать в редакцию";
    String SUCCESSFUL_ORDER = "Успешно оформили покупку";
    String SHOP_INFO = "Информация о магазине";
    String RANK = "Ранг";
    String SETTINGS = "Настройки";
    String PROFILE = "Профиль";
    String PROMOCODE = "Ввод промокода";
    String SUBSCRIPTION = "Подписки";
    String PREORDER = "Оформление предзаказа";
}
