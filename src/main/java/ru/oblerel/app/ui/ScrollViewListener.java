/*
 * Callback for a ScrollViewExt scroll change, with new and old offsets.
 */
package ru.oblerel.app.ui;

public interface ScrollViewListener {
    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
