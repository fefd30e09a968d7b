/*
 * Holds the page count, the per-page colour tables, preference key names, and the Bundle keys that
 * the adapter writes and the fragments read.
 */
package ru.renteno.app.braintest;

public interface Constants {
	/**
	 * Must match the cases in the adapter's getItem and in the scoring switch; page COUNT_PAGES -
	 * 1 ends the test.
	 */
	public static final int COUNT_PAGES = 17;

	/**
	 * The colour tables hold ARGB ints indexed by page number. Only pages 2 to 9 read them, so the
	 * other entries are 0.
	 */
	public static final int[] COLOR_TITLES = { 0, 0, 0xFFFF0000,
			0xFFFF8A00, 0xFFFE00F5, 0xFFFF0000, 0xFF00FF00, 0xFFFF8A00,
			0xFFFF0000, 0xFFFF0000, 0, 0, 0, 0, 0, 0, 0 };
	public static final int[] COLOR_LEFT = { 0, 0, 0xFFFF0000, 0xFFFF8A00,
			0xFFFE00F5, 0xFFA86F00, 0xFF00FF00, 0xFFFF8A00, 0xFFFF0000,
			0xFF00FF00, 0, 0, 0, 0, 0, 0, 0 };
	public static final int[] COLOR_RIGHT = { 0, 0, 0xFF0000FF, 0xFFFE00F5,
			0xFF00FF00, 0xFFFF0000, 0xFFFFFF00, 0xFFFE00F5, 0xFF0000FF,
			0xFFFF0000, 0, 0, 0, 0, 0, 0, 0 };
	public static final String PREF_LEFT = "ex_left";
	public static final String PREF_RIGHT = "ex_right";

	public static final String ARG_PAGE = "page";
	public static final String ARG_TITLE_TEXT = "title_text";
	public static final String ARG__TITLE2_TEXT = "title2_text";
	public static final String ARG_TITLE_COLOR = "title_color";
	public static final String ARG_LEFT_TEXT = "left_text";
	public static final String ARG_LEFT_COLOR = "left_color";
	public static final String ARG_RIGHT_TEXT = "right_text";
	public static final String ARG_RIGHT_COLOR = "right_color";
	public static final String ARG_RES_IMAGE_1 = "image_1";
	public static final String ARG_RES_IMAGE_2 = "image_2";
	public static final String ARG_RES_IMAGE_3 = "image_3";
	public static final String ARG_RES_IMAGE_TITLE = "image_title";
}
