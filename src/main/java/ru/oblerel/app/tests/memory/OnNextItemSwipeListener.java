/*
 * Callback a page uses to ask its host to move the pager forward or back.
 */
package ru.oblerel.app.tests.memory;

public interface OnNextItemSwipeListener {
    void onNextItem();

    void onPrevItem();
}
