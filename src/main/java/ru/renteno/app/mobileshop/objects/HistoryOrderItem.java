/*
 * One stored order: number, type, total, product lines, a timestamp in seconds, points and an
 * offline flag. The first two constructors stamp the current time. Only the second one can set
 * offlineOrder; the third takes a given date and points.
 */
package ru.renteno.app.mobileshop.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class HistoryOrderItem implements Serializable {

    /**
     * Values for type; Basket creates only TYPE_ORDER items.
     */
    public static final int TYPE_ORDER = 0;
    public static final int TYPE_PREORDER = 1;

    public boolean offlineOrder = false;
    private static final long serialVersionUID = -4043706072665198685L;
    public int order_number;
    public int type;
    public float total_cost;
    public ArrayList<Basket.Product> products = new ArrayList<Basket.Product>();
    /**
     * Seconds since the epoch: System.currentTimeMillis() divided by 1000 in the first two
     * constructors.
     */
    public long date;
    public float points;

    /**
     * The int total widens to float, so a total of 3060 is stored as 3060.0.
     */
    public HistoryOrderItem(int order_number, int type, int total_cost, ArrayList<Basket.Product> products) {
        this.order_number = order_number;
        this.type = type;
        this.total_cost = total_cost;
        this.products = products;
        this.date = System.currentTimeMillis() / 1000;
    }

    public HistoryOrderItem(int order_number, int type, int total_cost, ArrayList<Basket.Product> products, boolean offlineOrder) {
        this.order_number = order_number;
        this.type = type;
        this.total_cost = total_cost;
        this.products = products;
        this.date = System.currentTimeMillis() / 1000;
        this.offlineOrder = offlineOrder;
    }

    /**
     * Rebuilds an item with a known date and points; offlineOrder stays false.
     */
    public HistoryOrderItem(int order_number, int type, float total_cost, ArrayList<Basket.Product> products, long date, float points) {
        this.order_number = order_number;
        this.type = type;
        this.total_cost = total_cost;
        this.products = products;
        this.date = date;
        this.points = points;
    }

}
