/*
 * Holds a response carrying a coupon list, a banner list and a status. getStatus is true for any
 * status other than "error". Each Banner has an image URL and an action.
 */
package ru.renteno.app.mobileshop.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscountWithBannerResponse {

  private static final long serialVersionUID = 13984L;

  private ArrayList<DiscountResponse> coupons = new ArrayList<>();
  private ArrayList<Banner> banners = new ArrayList<>();
  private String status;

  public ArrayList<DiscountResponse> getCoupons() {
    return coupons;
  }

  public void setCoupons(ArrayList<DiscountResponse> coupons) {
      this.coupons = coupons;
  }

  public ArrayList<Banner> getBanners() {
    return banners;
  }

  public Boolean getStatus() {
    return !status.equals("error");
  }

  public class Banner implements Serializable {

    private String image_url;
      private String action;

      public String getImageUrl() {
          return image_url;
      }

      public String getAction() {
          return action;
      }

  }

}
