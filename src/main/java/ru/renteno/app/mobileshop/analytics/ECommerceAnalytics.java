package ru.renteno.app.mobileshop.analytics;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.objects.AttributeOptions;
import ru.renteno.app.mobileshop.objects.Basket;
import ru.renteno.app.mobileshop.objects.Goods;

/**
 * *****************************************************************************
 * Class for work with Google Analytics of E-commerce
 * *****************************************************************************
 */
public class ECommerceAnalytics {

    /**
     * Log tag shared by every method in this class; each hit is logged before it is sent so events
     * can be followed in logcat.
     */
    static final String TAG = "Ecommerce";

    /**
     * Every method sends through this one tracker; the synchronized modifier serializes lookups of
     * the APP tracker across threads.
     */
    synchronized public static Tracker getGoogleAnalyticsTracker() {
        AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance ();
        return analyticsTrackers.get(AnalyticsTrackers.Target.APP);
    }

    /**
     * Handle a click on a product and send the corresponding Google Analytics event.
     *
     * @param product The product being clicked.
     * @param title   The name of the list the product was clicked in.
     */
    public static void clickProduct(Goods product,String title) {

        // Throws NullPointerException when product is null, before any hit is built.
        Log.d(TAG, "clickProduct\nТовар: " + product.getName() + "\nСписок: " + title);

        // Describe the product.
        Product item = new Product ()
                .setId (String.valueOf (product.getId ()))
                .setName (product.getName ())
                .setPrice (product.getPrice ());

        // Get the Product Action for clicks.
        ProductAction productAction = new ProductAction (ProductAction.ACTION_CLICK)
                .setProductActionList (title);


        // Create the Event.
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder ()
                .addProduct (item)
                .setProductAction (productAction);

        // Send the event.
        getGoogleAnalyticsTracker ().send (builder.build ());
    }


    /**
     * Handle a add product to basket and send the corresponding Google Analytics event.
     *
     * @param product The product being added.
     */
    public static void addToBasket(Basket.Product product) {

        // The price logged here is the same getResultCoast value sent below, so log and hit agree.
        Log.d(TAG, "addToBasket\nТовар: " + product.name + "\nЦена: " + product.getResultCoast());

        // Describe the product.
        Product item = new Product ()
                .setId (String.valueOf (product.nid))
                .setName (product.name)
                .setQuantity (1)
                .setPrice (product.getResultCoast ());

        // Get the Product Action for adding.
        ProductAction productAction = new ProductAction (ProductAction.ACTION_ADD);

        // Create the Event.
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder ()
                .addProduct (item)
                .setProductAction (productAction);

        // Send the event.
        getGoogleAnalyticsTracker ().send (builder.build ());
    }

    /**
     * Handle a removal of a product from basket and send the corresponding Google Analytics event.
     *
     * @param product The product being removed.
     */
    public static void removeFromBasket(Basket.Product product) {

        Log.d(TAG, "remove\nТовар: " + product.name+"\nЦена: " + product.getResultCoast());

        // Describe the product.
        Product item = new Product ()
                .setId (String.valueOf (product.nid))
                .setName (product.name)
                .setQuantity (1)
                .setPrice (product.getResultCoast ());

        // Get the Product Action for removal.
        ProductAction productAction = new ProductAction (ProductAction.ACTION_REMOVE);

        // Create the Event.
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder ()
                .addProduct (item)
                .setProductAction (productAction);

        // Send the event.
        getGoogleAnalyticsTracker ().send (builder.build ());
    }


    /**
     * Reports the whole current basket as one checkout hit; an empty basket still sends a checkout
     * action with no products.
     */
    public static void checkoutFromBasket() {

        // Get the Product Action for checkout.
        ProductAction productAction = new ProductAction (ProductAction.ACTION_CHECKOUT);

        // Create the Event.
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder ()
                .setProductAction (productAction);

        for (Basket.Product p : Shop.getInstance ().getBasket ().getProducts ()) {
            String attribute_options = "";
            // The size check only avoids an empty loop; with no options the variant stays "".
            if(p.attributeOptions.size () > 0)
            {
                for (AttributeOptions a_options : p.attributeOptions) {
                    // Builds one variant string per line, e.g. label "Size", name "M" gives "Size
                    // : M " with a trailing space.
                    attribute_options += a_options.get_label () + " : " + a_options.get_name () + " ";
                }
            }

            Product item;
            // The coupon code is attached only when a coupon exists, because calling getCode on a
            // null coupon would throw.
            if (p.getCoupon () != null) {
                item = new Product ()
                        .setId (String.valueOf (p.nid))
                        .setName (p.name)
                        .setVariant (attribute_options)
                        .setPrice (p.getResultCoast ())
                        .setCouponCode (p.getCoupon ().getCode ())
                        .setQuantity (p.qty);
            } else {
                item = new Product ()
                        .setId (String.valueOf (p.nid))
                        .setName (p.name)
                        .setVariant (attribute_options)
                        .setPrice (p.getResultCoast ())
                        .setQuantity (p.qty);
            }

            // Products accumulate on the single builder, so all basket lines travel in one hit.
            builder.addProduct (item);
        }

        // Send the event.
        getGoogleAnalyticsTracker ().send (builder.build ());
    }

