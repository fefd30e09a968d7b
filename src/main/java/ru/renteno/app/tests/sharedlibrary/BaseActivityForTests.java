/*
 * Empty Activity subclass that adds nothing to the platform Activity.
 */
package ru.renteno.app.tests.sharedlibrary;

import android.app.Activity;

public class BaseActivityForTests extends Activity {

}
