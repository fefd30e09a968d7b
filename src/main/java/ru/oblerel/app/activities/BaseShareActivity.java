/*
 * An abstract activity base that only calls through to BaseActivityForTests in onCreate.
 */
package ru.oblerel.app.activities;

import android.os.Bundle;

import ru.oblerel.app.tests.BaseActivityForTests;

public abstract class BaseShareActivity extends BaseActivityForTests {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
