/*
 * A screen that shows the author layout and reports an inherited TITLE_SCREEN constant as its
 * analytics name.
 */
package ru.oblerel.app.calendarofevents;

import android.os.Bundle;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;

public class AuthorActivity extends BaseActivityForTests {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coe__activity_autor);
	}

	@Override
	public String getNameScreenForAnalytics() {
		return TITLE_SCREEN;
	}
	
}
