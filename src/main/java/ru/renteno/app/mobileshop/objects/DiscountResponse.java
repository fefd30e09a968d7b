/*
 * Describes one coupon as Gson fills it: code, discount type and value, stock and showcase flags,
 * and destinations naming the rubrics or products it covers. Basket reads discount_type and
 * discount_value to price lines and destinations to match them.
 */
package ru.renteno.app.mobileshop.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Класс для работы со скидками
 */
public class DiscountResponse implements Serializable {

  private static final long serialVersionUID = 13984L;

  private String status;
  private int id;
  private String name;
  private String description;
  private long date_end;
  private boolean showcase;
  /**
   * Basket reads 1 as a percentage of the unit price and 2 as a fixed amount subtracted per unit.
   */
  private int discount_type;
  /**
   * A percent or an amount, depending on discount_type. Basket also compares this value to choose
   * between two rubric coupons on one line.
   */
  private int discount_value;
  @SerializedName("image_url")
  private String imageUrl;
  private ArrayList<Destinations> destinations = new ArrayList<Destinations>();
  private String code;
  @SerializedName("in_stock")
  private boolean inStock;

  public Boolean getStatus() {
      // Any status other than "error" counts as success, a missing status too.
      return !"error".equals(status);
  }

  public int getId() {
      return id;
  }

  public String getName(){
      return name;
  }

  public String getDescription() {
      return description;
  }

  public long getDate_end() {
      return date_end;
  }

  public boolean isShowcase() {
      return showcase;
  }

  public int getDiscount_type() {
      return discount_type;
  }

  public int getDiscount_value() {
      return discount_value;
  }

  public String getCode() {
      return code;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public ArrayList<Destinations> getDestinations() {
      return destinations;
  }

  /**
   * entity says what entity_id refers to: 1 is a rubric id and 2 a product nid; Basket matches no
   * other value.
   */
  public class Destinations implements Serializable {

    private static final long serialVersionUID = 13985L;

    private int entity;
      private int entity_id;

      public int getEntity() {
          return entity;
      }

      public int getEntity_id() {
          return entity_id;
      }

  }

  public boolean isInStock() {
    return inStock;
  }

}
