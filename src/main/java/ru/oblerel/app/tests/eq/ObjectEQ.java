/*
 * Holds one question's text and the score of the chosen answer, which MainActivityEQ sets and
 * CategoryEQ sums.
 */
package ru.oblerel.app.tests.eq;

public class ObjectEQ {

	private int score;
	private final String qwestion;
	
	
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}


	public ObjectEQ(String qwestion) {
		this.qwestion = qwestion;
	}
	
	public String getQwestion() {
		return qwestion;
	}
}
