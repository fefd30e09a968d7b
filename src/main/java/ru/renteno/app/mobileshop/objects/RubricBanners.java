package ru.renteno.app.mobileshop.objects;

/**
 * Баннер рубрики из ответа /banners; position считается с 1 и задаёт место баннера в сетке товаров.
 */
public class RubricBanners {
    private int bid;
    private int position;
    private String url;
    private String action;

    public int getBid() {
        return bid;
    }

    public int getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }

    public String getAction() {
        return action;
    }
}
