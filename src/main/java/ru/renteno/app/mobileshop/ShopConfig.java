/*
 * Immutable settings handed to Shop.createInstance: an image displayer and two URLs, of which
 * Shop.loadRubrics downloads urlRubrics.
 */
package ru.renteno.app.mobileshop;

public class ShopConfig {
    public final ImageDisplayer imageDisplayer;
    public final String urlAllGoogs;
    public final String urlRubrics;

    public ShopConfig(ImageDisplayer imageDisplayer, String urlAllGoogs, String urlRubrics) {
        this.imageDisplayer = imageDisplayer;
        this.urlAllGoogs = urlAllGoogs;
        this.urlRubrics = urlRubrics;
    }
}
