/*
 * Keeps the shop cart as a list of Product lines and writes the whole cart to SharedPreferences as
 * JSON after each change through save. A line is identified by product nid plus its attribute set,
 * so adding the same item again raises its quantity instead of adding a line. Coupons are applied
 * per line: addCoupons writes a discounted unit price into each matching Product, removeCoupons
 * restores the base price, and updateCoupons does both to recompute. Checkout turns the current
 * lines into a HistoryOrderItem stored in the shop database, then empties and saves the cart.
 */
package ru.renteno.app.mobileshop.objects;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.analytics.ECommerceAnalytics;

/**
 * Реализация корзины. Основное хранилище инфы о корзине. Товары хранят применённые к ним скидки {@link DiscountResponse}
 *
 * Хранится в SharedPreferences в GSON-формате, см {@linkplain #save()}
 */

public class Basket {

    /**
     * Values of DiscountResponse.Destinations entity: 1 means entity_id is a rubric id, 2 means it
     * is a product nid.
     */
    public static final int COUPON_RUBRIC = 1;
    public static final int COUPON_PRODUCT = 2;

    /**
     * Values of DiscountResponse discount_type. addCoupons changes the price only for 1 (percent)
     * and 2 (fixed amount per unit); any other value, including 3, leaves the unit price at cost
     * plus extraCost.
     */
    public static final int DISCOUNT_TYPE_COST_GOODS = 1;
    public static final int DISCOUNT_TYPE_FIXED = 2;
    public static final int DISCOUNT_TYPE_COST_ORDER = 3;

    private final String LOG_TAG = "TAG_BASKET";

    /**
     * Cart lines in insertion order. Callers get only a read-only view, so lines are added and
     * removed only by the methods of this class.
     */
    private ArrayList<Product> products = new ArrayList<Product>();


  /**
     * Возвращает неизменяемый список товаров
     *
     * @return текущий список товаров
     * @see Collections#unmodifiableList(java.util.List)
     */
    public List<Product> getProducts() {
        // The view follows later changes to the cart, and the Product objects in it are the live
        // lines, whose public fields can still be changed.
        return Collections.unmodifiableList(products);
    }

  /**
     * Возвращает полную стоимость корзины
     *
     * @return общая стоимость товаров с учетом свойств и их количества
     */
    public int getTotalCost() {
        // Each line adds resultCoast times qty, floored at zero. For example, a base of 100 with a
        // fixed 150 coupon gives -50 per unit, so with qty 2 the line adds 0 instead of -100.
        int cost = 0;
        for (Product p : products){
            int productCost = p.getTotalCost();
            cost += productCost < 0 ? 0 : productCost;
        }
        return cost;
    }

    /*
     * Очищает корзину.
     */
    public void clearBasket() {
        // Empties the list and persists the empty cart at once.
        products.clear();
        save();
    }


  /**
   * Добавляет один товар.
   *
   * @param product {@link ru.renteno.app.mobileshop.objects.Basket.Product}
   */
    public void addProduct(Product product) {
        // indexOf relies on Product.equals, so an equal nid and an equal attribute set count as
        // the same line, whose qty is then raised by one. A new line starts at the qty its
        // constructor set.
        int index = products.indexOf(product);
        if (index == -1) {
            products.add(product);
            // The analytics event fires only when a new line is created, not when an existing
            // line's quantity grows.
            ECommerceAnalytics.addToBasket(product);
        } else
            products.get(index).qty = products.get(index).qty + 1;
        // Saves in both branches.
        save();
    }

  /**
     * Сохраняет корзину в настройках под ключом shop_basket_src
     *
     */
    public void save() {
        // Gson serializes this Basket's fields, so the stored JSON holds every line with its
        // price, quantity and coupon. commit writes synchronously on the calling thread.
        SharedPreferences shared = Shop.getInstance().getShopSP();
        Editor editor = shared.edit();
        Gson gson = new Gson();

        editor.putString("shop_basket_src", gson.toJson(this));
        editor.commit();
    }

