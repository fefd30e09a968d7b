/*
 * News post stored with ORMLite, keyed by nid; it is also Serializable and parsed by Gson. equals,
 * hashCode and toString all rest on nid, so two posts with the same nid match in sets and maps
 * whatever their other fields hold. getType and getKeyWords split comma-separated strings.
 */
package ru.oblerel.app.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.oblerel.app.utils.MyLog;

@DatabaseTable
public class Post implements Serializable{
	/**
	 * Column names for queries; each matches the field name that ORMLite uses as its column.
	 */
	public static final String NID_FIELD_NAME = "nid";
	public static final String DATE_FIELD_NAME = "create";
	public static final String TYPE_FIELD_NAME = "type";
	public static final String POSITION_FIELD_NAME = "position";
	public static final String IS_FAVORITE_FIELD_NAME = "is_favorite";
	
	/**
	 * nid is the primary key and is not generated, so it must be set before the post is stored.
	 */
	@DatabaseField(id = true) 
	private int 		nid;
	@DatabaseField
	private String 		title;
	@DatabaseField
	private String 		body;
	@DatabaseField 	
	private long 		create;
	@DatabaseField	
	private String 		img_url;
	@DatabaseField	
	private String 		img_title;
	/**
	 * Comma-separated keyword list, split by getKeyWords.
	 */
	@DatabaseField	
	private String 		words2;	
	@DatabaseField	
	private String 		coupon;
	@DatabaseField	
	private String		url;
	@DatabaseField
	private String 		type;
	@DatabaseField
	private int 		position;
	@DatabaseField
	private boolean 	is_favorite;
	@DatabaseField
	private boolean 	is_read;
	@DatabaseField
	private int 		goods_id;
	
	public String getImg_title() {
		return img_title;
	}
	
	public boolean isRead() {
		return is_read;
	}

	public void setIsRead(boolean isRead) {
		this.is_read = isRead;
	}


	public int getPosition(){
		return position;
	}

	public void setPosition(int position){
		this.position = position;
	}

	public String getPicUrl(){
		return img_url;
	}

	public String getTitle(){
		return title;
	}

	public String getBody(){
		return body;
	}

	public long getCreate(){
		return create;
	}

	public void setPicUrl(String picUrl){
		this.img_url = picUrl;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public void setBody(String body){
		this.body = body;
	}

	public void setCreate(long create){
		this.create = create;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public String getUrl(){
		return url;
	}

	public void setUrl(String url){
		this.url = url;
	}

	/**
	 * Returns only the first of several comma-separated types: "news_it,news_space" gives
	 * "news_it". A null type gives an empty string.
	 */
	public String getType(){
		if (type == null){
			return "";
		}
		int temp_index = type.indexOf(",");
		if (temp_index != -1){
			return type.substring(0, temp_index);
		} else {
			return type;
		}
	}
	
	/**
	 * A null or empty words2 gives an empty list. Parts are not trimmed, so "a, b" gives "a" and "
	 * b".
	 */
	public List<String> getKeyWords() {	
		List<String> result = new ArrayList<String>();		
		if (!TextUtils.isEmpty(words2)) result.addAll(Arrays.asList(words2.split(",")));
		return result;
	}
	
	public String getCoupon(){
		return coupon;
	}
	
	public void setType(String type){
		this.type = type;
	}

	public boolean isFavorite() {
		return is_favorite;
	}
	
	public void setFavorite(boolean is_favorite) {
		this.is_favorite = is_favorite;
	}	
	
	public int getGoodsId(){
		return goods_id;
	}	
	
	/**
	 * Matches equals, which also compares only nid.
	 */
	@Override
	public int hashCode() {
		return this.nid;
	};
	
	@Override
	public boolean equals(Object o) {
		return o instanceof Post ? ((Post) o).nid == this.nid : false;
	};
	
	@Override
	public String toString() {
		return this.hashCode() + "/" + title;
	};
	
	/**
	 * Serializes with Gson, then parses into a JSONObject to drop the body and indent by 4 spaces.
	 * Falls back to toString if the JSON cannot be parsed.
	 */
	public String toStringFull(){
		String s = null;
		try {
			JSONObject jo = new JSONObject( new Gson().toJson(this, Post.class));
			jo.remove("body");
			s = jo.toString(4);
		} catch (JSONException e) {
			MyLog.L.e(e,false);
			s = toString();
		}
		return s;
	}
	
}
