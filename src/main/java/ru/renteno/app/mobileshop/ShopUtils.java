/*
 * Static helpers that turn basket products into JSON for sending. A whole list goes through
 * DeliveryDataSend, while a single product is serialized with its display fields left out.
 */
package ru.renteno.app.mobileshop;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.renteno.app.mobileshop.objects.Basket;
import ru.renteno.app.mobileshop.objects.DeliveryDataSend;

public final class ShopUtils {
    private ShopUtils() {
    }
    //No instance
    public static String getProductPreparedJson(List<Basket.Product> products) {
        // Only the result of getProducts() is serialized, so the output is whatever
        // DeliveryDataSend builds from the basket items.
        DeliveryDataSend d = new DeliveryDataSend();
        d.addOrderProduct(products);
        return new Gson().toJson(d.getProducts());
    }

    public static String getProductPreparedJson(Basket.Product product) {
        // Fields are skipped by name alone, in the product and in any nested object Gson reaches.
        // A field called cost in any class of the graph is therefore left out too, and only the
        // remaining fields appear in the output.
        Gson basketGson = new GsonBuilder()
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    List<String> ignoreFields = new ArrayList<>(Arrays.asList("name","imageUrl", "cost", "extraCost", "attributeOptions"));

                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return ignoreFields.contains(f.getName());
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
        return basketGson.toJson(product);
    }
}