    /**
     * Убирает один товар. Ищет по списку {@link #products} совпадение
     * и вызывает {@link Product#equals(Object)}. Уменьшает количество, если
     * значение становится меньше 1, удаляет товар из списка.
     *
     * @param product {@link ru.renteno.app.mobileshop.objects.Basket.Product} product
     *
     * @see #products
     * @see java.util.List#indexOf(Object)
     * @see #save()
     * @see ECommerceAnalytics#removeFromBasket(ru.renteno.app.mobileshop.objects.Basket.Product)
     */
    public void removeProduct(Product product) {
        // Lowers qty by one. The line is removed and reported to analytics only once qty falls
        // below 1: qty 1 becomes 0 and is dropped, while qty 3 becomes 2 and stays.
        int index = products.indexOf(product);
        if (index != -1) {
            Product product1 = products.get(index);
            product1.qty--;
            if (product1.qty < 1) {
                products.remove(product1);
                ECommerceAnalytics.removeFromBasket(product1);
            }
        }
        // Saves even when no matching line was found.
        save();
    }

    /**
     * Удаляет скидки, проставляет первоначальную цену
     */
    public void removeCoupons() {
        for (Product p: products){
            p.setCoupon(null);
            // Rebuilds the unit price from cost plus extraCost, dropping any discount.
            p.setResultCoast(p.cost + p.extraCost);
        }
        save();
    }

    /**
     * Collects the distinct coupons attached to lines. contains uses DiscountResponse equality,
     * which is not overridden, so two lines share an entry only when they hold the same object.
     */
    public ArrayList<DiscountResponse> getCoupons() {
        ArrayList<DiscountResponse> activeCoupons = new ArrayList<DiscountResponse>();
        for (Product p: products){
            if (p.getCoupon() != null && !activeCoupons.contains(p.getCoupon())) activeCoupons.add(p.getCoupon());
        }
        return activeCoupons;
    }

    /**
     * Снимает активные скидки и применяет их заново ко всем товарам корзины
     */
    public void updateCoupons() {
        // The coupons must be gathered before removeCoupons clears them from the lines. They are
        // then reapplied to the freshly restored base prices.
        ArrayList<DiscountResponse> activeCoupons = new ArrayList<DiscountResponse>();
        for (Product p: products){
            if (p.getCoupon() != null && !activeCoupons.contains(p.getCoupon())) activeCoupons.add(p.getCoupon());
        }
        removeCoupons();
        addCoupons(activeCoupons);
    }

    /**
     * Метод для приминения скидок на корзину согласно правилам. Разбирает
     * {@link DiscountResponse.Destinations} каждой скидки
     *
     * @param pickedCoupons скидки для применения
     */
    public void addCoupons(ArrayList<DiscountResponse> pickedCoupons) {
        // Coupons are applied in list order and each destination is handled separately, so one
        // coupon can touch several lines.
        for (DiscountResponse coupon : pickedCoupons) {
            for (DiscountResponse.Destinations couponDestination : coupon.getDestinations()) {
              // Проверка на рубрику
              if (couponDestination.getEntity() == COUPON_RUBRIC) {
                for (Product product : products) {
                  for (int rubricId : product.getRubrics()) {
                    if (rubricId == couponDestination.getEntity_id()) {
                      // A line keeps whichever coupon has the larger discount_value. A later
                      // coupon with an equal or smaller value does not replace it, but the price
                      // is still recomputed below.
                      if (product.getCoupon() == null) {
                        product.setCoupon(coupon);
                      } else if (coupon.getDiscount_value() > product.getCoupon().getDiscount_value()) {
                        product.setCoupon(coupon);
                      }
                      // The price is rebuilt from the base on every match using the line's current
                      // coupon, so repeated matches do not compound. Example: cost 1000 plus
                      // extraCost 200 with a 15 percent coupon gives round(1200 × 0.85) = 1020,
                      // and a fixed 300 coupon gives 1200 − 300 = 900.
                      int coast = product.cost + product.extraCost;
                      switch (product.getCoupon().getDiscount_type()) {
                        case DISCOUNT_TYPE_COST_GOODS:
                          coast = Math.round(coast * (1 - (float) product.getCoupon().getDiscount_value() / 100));
                          break;
                        case DISCOUNT_TYPE_FIXED:
                          coast = coast - product.getCoupon().getDiscount_value();
                          break;
                      }
                      product.setResultCoast(coast);
                      // Persists after each updated line, so the stored cart follows every change.
                      save();
                    }
                  }
                }
              }
              // Проверка на наименование
              else if (couponDestination.getEntity() == COUPON_PRODUCT) {
                for (Product product : products) {
                  if (product.nid == couponDestination.getEntity_id()) {
                    product.setCoupon(coupon);
                    // Same pricing as the rubric branch, but driven by this coupon rather than the
                    // line's previous one.
                    int coast = product.cost + product.extraCost;
                    switch (coupon.getDiscount_type()) {
                      case DISCOUNT_TYPE_COST_GOODS:
                        coast = Math.round(coast * (1 - (float) coupon.getDiscount_value() / 100));
                        break;
                      case DISCOUNT_TYPE_FIXED:
                        coast = coast - coupon.getDiscount_value();
                        break;
                    }
                    product.setResultCoast(coast);
                    save();
                  }
                }
              }
            }
        }
  }

