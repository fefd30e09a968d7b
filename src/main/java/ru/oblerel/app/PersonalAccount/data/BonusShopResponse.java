/*
 * Describes a bonus shop reply: a points sum and a list of products, each with a title, quantity,
 * price, image, deletion date, points and name/option attribute pairs. Two getters soften missing
 * data: quantity defaults to "1" and the date falls back to 0.
 */
package ru.oblerel.app.PersonalAccount.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BonusShopResponse {

    private int sum;

    @SerializedName("list")
    private List<BonusShopProduct> products = new ArrayList<>();

    public int getSum() {
        return sum;
    }

    public List<BonusShopProduct> getProducts() {
        return products;
    }

    public class BonusShopProduct {

        private String title;

        private String qty;

        private int price;

        @SerializedName("image_url")
        private String imageUrl;

        @SerializedName("date_delete")
        private String date;

        private int point;

        /**
         * Each entry is a name and option pair; the list starts empty, so it is not null when a
         * product has no "attributes" key.
         */
        private List<BonusShopResponse.BonusShopProduct.BonusProductAttributes> attributes = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        /**
         * A product without "qty" reports "1".
         */
        public String getQty() {
            return qty == null ? "1" : qty;
        }

        public int getPrice() {
            return price;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * Parses the "date_delete" string as a long; for null or non-numeric text such as "soon",
         * parseLong throws, the exception is swallowed and 0 is returned.
         */
        public long getDate() {
            long d = 0;
            try {
                d = Long.parseLong(date);
            } catch (Exception e) {
            }
            return d;
        }

        public int getPoint() {
            return point;
        }

        public List<BonusProductAttributes> getAttributes() {
            return attributes;
        }

        public class BonusProductAttributes {

            private String name;

            private String option;

            public String getName() {
                return name;
            }

            public String getOption() {
                return option;
            }
        }
    }
}
