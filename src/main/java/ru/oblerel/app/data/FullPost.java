package ru.oblerel.app.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table of a post's full text, keyed by the post's nid.
 */
@DatabaseTable
public class FullPost {
	public static final String NID_FIELD_NAME = "nid";

	@DatabaseField(id = true, columnName = NID_FIELD_NAME)
	private int nid;
	@DatabaseField
	private String body;

	/**
	 * No-argument constructor for ORMLite when it builds rows from the table.
	 */
	public FullPost() {}

	public FullPost(int nid, String body) {
		this.nid = nid;
		this.body = body;
	}

	public int getNid() {
		return nid;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
