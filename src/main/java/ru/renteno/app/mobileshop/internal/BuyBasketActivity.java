package ru.renteno.app.mobileshop.internal;

import android.os.Bundle;

import ru.oblerel.app.tests.BaseActivityForTests;

/**
 * Hosts BuyBasketFragmentForm for the basket; the form reads "bonus_discount_value" from this
 * activity's intent and sets RESULT_OK once the order is placed.
 */
public class BuyBasketActivity extends BaseActivityForTests {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BuyBasketFragmentForm(), "fragment").commit();
		}
	}

	@Override
	public String getNameScreenForAnalytics() {
		return "Оформление заказа";
	}
}
