/*
 * Wraps the reply's "coupons" array as DiscountResponse objects, starting empty when that key is
 * missing.
 */
package ru.oblerel.app.PersonalAccount.data;

import java.util.ArrayList;

import ru.renteno.app.mobileshop.objects.DiscountResponse;

public class CouponResponse {

    private ArrayList<DiscountResponse> coupons = new ArrayList<>();

    public ArrayList<DiscountResponse> getCoupons() {
        return coupons;
    }
}
