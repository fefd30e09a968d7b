/*
 * Holds one order from purchase history as parsed by Gson: total, status, creation time, line
 * items and products. getPoint reads the points line item, and getProducts converts the raw
 * product records into Basket.Product objects.
 */
package ru.oblerel.app.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import ru.renteno.app.mobileshop.objects.Basket;
import ru.renteno.app.mobileshop.objects.DiscountResponse;
import ru.renteno.app.mobileshop.objects.HistoryAttributes;

public class HistoryResponse {
	/**
	 * Starts as an empty list; the null check in getPoint covers an explicit JSON null.
	 */
	private @SerializedName("line_items") 
	   ArrayList<LineItems> 	line_items 	= new ArrayList<LineItems>();
	private int 					order_id;
	private String 					order_status;
	private float 					order_total;
	private long 					created;	
	private ArrayList<HistoryProduct> products 	 = new ArrayList<HistoryProduct>();
	
	/**
	 * Line item type values; getPoint matches only on app_points.
	 */
	private static final String TYPE_SHIPPING = "shipping";
	private static final String TYPE_SUBTOTAL = "subtotal";
	private static final String TYPE_APP_POINTS = "app_points";
	
	/**
	 * Returns the app_points amount negated and truncated to int: a line of -150.7 gives 150. If
	 * there are several such lines, the last one wins; if there are none, the result is 0. A line
	 * item with a null type throws.
	 */
	public int getPoint(){
		int result = 0;
		
		if (line_items!=null)
			for (LineItems l:line_items){
				if (l.getType().equals(TYPE_APP_POINTS)){
					result = (int)(l.getAmount() * (-1f));
				}
			}
		
		return result;
	}
	
	public ArrayList<LineItems> getLineItems(){
		return line_items;
	}
	
	public int getOrder_id(){
		return order_id;
	}
	
	public String getOrder_status(){
		return order_status;
	}
	
	public float getOrder_total(){
		return order_total;
	}
	
	public long getCreated(){
		return created;
	}
	
	
	/**
	 * Builds a new list on each call, so changes to it do not reach products.
	 */
	public ArrayList<Basket.Product> getProducts(){
		ArrayList<Basket.Product> result = new ArrayList<Basket.Product>();
		for (HistoryProduct p:products){			
			Basket.Product pr = new Basket.Product(p.title, p.imageUrl, p.nid, p.price, p.qty, p.attributes, p.coupon);
			result.add(pr);			
		}
		return result;
	}
	
	/**
	 * Raw product record as parsed from JSON; only getProducts reads it.
	 */
	private class HistoryProduct implements Serializable{
		private static final long 	serialVersionUID 	= 4006212082321863980L;
		public	int 				order_product_id;
		public 	int 				product_id;
		public 	String 				title;
		public 	@SerializedName("image_url") String 				imageUrl;
		public 	int 				nid;
		public 	int 				price;
		public 	int 				qty;
		public 	DiscountResponse 	coupon;
		public  ArrayList<HistoryAttributes>  attributes 		= new ArrayList<HistoryAttributes>();
	}
	
	/**
	 * One order line, such as shipping, subtotal or points, identified by its type string.
	 */
	public class LineItems {
		private float 				amount;		
		private int 				weight;		
		private String 				type;
		private String 				title;
		public float getAmount() {
			return amount;
		}
		public int getWeight() {
			return weight;
		}
		public String getType() {
			return type;
		}
		public String getTitle() {
			return title;
		}
		
	}
}
