package ru.renteno.app.creativity;

import android.content.Context;

public final class Data {

	/**
	 * массив для ответов на вопросы
	 */
	private static int[] answers;

	private static String[] qwestions;



	/**
	 * Количество вопросов теста
	 */
	public static final int QWESTIONS_COUNT = 50;

	/**
	 * Создание int массива
	 * для записи в него ответов на вопросы теста
	 */
	public static void initAnswers() {
		// Must be called before any get or set of a single answer, which index into this array.
		answers = new int[QWESTIONS_COUNT];
	}

	public static int[] getAnswers() {
		return answers;
	}

	public static int getOneAnswer(final int position) {
		return answers[position];
	}

	public static void setOneAnswer(final int position, final int value) {
		answers[position] = value;
	}

	public static void setAllAnswers(final int[] allAnswer) {
		// Keeps the passed array itself, so later changes through either reference are shared.
		answers = allAnswer;
	}

	public static CharSequence getQuestion(final int page, final Context context) {
		if (qwestions == null) {
			// Question texts are loaded once, on first request, and then reused.
			qwestions = context.getResources().getStringArray(R.array.crt__questions);
		}
		return qwestions[page];
	}


}
