/*
 * Shows the static interpretation page of the brain test and reports itself to analytics as the
 * interpretation screen under the shared test title.
 */
package ru.oblerel.app.tests.brain;

import android.os.Bundle;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;

public class IntrActivityBrain extends BaseActivityForTests{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brain_activity_intr);
	}

	@Override
	public String getNameScreenForAnalytics() {
		return TITLE_SCREEN + ": Интерпретация";
	}
	
	
	
}
