/*
 * Banner entry with URL, type, weight, position, linked product id, banner id and action. It has
 * only getters, so the fields are filled from outside, as when Gson builds FrontProducts.
 */
package ru.renteno.app.mobileshop.objects;

/**
 * Класс для создания баннеров.
 */
public class Banners {
  private String url;
  private String type;
  private int weight;
  private int position;
  private int product_id;
  private int bid;
  private String action;

  public String getUrl() {
    return url;
  }

  public String getType() {
    return type;
  }

  public int getWeight() {
    return weight;
  }

  public int getPosition() {
    return position;
  }

  public int getProduct_id() {
    return product_id;
  }

  public int getBid() {
    return bid;
  }

  public String getAction() {
    return action;
  }
}
