/*
 * Plain holder for one poll option: its id, mark, text and vote count, all kept as strings with
 * get and set methods.
 */
package ru.oblerel.app.data;

public class PollOptions {

	private String chid;
	private String mark;
	private String chtext;
	/**
	 * The vote count is a string, so callers must parse it to compare or sum it.
	 */
	private String chvotes;
	
	public PollOptions(){}
	
	public String getChid() {
		return chid;
	}
	public void setChid(String chid) {
		this.chid = chid;
	}
	public void setMark(String mark){
		this.mark = mark;
	}
	public String getMark(){
		return mark;
	}
	public String getChtext() {
		return chtext;
	}
	public void setChtext(String chtext) {
		this.chtext = chtext;
	}
	public String getChvotes() {
		return chvotes;
	}
	public void setChvotes(String chvotes) {
		this.chvotes = chvotes;
	}
	
	
}
