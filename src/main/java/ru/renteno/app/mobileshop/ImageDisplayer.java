/*
 * Abstract hook that lets subclasses load an image from a URL into a view.
 */
package ru.renteno.app.mobileshop;

import android.widget.ImageView;

public abstract class ImageDisplayer {
    public abstract void showImage(ImageView imageView, String url);
}
