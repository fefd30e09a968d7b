/*
 * Holds a delivery quote: postal code, status, message, a list of delivery services and a list of
 * payment methods. Callers read services by index below getDeliveryCount. getPayment_methods
 * returns the payment list with a title entry appended for a selection list. Payment and Delivery
 * are non-static inner classes, so each instance is bound to a DeliveryResponse.
 */
package ru.renteno.app.mobileshop.objects;

import java.util.ArrayList;

/**
 * Структура данных доставки передается через класс Delivery. Наименование, стоимость для всех служб доставки заносится в класс Delivery.
 * <p/>
 * Ответ содержит: почтовый код, сообщение об ошибке, список доступных служб доставки (deliveries) и способов оплаты.
 */
public class DeliveryResponse {
    private ArrayList<Delivery> deliveries = new ArrayList<Delivery>();
    private ArrayList<Payment> payment_methods = new ArrayList<Payment>();

    private String postal_code;
    private String message;
    private String status;

    /**
     * The entry is appended to the held list itself, and that same list is returned. The title
     * therefore comes after the received methods.
     */
    public ArrayList<Payment> getPayment_methods() {
        // Добавляет пункт-заголовок для списка выбора оплаты
        Payment payment = new Payment();
        payment.setId("title");
        payment.setName("\u0412\u044b\u0431\u0435\u0440\u0435\u0442\u0435 \u0441\u043f\u043e\u0441\u043e\u0431 \u043e\u043f\u043b\u0430\u0442\u044b");
        this.payment_methods.add(payment);
        return this.payment_methods;
    }

    public String getPostal_code() {
        return this.postal_code;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Number of delivery services. Valid positions for getDelivery run from 0 to this count minus
     * one; others make ArrayList.get throw IndexOutOfBoundsException.
     */
    public Integer getDeliveryCount() {
        return this.deliveries.size();
    }

    public String getStatus() {
        return this.status;
    }

    public Delivery getDelivery(int position) {
        return this.deliveries.get(position);
    }

    /**
     * The response counts as valid only when postal_code is present; status and message are not
     * checked.
     */
    public boolean isCorrectResponse() {
        return this.postal_code != null;
    }

    public class Payment {
        protected String id;
        protected String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Gives the name, so text built through toString shows the method name, or null if none
         * was set.
         */
        @Override
        public String toString() {
            return this.getName();
        }
    }

    public class Delivery {
        protected String delivery_type;
        protected int delivery_cost;
        protected String delivery_name;
        protected String status;

        public String getDelivery_type() {
            return this.delivery_type;
        }

        public String getDelivery_name() {
            return this.delivery_name;
        }

        public int getDelivery_cost() {
            return this.delivery_cost;
        }

        public String getStatus() {
            return this.status;
        }
    }

}