  /**
     * Отбирает скидки, применимые к товарам корзины по рубрикам/наименованию
     *
     * @param coupons список скидок
     * @return отфильтрованные скидки
     */
    public ArrayList<DiscountResponse> filterCoupons(ArrayList<DiscountResponse> coupons) {
        // Ключ — код купона, позволяет исключить дублирование
        HashMap<String, DiscountResponse> filteredCouponsHashMap = new HashMap<>();
        // A coupon passes when any one of its destinations matches any line by rubric or nid. The
        // map keyed by code removes duplicates: coupons sharing a code, including a null code,
        // leave only the last one put. The result follows HashMap order, not input order.
        for (DiscountResponse coupon : coupons) {
            for (DiscountResponse.Destinations couponDestination : coupon.getDestinations()) {
              // Проверка на рубрику
              if (couponDestination.getEntity() == COUPON_RUBRIC) {
                for (Product product : products) {
                  for (int rubricId : product.getRubrics()) {
                    // Logs every rubric comparison at debug level; the product branch does the
                    // same.
                    Log.d(LOG_TAG, "rubricId = " + rubricId + "    couponRubricDestination = " + couponDestination.getEntity_id());
                    if (rubricId == couponDestination.getEntity_id()) {
                      Log.d(LOG_TAG, "Added coupinCode = " + coupon.getCode());
                      filteredCouponsHashMap.put(coupon.getCode(), coupon);
                    }
                  }
                }
              }
              // Проверка на наименование
              else if (couponDestination.getEntity() == COUPON_PRODUCT) {
                for (Product product : products) {
                  Log.d(LOG_TAG, "productId = " + product.nid + "    couponProductDestination = " + couponDestination.getEntity_id());
                  if (product.nid == couponDestination.getEntity_id()) {
                    Log.d(LOG_TAG, "Added coupinCode = " + coupon.getCode());
                    filteredCouponsHashMap.put(coupon.getCode(), coupon);
                  }
                }
              }
            }
        }
        return new ArrayList<>(filteredCouponsHashMap.values());
    }

