/*
 * Drives checkout of the whole shop basket by filling in the hooks of AbstractBuyFragment. All
 * prices, products and item counts come from the shared Shop basket, and the inherited bonusValue
 * is subtracted from the prices shown. Delivery data is built from the address fields and tagged
 * with the "order" type. Once an order number is known, addToHistoryDb reports the purchase to
 * AppsFlyer and ECommerceAnalytics, moves the basket into history and marks the host activity's
 * result as OK.
 */
package ru.renteno.app.mobileshop.internal;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.ShopUtils;
import ru.renteno.app.mobileshop.analytics.ECommerceAnalytics;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.Basket;
import ru.renteno.app.mobileshop.objects.DeliveryDataSend;
import ru.oblerel.app.utils.MyApplication;

public class BuyBasketFragmentForm extends AbstractBuyFragment {


    /**
     * Order type for whole-basket checkout; it is handed to the base class in onCreateView and
     * written into every DeliveryDataSend built here.
     */
    public static final String TAG_ORDER_TYPE = "order";

    @Override
    public void onResume() {
        super.onResume();
        GA.trackScreenView("Оформление заказа");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers the order type with the base class each time the view is built, before the
        // layout is inflated.
        setTAG_ORDER_TYPE(TAG_ORDER_TYPE);
        return inflater.inflate(R.layout.shop__fragment_basket_buy, container, false);
    }

    @Override
    protected void countTotalPrice(int deliveryPrice) {
        Basket basket =  Shop.getInstance().getBasket();
        int currentPrice = basket.getTotalCost();

        // Total is basket cost plus delivery minus bonus, shown as plain digits: basket 1500,
        // delivery 300, bonus 200 gives "1600".
        setTotalPriceText(String.valueOf(currentPrice + deliveryPrice - bonusValue));
    }

    @Override
    protected DeliveryDataSend getDeliveryDataSend() {
        DeliveryDataSend dds = new DeliveryDataSend();
        dds.setCity(getCityText());
        dds.setApartment(getApartmentText());
        dds.setHouse(getHouseText());
        dds.setHousing(getHouseIndexText());
        dds.setStreet(getStreetText());
        dds.setOrder_type(TAG_ORDER_TYPE);
        dds.addOrderProduct(Shop.getInstance().getBasket().getProducts());

        return dds;
    }

    @Override
    protected void setViewHeader(View v) {
        View goodsDetailLayout = v.findViewById(R.id.shop__item_cart_view);
        TextView price = (TextView) goodsDetailLayout.findViewById(R.id.shop_items_total_price);
        TextView itemsCount = (TextView) goodsDetailLayout.findViewById(R.id.shop_items_total_count);
        int count = 0;
        Basket basket = Shop.getInstance().getBasket();
        // Header and initial total leave out delivery and subtract only the bonus: basket 1500,
        // bonus 200 gives "1500 - 200" = "1300".
        setTotalPriceText(String.valueOf(basket.getTotalCost() - bonusValue));
        price.setText(String.valueOf(basket.getTotalCost() - bonusValue));

        // Counts units, not distinct products: 2 of one item plus 3 of another gives 5.
        for (Basket.Product product : basket.getProducts()) {
            count += product.qty;
        }
        // The count goes to getTermination with three Russian forms of the word for "item", so the
        // label agrees with the number.
        itemsCount.setText(getString(R.string.shop__items_count, getTermination(count, "товар", "товара", "товаров")));
    }

    @Override
    protected String getProductJson() {
        return ShopUtils.getProductPreparedJson(Shop.getInstance().getBasket().getProducts());
    }

    @Override
    protected void sendOnClickEventApp() {

    }

    @Override
    protected void addToHistoryDb(int order_number) {

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // AppsFlyer revenue is the full basket cost with no bonus taken off, unlike the amount
        // passed to ECommerceAnalytics below.
        eventValue.put("af_revenue", Shop.getInstance().getBasket().getTotalCost());
        eventValue.put("af_content_type", "Заказ");
        eventValue.put("af_content_id", order_number);
        eventValue.put("af_currency", "RUB");
        AppsFlyerLib.getInstance().trackEvent(MyApplication.getAppContext(), "af_purchase" ,eventValue);

        ECommerceAnalytics.purchaseFromBasket(Shop.getInstance().getBasket().getTotalCost() - bonusValue, order_number, bonusValue);
        // Both analytics calls read the basket total above, before the basket is handed to history
        // under this order number.
        Shop.getInstance().getBasket().moveToHistorySync(order_number);
        // RESULT_OK tells the activity that started this screen that an order was placed.
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    protected int getTotalPrice(int deliveryPrice) {
        // Returns the bare basket cost and ignores both deliveryPrice and bonusValue, unlike
        // countTotalPrice.
        return Shop.getInstance().getBasket().getTotalCost();
    }

}
