package ru.oblerel.app;

/**
 * Категории, использующиеся для аналитики
 */
public interface AnalyticTag {
    /**
     * Analytics category name; the value is the displayed text itself.
     */
    String PREORDER_INFO = "Информация о заказе";
}
