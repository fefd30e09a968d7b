/*
 * A snapshot of an order's request parameters: the constructor takes every value at once, and no
 * member here changes them later. products holds the serialized text, while productList holds
 * Basket.Product objects, and nothing here keeps the two in step. The constructor copies the given
 * list and getProductList hands out a fresh copy. Neither the caller's list nor later edits to a
 * returned list reach the stored one, though the Product objects themselves are shared.
 */
package ru.renteno.app.mobileshop.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Заказ, который не удалось отправить: хранится в ShopDB в GSON-виде с теми же параметрами, что
 * уходят на сервер, и отправляется повторно позже.
 */
public class OfflineOrder {
    private String orderType;
    private String name;
    private String email;
    private String comment;
    /**
     * JSON товаров, как он отправляется в параметре products.
     */
    private String products;
    private String phone;
    private String smsNotification;
    private String userID;
    private String deviceID;
    private String uid;
    private String city;
    private String paymentType;
    private String deliveryType;
    private int totalCost;
    private ArrayList<Basket.Product> productList = new ArrayList<Basket.Product>();

    public OfflineOrder(String orderType, String name, String email, String comment, String products,
                        String phone, String smsNotification, String userID, String deviceID, String uid,
                        String city, String paymentType, String deliveryType, int totalCost,
                        List<Basket.Product> productList) {
        this.orderType = orderType;
        this.name = name;
        this.email = email;
        this.comment = comment;
        this.products = products;
        this.phone = phone;
        this.smsNotification = smsNotification;
        this.userID = userID;
        this.deviceID = deviceID;
        this.uid = uid;
        this.city = city;
        this.paymentType = paymentType;
        this.deliveryType = deliveryType;
        this.totalCost = totalCost;
        // A null list leaves productList empty instead of null.
        if (productList != null) this.productList.addAll(productList);
    }

    public String getOrderType() {
        return orderType;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getComment() {
        return comment;
    }

    public String getProducts() {
        return products;
    }

    public String getPhone() {
        return phone;
    }

    public String getSmsNotification() {
        return smsNotification;
    }

    public String getUserID() {
        return userID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getUid() {
        return uid;
    }

    public String getCity() {
        return city;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public int getTotalCost() {
        return totalCost;
    }

    /**
     * Копия списка товаров, чтобы история заказа не меняла сохранённый заказ.
     */
    public ArrayList<Basket.Product> getProductList() {
        // GSON, used for the stored form, builds this class without running a constructor (there
        // is no no-arg one), so field initializers are skipped. Stored data lacking productList
        // then leaves it null, and this branch returns an empty list for that case.
        return productList == null ? new ArrayList<Basket.Product>() : new ArrayList<Basket.Product>(productList);
    }
}
