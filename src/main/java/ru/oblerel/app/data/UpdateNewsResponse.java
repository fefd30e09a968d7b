/*
 * Gson target for a news update reply: the server's change time, the posts to update, the ids of
 * posts to delete and a status string.
 */
package ru.oblerel.app.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UpdateNewsResponse {
	@SerializedName("changed_time")			private long 			lastUpdate;
	@SerializedName("updated")				private List<Post> 		updatedPosts = new ArrayList<Post>();
	@SerializedName("deleted")				private List<Integer> 	deletedPosts = new ArrayList<Integer>();
	private String status;
	
	public List<Post> getUpdatedPosts() {
		return updatedPosts;
	}

	public List<Integer> getDeletedPosts() {
		return deletedPosts;
	}

	/**
	 * True only when status is exactly "successful". If the reply has no status, status is null
	 * and this throws NullPointerException.
	 */
	public boolean isStatus(){
		return status.equals("successful");
	}
	
	public long getLastUpdate() {
		return lastUpdate;
	}
}
