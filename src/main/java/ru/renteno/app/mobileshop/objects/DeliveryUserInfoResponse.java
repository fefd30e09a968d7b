/*
 * Gson maps the delivery_ and payment_code JSON keys to these fields, which hold the user's saved
 * delivery and payment details.
 */
package ru.renteno.app.mobileshop.objects;

import com.google.gson.annotations.SerializedName;

public class DeliveryUserInfoResponse {

  @SerializedName("delivery_country_code")
  private String userCountryCode;

  @SerializedName("delivery_city")
  private String userCity;

  @SerializedName("delivery_user_name")
  private String userName;

  @SerializedName("delivery_email")
  private String userEmail;

  @SerializedName("delivery_phone")
  private String userPhone;

  @SerializedName("delivery_code")
  private String userCode;

  @SerializedName("payment_code")
  private String userPaymentCode;

  /**
   * Unlike the other getters, this can return null when the key was absent.
   */
  public String getUserCountryCode() {
    return userCountryCode;
  }

  public String getUserCity() {
    // Each getter from here on turns a null field into an empty string, so callers can use the
    // value without a null check.
    return userCity == null ? "" : userCity;
  }

  public String getUserName() {
    return userName == null ? "" : userName;
  }

  public String getUserEmail() {
    return userEmail == null ? "" : userEmail;
  }

  public String getUserPhone() {
    return userPhone == null ? "" : userPhone;
  }

  public String getUserCode() {
    return userCode == null ? "" : userCode;
  }

  public String getUserPaymentCode() {
    return userPaymentCode == null ? "" : userPaymentCode;
  }

}
