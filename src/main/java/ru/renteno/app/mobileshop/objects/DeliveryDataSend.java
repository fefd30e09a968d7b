package ru.renteno.app.mobileshop.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Адрес и товары заказа, отправляемые в GSON-виде (параметр data) для расчёта стоимости доставки.
 * Товары хранятся в виде, пригодном для отправки: id, количество, выбранные опции и код купона.
 */
public class DeliveryDataSend {
    private String city;
    private String street;
    private String house;
    private String housing;
    private String apartment;
    private String order_type;
    private List<OrderProduct> products = new ArrayList<OrderProduct>();

    /**
     * Один товар заказа: nid, количество, пары aid/oid выбранных опций и код купона (или null).
     */
    public static class OrderProduct {
        private final int nid;
        private final int qty;
        private final List<AttributInfo> attributes = new ArrayList<AttributInfo>();
        private final String coupon;

        OrderProduct(Basket.Product product) {
            nid = product.nid;
            qty = product.qty;
            if (product.attributes != null) attributes.addAll(product.attributes);
            coupon = product.getCoupon() != null ? product.getCoupon().getCode() : null;
        }
    }

    /**
     * Копирует товары корзины; список может быть неизменяемым, он не сохраняется.
     */
    public void addOrderProduct(List<Basket.Product> basketProducts) {
        for (Basket.Product p : basketProducts) {
            products.add(new OrderProduct(p));
        }
    }

    public void addPreorderProduct(Basket.Product product) {
        products.add(new OrderProduct(product));
    }

    public List<OrderProduct> getProducts() {
        return products;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getHousing() {
        return housing;
    }

    public void setHousing(String housing) {
        this.housing = housing;
    }

    public String getApartment() {
        return apartment;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }
}
