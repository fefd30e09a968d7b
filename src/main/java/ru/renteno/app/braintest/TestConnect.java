/*
 * Activity callbacks the fragments use to score left or right answers.
 */
package ru.renteno.app.braintest;

import ru.renteno.app.tests.sharedlibrary.TestConnectToActivity;

public interface TestConnect extends TestConnectToActivity {
	public void leftIncrement();

	public void rightIncrement();
}
