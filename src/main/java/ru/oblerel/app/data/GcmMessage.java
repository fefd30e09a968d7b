/*
 * Stores one push message as an ORMLite row. The read flag lives inside the title as a "%read%"
 * prefix, which getTitle strips. The body holds a JSON array in which each item is a
 * MessageElement serialized to a JSON string. addMessageElement appends to that array and
 * getMessageElements parses it back.
 */
package ru.oblerel.app.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import ru.oblerel.app.utils.MyLog;

public class GcmMessage {
	
	/**
	 * Assigned by the database when the row is inserted.
	 */
	@DatabaseField(generatedId = true)
	private int 		id ;
	@DatabaseField
	private String 		mid;
	@DatabaseField
	private String 		title;
	/**
	 * Stored as 1 or 0; isNeedAnswer treats only 1 as true.
	 */
	@DatabaseField
	private int 		need_answer;
	@DatabaseField
	private String 		body; //массив MessageElement в JSON
	@DatabaseField
	private long 		saveDate;
	
	
	public GcmMessage(String mid, String title){
		super();
		this.mid = mid;
		this.title = title;
	}
	
	public GcmMessage(){}
	
	public int getId(){
		return id;
	}
	
	public void setId(int id) {
		this.id = id;		
	}
	
	public long getSaveDate() {
		return saveDate;
	}

	public void setSaveDate(long saveData) {
		this.saveDate = saveData;
	}
	
	public boolean isNeedAnswer(){
		return need_answer==1;
	}
	
	public boolean isRead(){
		return title!=null && title.startsWith("%read%");
	}
	
	public void setRead(boolean isRead){
		// The prefix is added only when absent and removed only once, so repeated calls never
		// stack prefixes.
		if (isRead && !isRead())
			title = "%read%" + title;
		else if (!isRead && isRead())
			title = title.replaceFirst("%read%", "");
	}
	
	public void setNeedAnswer(boolean isNeedAnswer){
		need_answer = isNeedAnswer?1:0;
	}
	
	public String getMid() {
		return mid;
	}
	
	public String getTitle(){
		return isRead()?title.replaceFirst("%read%", ""):title;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public String getMessageElementsToString(){
		return body;
	}
	
	public List<MessageElement> getMessageElements(){
		List<MessageElement> result = new ArrayList<MessageElement>();
		
		Gson g = new Gson();
				
		try {
			// If the body cannot be parsed, the error is logged and the elements read so far are
			// returned.
			JSONArray ja = new JSONArray(body);
			for (int i=0;i<ja.length();i++){
				String order = ja.getString(i);
				result.add(g.fromJson(order, MessageElement.class));
				
			}
		} catch (Exception e) {
			MyLog.L.e(e, true);
		}
		
		return result;
	}
	
	/**
	* 
	*  - добавление элемента сообщения
	* @param me
	*/
	public void addMessageElement(MessageElement me){
		JSONArray old_ja = null;
		
		// A null or empty body starts a new array.
		if (TextUtils.isEmpty(body)){
			old_ja = new JSONArray();
		} else {
			try {
				old_ja = new JSONArray(body);
			} catch (JSONException e) {
				  // An unparseable body gets a note appended. old_ja stays null, so the new
				  // element is not added.
				  body = body + "\nВ СТАРЫЕ СООБЩЕНИЯ НЕ ДОБАВЛЯЕТСЯ ЦЕПОЧКА!!!";
			}
		}
				
		if (old_ja!=null){
			Gson g = new Gson();
			String jsString = g.toJson(me);
			// The element is stored as a JSON string, not a nested object, which is why
			// getMessageElements reads each item with getString.
			old_ja.put(jsString);
			
			body = old_ja.toString();
		}
	}
	
	public void clearBody(){
		this.body = null;
	}
	
	@Override
    public boolean equals(Object o) {
		// Messages are equal when their mid values match. This throws NullPointerException if the
		// other message's mid is null.
		return o instanceof GcmMessage ? ((GcmMessage) o).mid.equals(this.mid) : false;
    }
}
