/*
 * Groups questions into a named category and totals their answer scores. extractScores must run
 * before getScore returns the category sum.
 */
package ru.oblerel.app.tests.eq;

import java.util.List;

public class CategoryEQ {

	private int score;
	private final String title;
	private final int[] keys;
	
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getTitle() {
		return title;
	}
	
	public int[] getKeys() {
		return keys;
 	}

	public CategoryEQ(String title, int... keys) {
		this.title = title;
		this.keys = keys;
	}
	
	public void extractScores(List<ObjectEQ> eqObjects){
		score = 0;
		for (int key : keys) {
			// Keys are 1-based question numbers, so key 1 reads list index 0. For example, keys
			// {1, 4} with question scores 2 and -1 give a category score of 1.
			score += eqObjects.get(key - 1).getScore();
		}
	}
	
	@Override
	public String toString() {
		return "\n" + title + " результат: " + score + "\n";
	}	
}
