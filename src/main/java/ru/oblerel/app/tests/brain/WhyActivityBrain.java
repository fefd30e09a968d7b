/*
 * Explanation screen that plays the brain_taenzerin GIF in a GifAnimatedView and links on to
 * IntrActivityBrain for the interpretation page.
 */
package ru.oblerel.app.tests.brain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;

public class WhyActivityBrain extends BaseActivityForTests {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.brain_activity_why);
	
		// The view is looked up after setContentView, because only then does the layout hold
		// gifView1.
		GifAnimatedView view = (GifAnimatedView) findViewById(R.id.gifView1);
		view.setGifRes(R.drawable.brain_taenzerin);
	}

	public void clickIntr(View v) {
		startActivity(new Intent(this, IntrActivityBrain.class));
	}

	@Override
	public String getNameScreenForAnalytics() {
		return TITLE_SCREEN + ": Почему так";
	}
	
}
