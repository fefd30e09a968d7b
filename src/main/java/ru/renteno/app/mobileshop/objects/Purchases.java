/*
 * Pairs a fixed Goods with a count that starts at 0; setCount takes any int, negative included,
 * unchecked.
 */
package ru.renteno.app.mobileshop.objects;

/**
 * Товар с выбранным количеством для счётчика покупок.
 */
public class Purchases {
    private final Goods goods;
    private int count;

    public Purchases(Goods goods) {
        this.goods = goods;
    }

    public Goods getGoods() {
        return goods;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
