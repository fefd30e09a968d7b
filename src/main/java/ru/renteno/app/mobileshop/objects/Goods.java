/*
 * A catalog product as received from the server: id, names, price, images, attached files,
 * attributes, rubric ids, and stock and date fields. Basket.Product copies the name, first image,
 * id, price and rubrics when a cart line is created. Equality uses only the id.
 * getRubricsStringForDB flattens the rubric ids into one delimited string.
 */
package ru.renteno.app.mobileshop.objects;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Goods {
    private int nid;
    private String name;
    @SerializedName("short_name")
    private String shortName;
    private int cost;
    private String coupon;
    @SerializedName("old_price")
    private OldPrice oldPrice;
    private String description;
    private String short_description;
    private List<String> images = new ArrayList<String>();
    private List<AdditionalFiles> additional_files = new ArrayList<AdditionalFiles>();
    private List<GoodsAttribute> attributes = new ArrayList<GoodsAttribute>();
    private List<Integer> rubrics = new ArrayList<Integer>();
    public int news_id;
    private int rubric_main;
    public int in_stock;
    private int created;
    private int changed;

  /**
   * Never null: an absent coupon gives an empty string.
   */
  public String getCoupon() {
    return coupon == null ? "" : coupon;
  }

  public String getShortName() {
    return shortName;
  }

  public int getChanged() {
    return changed;
  }

  public int getCreated() {
    return created;
  }

  private int weight;
  private String date_receipt_goods;
  private int rubric_front_page;

  public int getWeight() {
    return weight;
  }

  public String getDateReceiptGoods(){
    return date_receipt_goods;
  }

  public int getRubric_front_page() {
    return rubric_front_page;
  }

  public int getRubric_main() {
    return rubric_main;
  }

  // Дополнительные файлы товара (инструкции)
  public class AdditionalFiles {
    private String url;
    private String title;
    private String name;
    private String mime;
    private String size;

    public String getUrl() {
      return url;
    }

    public String getTitle() {
      return title;
    }

    public String getName() {
      return name;
    }

    public String getMime() {
      return mime;
    }

    public String getSize() {
      return size;
    }
  }

  /**
   * Previous cost plus the names of the views where it applies. isCategory, isSale and isProduct
   * test for "list", "sale" and "product".
   */
  public static class OldPrice {
    private int cost;
    private List<String> views = new ArrayList<String>();

    public int getCost() {
      return cost;
    }

    public List<String> getViews() {
      return views;
    }

    /**
     * Puts a comma after every entry, so ["list","sale"] gives "list,sale," and an empty list
     * gives "". The result is also logged at warn level.
     */
    public String getViewVisibility() {
      StringBuilder sb = new StringBuilder();
      for (String s : views) {
        sb.append(s).append(",");
      }
      Log.w("getViewVisibility", sb.toString());
      return sb.toString();
    }

    public boolean isCategory() {
      return views.contains("list");
    }

    public boolean isSale() {
      return views.contains("sale");
    }

    public boolean isProduct() {
      return views.contains("product");
    }
  }

  @Override
  public boolean equals(Object o) {
    // Two Goods are equal when their ids match, whatever their other fields hold.
    return o instanceof Goods && ((Goods) o).getId() == nid;
  }

    public List<GoodsAttribute> getAttributes() {
        return attributes;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return nid;
    }

    public List<String> getImages() {
        return images;
    }

    public List<AdditionalFiles> getInstructions() {
        return additional_files;
    }

    /**
     * URL of the first image, or "" when there are no images.
     */
    public String getImageUrl() {
        return getImages().isEmpty() ? "" : getImages().get(0);
    }

    public String getName() {
        return name;
    }

    public OldPrice getOldPrice() {
        return oldPrice;
    }

    public int getPrice() {
        return cost;
    }

    public List<Integer> getRubrics() {
        return rubrics;
    }

    public String getShortDescription() {
        return short_description;
    }

    /**
     * True when the name is null or empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(name);
    }

    public void setAttributes(List<GoodsAttribute> attributes) {
        this.attributes = attributes;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.nid = id;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int cost) {
        this.cost = cost;
    }

    public void setRubrics(List<Integer> rubrics) {
        this.rubrics = rubrics;
    }

    public void setShortDescription(String shortDescription) {
        this.short_description = shortDescription;
    }

    /**
     * Wraps every id in underscores, so rubrics [3, 7] give "_3_7_" and each id appears as _id_.
     * An empty list gives "".
     */
    public String getRubricsStringForDB() {
        String rubrics = "";
        if (!this.rubrics.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("_");
            for (int id : this.rubrics) {
                stringBuilder.append(String.valueOf(id));
                stringBuilder.append("_");
            }
            rubrics = stringBuilder.toString();
        }
        return rubrics;
    }

}
