package ru.oblerel.app.data;

import com.google.gson.Gson;

/**
 * One entry of a GcmMessage body. It is encoded to JSON by toString and by addMessageElement.
 */
public class MessageElement {
	//type	- 	тип элемента (TYPE_*)
	public final	int 					type;
	//name	-	имя автора сообщения
	public final 	String 					name;
	//time	-	время добавления сообщения
	public final 	long 					time;
	//text	-	текст сообщения
	public final 	String 					text;
	
	public static final transient int TYPE_ADMIN_INIT 	= 0; 
	public static final transient int TYPE_ADMIN 		= 1; 
	public static final transient int TYPE_USER 		= 0;
	public static final transient int TYPE_FIRST_MESSAGE = 2;

	
	public MessageElement(int type, String 	text){
		super();
		this.type 		= type;
		this.text 		= text;
		// name is the four-letter string "null", not a null reference.
		this.name		= "null";
		this.time 		= System.currentTimeMillis();
	}
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
