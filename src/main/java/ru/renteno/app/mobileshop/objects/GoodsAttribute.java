/*
 * A product attribute and its options, read only through getters; nothing here sets price, so an
 * option made through its constructor has price 0. Option is an inner class, so each instance
 * needs an enclosing GoodsAttribute. Its toString returns the name, so any widget that prints
 * items by toString shows the name.
 */
package ru.renteno.app.mobileshop.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Атрибут товара (например, размер) со списком опций; у каждой опции своя надбавка к цене.
 */
public class GoodsAttribute {
    private int aid;
    private String name;
    private List<Option> options = new ArrayList<Option>();

    public int getAid() {
        return aid;
    }

    public String getName() {
        return name;
    }

    public List<Option> getOptions() {
        return options;
    }

    public class Option {
        private int oid;
        private String name;
        private int price;

        public Option(String name, int oid) {
            this.name = name;
            this.oid = oid;
        }

        public int getOid() {
            return oid;
        }

        public int getPrice() {
            return price;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
