/*
 * Front-page payload. Gson fills categories and banners from the JSON keys of the same names.
 */
package ru.renteno.app.mobileshop.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Категории и баннеры для отображения товаров.
 */
public class FrontProducts {

    @SerializedName("categories")
    public List<Categories> categories = new ArrayList<Categories>();
    @SerializedName("banners")
    public List<Banners> banners = new ArrayList<Banners>();

}
