/*
 * Introductory screen for the Jung test: its start handler opens the question pager,
 * MainActivityJung, and it names itself for analytics with the shared title prefix.
 */
package ru.oblerel.app.tests.jung;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;

public class IntrActivityJung extends BaseActivityForTests{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jung_intr);
	}

	public void startClick(View v){
		startActivity(new Intent(this,MainActivityJung.class));
	}


	@Override
	public String getNameScreenForAnalytics() {
		return TITLE_SCREEN + ": Интерпретация";
	}}