    /**
     * Returns at once and does the work on a new thread. The thread builds a HistoryOrderItem from
     * the current total and lines, stores it under order_number, then empties and saves the cart.
     */
    public void moveToHistoryAsync(final int order_number) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HistoryOrderItem item = new HistoryOrderItem(order_number, HistoryOrderItem.TYPE_ORDER, getTotalCost(), products);
                Shop.getInstance().getDatabase().addOrderItem(item);
                products.clear();
                save();
            }
        }).start();
    }

    /**
     * Записывает историю заказа.
     *
     * @param order_number номер заказа; 0 — офлайн-заказ с номером из текущего времени
     */
    public void moveToHistorySync(int order_number) {
        ArrayList<Product> productList = new ArrayList<Basket.Product>();
        productList.addAll(this.products);
        HistoryOrderItem item;
        // For order_number 0 an offline number is taken from the clock. Masking with 0xfffffff
        // keeps the low 28 bits, so the number always lies between 0 and 268435455 and is never
        // negative, and the item is flagged offlineOrder.
        if (order_number == 0) {
            int offlineOrderNumber = (int) (System.currentTimeMillis() & 0xfffffff);
            item = new HistoryOrderItem(offlineOrderNumber, HistoryOrderItem.TYPE_ORDER, getTotalCost(), products, true);
        } else {
            item = new HistoryOrderItem(order_number, HistoryOrderItem.TYPE_ORDER, getTotalCost(), products);
        }
        // Stores the history item before the cart is emptied and saved.
        Shop.getInstance().getDatabase().addOrderItem(item);
        products.clear();
        save();
    }


    /**
     * Основной класс для записи продуктов в корзину.
     */
    public static class Product implements Serializable {

        private static final long serialVersionUID = 4006212082321863980L;

        public String name;
        public String imageUrl;
        public int nid;
        /**
         * Number of units on the line; removeProduct drops the line once this falls below 1.
         */
        public int qty;
        /**
         * cost is the unit base price from Goods and extraCost the surcharge added to it; their
         * sum is the undiscounted unit price.
         */
        public int cost;
        public int extraCost;
        public int rubric_main;
        public ArrayList<AttributeOptions> attributeOptions = new ArrayList<>();
        /**
         * Matched against rubric coupon destinations in addCoupons and filterCoupons.
         */
        private List<Integer> rubrics = new ArrayList<>();
        /**
         * Part of line identity in equals, together with nid.
         */
        public Set<AttributInfo> attributes = new HashSet<>();
        public ArrayList<HistoryAttributes> historyAttributes = new ArrayList<>();
        // Цена единицы товара с учётом применённого купона
        private int resultCoast;
        // Текущий применяемый купон
        private DiscountResponse coupon = null;

        /**
         * Builds a new line from catalog Goods with one unit, the rubrics of the goods and the
         * undiscounted price cost + extraCost. The passed set and list are stored as the same
         * objects.
         */
        public Product(
                Goods goods,
                ArrayList<AttributeOptions> attributeOptionsList,
                int extraCost,
                Set<AttributInfo> attributeInfo) {
            this.name = goods.getName();
            this.imageUrl = goods.getImageUrl();
            this.nid = goods.getId();
            this.qty = 1;
            this.cost = goods.getPrice();
            this.extraCost = extraCost;
            this.attributes = attributeInfo;
            this.attributeOptions = attributeOptionsList;
            rubric_main = goods.getRubric_main();
            rubrics = goods.getRubrics();
            resultCoast = cost + extraCost;
        }

        /**
         * Builds a line from stored order data. extraCost is 0 and the coupon is kept, but
         * resultCoast is set to cost without applying that coupon, and rubrics and attributes stay
         * empty.
         */
        public Product(String name,
                       String imageUrl,
                       int nid,
                       int cost,
                       int qty,
                       ArrayList<HistoryAttributes> historyAttributes,
                       DiscountResponse coupon) {
            this.name = name;
            this.imageUrl = imageUrl;
            this.nid = nid;
            this.cost = cost;
            this.qty = qty;
            this.extraCost = 0;
            this.historyAttributes = historyAttributes;
            resultCoast = cost + extraCost;
            this.coupon = coupon;
        }

        public List<Integer> getRubrics() {
            return rubrics;
        }

        /**
         * Line total, for example resultCoast 1020 × qty 3 = 3060. It can be negative after a
         * fixed discount, and Basket.getTotalCost then counts it as zero.
         */
        public int getTotalCost() {
            return resultCoast * qty;
        }

        public int getResultCoast() {
            return resultCoast;
        }

        public void setResultCoast(int resultCoast) {
            this.resultCoast = resultCoast;
        }

        public DiscountResponse getCoupon() {
            return coupon;
        }

        public void setCoupon(DiscountResponse coupon) {
            this.coupon = coupon;
        }

        /**
         * Lines are equal when their nids match and their attribute sets are equal. HashSet
         * equality compares AttributInfo by aid and oid, so one product with oid 10 versus 11 on
         * the same attribute makes two separate lines.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof Product
                    && ((Product) o).nid == this.nid
                    && this.attributes.equals(((Product) o).attributes);
        }

    }

}