    /**
     * Single-product checkout, reported without quantity or coupon.
     */
    public static void checkout(Basket.Product product) {

        // Collect the chosen attribute options as the variant.
        String attribute_options = "";
        if(product.attributeOptions.size () > 0)
        {
            for (AttributeOptions a_options : product.attributeOptions) {
                attribute_options += a_options.get_label () + " : " + a_options.get_name () + " ";
            }
        }


        Product item = new Product ()
                .setId (String.valueOf (product.nid))
                .setName (product.name)
                .setVariant (attribute_options)
                .setPrice (product.getResultCoast ());

        // Get the Product Action for checkout.
        ProductAction productAction = new ProductAction (ProductAction.ACTION_CHECKOUT);


        // Create the Event.
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder ()
                .addProduct (item)
                .setProductAction (productAction);

        // Send the event.
        getGoogleAnalyticsTracker ().send (builder.build ());
    }




    /**
     * Handle a view of product details and send the corresponding Google Analytics event.
     *
     * @param product The product being viewed.
     */
    public static void productImpression(Goods product) {

        // The product is sent both as an impression with a null list name and as the detail
        // product.
        Log.d(TAG, "productImpression\nТовар: " + product.getName());

        // Describe the product.
        Product item = new Product ()
                .setId (String.valueOf (product.getId ()))
                .setName (product.getName ())
                .setPrice (product.getPrice ());

        // Get the Product Action for details view.
        ProductAction productAction = new ProductAction (ProductAction.ACTION_DETAIL);


        // Create the Event.
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder ()
                .addImpression (item, null)
                .addProduct (item)
                .setProductAction (productAction);

        // Send the event.
        getGoogleAnalyticsTracker ().send (builder.build ());
    }

    /**
     * Handle a purchase of a single product and send the corresponding Google Analytics event.
     *
     * @param product The product being purchased.
     */
    public static void purchaseProduct(Basket.Product product, int order_id, int total_price, String result_nick) {
        // Purchase of one product outside the basket; revenue comes from total_price, not from
        // price times quantity.
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder ();

        Log.d(TAG, "purchaseProduct Total Price: " + total_price);

        // Get the Product Action for purchase.
        ProductAction productAction = new ProductAction (ProductAction.ACTION_PURCHASE)
                .setTransactionId (String.valueOf (order_id))
                .setTransactionAffiliation (result_nick)
                .setTransactionRevenue (total_price);

        // The action is set before products are added; the builder keeps both, so the order does
        // not change the hit.
        builder.setProductAction (productAction);

        String attribute_options = "";
        if(product.attributeOptions.size () > 0)
        {
            for (AttributeOptions a_options : product.attributeOptions) {
                attribute_options += a_options.get_label () + " : " + a_options.get_name () + " ";
            }
        }

        // Describe the product.
        Product item = new Product ()
                .setId (String.valueOf (product.nid))
                .setName (product.name)
                .setVariant (attribute_options)
                .setPrice (product.getResultCoast ())
                .setQuantity (product.qty);

        // Exactly one product is sent, with its own qty and no coupon.
        builder.addProduct (item);
        getGoogleAnalyticsTracker ().send (builder.build ());
    }

    /**
     * Reads the basket at call time, so it must run before the basket is cleared after the order
     * or the hit carries no products.
     */
    public static void purchaseFromBasket(int total_price, int orderID, int bonusValue) {
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder ();

        Log.d(TAG, "purchaseFromBasket Total Price: " + total_price);

        // Get the Product Action for purchase.
        ProductAction productAction = new ProductAction (ProductAction.ACTION_PURCHASE)
                .setTransactionId (String.valueOf (orderID))
                .setTransactionAffiliation ("Заказ")
                .setTransactionRevenue (total_price);

        builder.setProductAction (productAction);

        // Each basket line becomes one product in the same purchase hit.
        for (Basket.Product p : Shop.getInstance ().getBasket ().getProducts ()) {
            String attribute_options = "";
            if(p.attributeOptions.size () > 0)
            {
                for (AttributeOptions a_options : p.attributeOptions) {
                    attribute_options += a_options.get_label () + " : " + a_options.get_name () + " ";
                }
            }

            Product item;

            // The coupon code is attached only when getCoupon returns non-null.
            if (p.getCoupon () != null) {
                item = new Product ()
                        .setId (String.valueOf (p.nid))
                        .setName (p.name)
                        .setVariant (attribute_options)
                        .setPrice (p.getResultCoast ())
                        .setCouponCode (p.getCoupon ().getCode ())
                        .setQuantity (p.qty);
            } else {
                item = new Product ()
                        .setId (String.valueOf (p.nid))
                        .setName (p.name)
                        .setVariant (attribute_options)
                        .setPrice (p.getResultCoast ())
                        .setQuantity (p.qty);
            }

            // Each line keeps its own quantity and result price; revenue is still the passed
            // total_price, so discounts or bonuses may make it differ from the line sum.
            builder.addProduct (item);

            // Set a Custom Dimension
            builder.setCustomDimension (1, String.valueOf(bonusValue));


        }


        // Send the event.
        getGoogleAnalyticsTracker ().send (builder.build ());
    }
}
