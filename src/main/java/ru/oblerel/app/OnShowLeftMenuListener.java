/*
 * Callback interface with two methods, closeMenu and showMenu, for a left menu.
 */
package ru.oblerel.app;

public interface OnShowLeftMenuListener {
    void closeMenu();
    void showMenu();
}
