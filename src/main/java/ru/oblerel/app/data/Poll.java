package ru.oblerel.app.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A news poll as the server sends it: its id, question and choices. Filled by Gson.
 */
public class Poll {

	private String nid;
	private String title;
	private List<PollOptions> choices = new ArrayList<PollOptions>();

	public Poll() {}

	public String getNid() {
		return nid;
	}

	public String getTitle() {
		return title;
	}

	public List<PollOptions> getChoices() {
		return choices;
	}
}
