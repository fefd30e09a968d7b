/*
 * Plain holder of a product's name, nid and image URL in public fields.
 */
package ru.renteno.app.mobileshop.objects;

public class BasketListItem {

    public String name;
    public int nid;
    public String imageUrl;

}
