/*
 * Hosts the preorder form, PreorderFragmentForm, and reports the same screen name both on every
 * resume and through getNameScreenForAnalytics.
 */
package ru.renteno.app.mobileshop.internal;

import android.os.Bundle;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.oblerel.app.tests.BaseActivityForTests;

public class PreorderActivity extends BaseActivityForTests {
	@Override
	protected void onResume() {
		super.onResume();
		GA.trackScreenView("Оформление предзаказа");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The form is added only on first creation; after recreation the fragment manager restores
		// it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PreorderFragmentForm(), "fragment").commit();
		}
	}

	@Override
	public String getNameScreenForAnalytics() {
		return "Оформление предзаказа";
	}
}
