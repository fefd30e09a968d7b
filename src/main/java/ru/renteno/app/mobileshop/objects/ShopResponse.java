/*
 * Plain data holder; isCorrectResponse accepts it only when title and message are both non-null.
 */
package ru.renteno.app.mobileshop.objects;

public class ShopResponse {
    public boolean status;
    public int order_number;
    public String title;
    public String message;
    public String link_payment;

    public boolean isCorrectResponse() {
        return title != null && message != null;
    }
}
