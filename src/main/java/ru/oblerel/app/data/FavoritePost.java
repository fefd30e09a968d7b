package ru.oblerel.app.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table of favourite post nids.
 */
@DatabaseTable
public class FavoritePost {
	public static final String NID_FIELD_NAME = "nid";

	@DatabaseField(id = true, columnName = NID_FIELD_NAME)
	private int nid;

	/**
	 * No-argument constructor for ORMLite when it builds rows from the table.
	 */
	public FavoritePost() {}

	public FavoritePost(int nid) {
		this.nid = nid;
	}

	public int getNid() {
		return nid;
	}
}
