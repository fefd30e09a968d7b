/*
 * Runs the preorder checkout for a single product on top of AbstractBuyFragment. The product
 * arrives as JSON in the activity's "src_product" intent extra and is parsed in setViewHeader.
 * Every price, JSON and order-list method reads mProduct, so setViewHeader must run first. The
 * counter changes the product's quantity and refreshes the total with delivery. Recording the
 * order stores a history item and sends revenue events.
 */
package ru.renteno.app.mobileshop.internal;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.ShopUtils;
import ru.renteno.app.mobileshop.analytics.ECommerceAnalytics;
import ru.renteno.app.mobileshop.objects.AttributeOptions;
import ru.renteno.app.mobileshop.objects.Basket;
import ru.renteno.app.mobileshop.objects.DeliveryDataSend;
import ru.renteno.app.mobileshop.objects.HistoryOrderItem;
import ru.renteno.app.mobileshop.views.CounterView;
import ru.oblerel.app.utils.MyApplication;

public class PreorderFragmentForm extends AbstractBuyFragment implements CounterView.OnCountClickListener {
	private Basket.Product mProduct;
	private CounterView mCounterPurchasesView;
	private TextView price;
	private ImageView mImageView;
	private TextView mNameTextView;
	private ViewGroup mOptions;
	/**
	 * Sent as the order type in getDeliveryDataSend.
	 */
	private final String TAG_ORDER_TYPE = "pre_order";

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		setTAG_ORDER_TYPE("pre_order");
		return inflater.inflate(R.layout.shop__fragment_preorder, container, false);
	}
	
	@Override
	protected void countTotalPrice(int deliveryPrice) {
		int currentPrice = (mProduct.cost + mProduct.extraCost) * mProduct.qty;
		setTotalPriceText(String.valueOf(currentPrice + deliveryPrice));
	}

	@Override
	protected DeliveryDataSend getDeliveryDataSend() {
		DeliveryDataSend d = new DeliveryDataSend();
		d.setCity(getCityText());
		d.setApartment(getApartmentText());
		d.setHouse(getHouseText());
		d.setHousing(getHouseIndexText());
		d.setStreet(getStreetText());
		
		// The delivery data carries this single product, together with the address fields read
		// from the form.
		d.addPreorderProduct(mProduct);

		d.setOrder_type(TAG_ORDER_TYPE);
		
		return d;
	}

	@Override
	protected void setViewHeader(View v) {
		View goodsDetailLayout = v.findViewById(R.id.shop__item_cart_view);
		mCounterPurchasesView = (CounterView) goodsDetailLayout.findViewById(R.id.shop__preorder_counterView1);
		// The quantity can't go below 1, so the total is never zero because of the counter.
		mCounterPurchasesView.setMinCount(1);

		mImageView = (ImageView) goodsDetailLayout.findViewById(ru.oblerel.app.R.id.shop_imageView1);
		mNameTextView = (TextView) goodsDetailLayout.findViewById(ru.oblerel.app.R.id.shop_textView1);;
		price = (TextView) goodsDetailLayout.findViewById(ru.oblerel.app.R.id.shop_textView2);
		mOptions = (ViewGroup) goodsDetailLayout.findViewById(ru.oblerel.app.R.id.shop_options);
		
		String srcGoods = getActivity().getIntent().getStringExtra("src_product");

		Gson gson = new Gson();
		try {
			mProduct = gson.fromJson(srcGoods, Basket.Product.class);
		}catch (Exception e){
			L.e(e, true);
		}
		
		// A missing or empty image URL loads the local placeholder directly instead of asking
		// Picasso for a URL.
		if (mProduct.imageUrl == null || mProduct.imageUrl.isEmpty()) {
			Picasso.with(getActivity())
			.load(ru.oblerel.app.R.drawable.loadingpic)
			.error(ru.oblerel.app.R.drawable.loadingpic)
			.fit()
			.into(mImageView);
		} else {
			Picasso.with(getActivity())
			.load(mProduct.imageUrl)
			.placeholder(ru.oblerel.app.R.drawable.loadingpic)
			.fit()
			.error(ru.oblerel.app.R.drawable.loadingpic)
			.into(mImageView);
		}
		mNameTextView.setText(mProduct.name);
		price.setText(String.valueOf(mProduct.cost + mProduct.extraCost));
		setTotalPriceText(String.valueOf((mProduct.cost + mProduct.extraCost) * mProduct.qty));

		// Option labels are added only while the container is empty, so calling this again does
		// not duplicate them. The container is cleared when the product has no options.
		if (mOptions.getChildCount() == 0) {
			if (mProduct.attributeOptions.size() > 0) {
				for (AttributeOptions attributeOptions : mProduct.attributeOptions) {
					TextView tv = new TextView(getActivity());
					tv.setTextColor(Color.WHITE);
					tv.setText(attributeOptions.get_label() + " : " + attributeOptions.get_name());
					mOptions.addView(tv);
				}
			}
		} else if (mProduct.attributeOptions.size() == 0) {
			mOptions.removeAllViews();
		}
		
		mCounterPurchasesView.setOnCountClickListener(this);
	}

	@Override
	protected String getProductJson() {
		ArrayList<Basket.Product> products = new ArrayList<>();
		products.add(mProduct);
		
		return ShopUtils.getProductPreparedJson(products);
	}

	@Override
	protected java.util.List<Basket.Product> getOrderProducts() {
		return java.util.Collections.singletonList(mProduct);
	}

	@Override
	protected void sendOnClickEventApp() {
	}

	@Override
	protected void addToHistoryDb(int order_number) {
		// The total uses the same formula as countTotalPrice, with the delivery price included.
		int total_cost = mProduct.qty * (mProduct.cost + mProduct.extraCost)
				+ getDeliveryPrice();
		ArrayList<Basket.Product> productList = new ArrayList<>();

		AdjustEvent adjustEvent = new AdjustEvent("2jweka");
		adjustEvent.setRevenue(total_cost,"RUB");
		Adjust.trackEvent(adjustEvent);

		productList.add(mProduct);

		HistoryOrderItem historyOrderItem;
		if (order_number == 0) { //если заказ без выходя и в ожидании отправки
			// Masking with 0xfffffff keeps the low 28 bits of the current time, which gives a
			// non-negative int used as a temporary id for an order that has no server number yet.
			int uniqueId = (int) (System.currentTimeMillis() & 0xfffffff);
			// The extra true argument marks the item as offline, which OrderProductsFragment shows
			// as pending.
			historyOrderItem = new HistoryOrderItem(uniqueId, HistoryOrderItem.TYPE_PREORDER, total_cost, productList, true);
		}else {
			historyOrderItem = new HistoryOrderItem(order_number, HistoryOrderItem.TYPE_PREORDER, total_cost, productList);
		}
		
		Shop.getInstance().getDatabase().addOrderItem(historyOrderItem);

		// Purchase analytics are sent only for orders that have a number. The Adjust revenue event
		// above is sent in both cases.
		if (order_number != 0) {
			ECommerceAnalytics.purchaseProduct(mProduct, order_number, total_cost, "Предзаказ");

			Map<String, Object> eventValue = new HashMap<>();
			eventValue.put(AFInAppEventParameterName.REVENUE, total_cost);
			eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "Предзаказ");
			eventValue.put(AFInAppEventParameterName.CONTENT_ID, order_number);
			eventValue.put(AFInAppEventParameterName.CURRENCY, "RUB");
			AppsFlyerLib.getInstance().trackEvent(MyApplication.getAppContext(), AFInAppEventType.PURCHASE, eventValue);
		}
	}

	@Override
	protected int getTotalPrice(int deliveryPrice) {
		return (mProduct.cost + mProduct.extraCost) * mProduct.qty;
	}

	@Override
	public void onCountClick(CounterView counterPurchasesView, int newValue) {
		mProduct.qty = newValue;
		
		int newPrice = (mProduct.cost + mProduct.extraCost) * newValue + getDeliveryPrice();
		setTotalPriceText(String.valueOf(newPrice));
		resetDelivery();
	}
}
