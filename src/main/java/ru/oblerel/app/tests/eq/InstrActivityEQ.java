/*
 * Shows the instruction screen. startClick opens the question screen and finishes this one, so
 * Back from the questions does not return here.
 */
package ru.oblerel.app.tests.eq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;

public class InstrActivityEQ extends BaseActivityForTests {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TITLE_SCREEN = getString(R.string.test_eq);

		setContentView(R.layout.eq_activity_instr);
	}

	public void startClick(View v) {
		
		startActivity(new Intent(this, MainActivityEQ.class));
		finish();
	}

	@Override
	public String getNameScreenForAnalytics() {
		// The analytics screen name is the test title followed by a fixed suffix.
		return TITLE_SCREEN + ": \u0418\u043d\u0441\u0442\u0440\u0443\u043a\u0446\u0438\u044f";
	}

}
