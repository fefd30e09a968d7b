/*
 * ORMLite row that records a URL with the time it was stored and optional category and subcategory
 * ids. Column names come from the public constants, so queries can use the same names. The class
 * is marked deprecated.
 */
package ru.oblerel.app.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Calendar;
import java.util.Date;

@DatabaseTable
@Deprecated
public class LastUrl {

	/**
	 * The url value is stored in the column named "nid".
	 */
	@DatabaseField(columnName = URL_FIELD_NAME)
	private String url;
	
	@DatabaseField(columnName = DATE_FIELD_NAME)
	private Date date;
	
	@DatabaseField(columnName = CATEGORY_ID_FIELD_NAME)
	private int categoryId;
	
	@DatabaseField(columnName = SUB_CATEGORY_ID_FIELD_NAME)
	private int subcategoryId;
	
	/**
	 * Assigned by the database on insert.
	 */
	@DatabaseField(generatedId=true)
	private int 	id ;
	
	public static final String URL_FIELD_NAME = "nid";
	public static final String DATE_FIELD_NAME = "date";
	public static final String CATEGORY_ID_FIELD_NAME = "categoryId";
	public static final String SUB_CATEGORY_ID_FIELD_NAME = "subCategoryId";
	
	/**
	 * No-argument constructor that ORMLite needs to build objects when it reads rows.
	 */
	public LastUrl() {}
	
	/**
	 * Stamps the current time; the category and subcategory ids stay 0.
	 */
	public LastUrl(String url) {
		this.url = url;
		date = new Date(Calendar.getInstance().getTimeInMillis());
	}
	
	public LastUrl(String url, int categoryId, int subcategoryId) {
		this.url = url;
		date = new Date(Calendar.getInstance().getTimeInMillis());
		this.categoryId = categoryId;
		this.subcategoryId = subcategoryId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getDate() {
		return date;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getSubcategoryId() {
		return subcategoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setSubcategoryId(int subcategoryId) {
		this.subcategoryId = subcategoryId;
	}
	
}
