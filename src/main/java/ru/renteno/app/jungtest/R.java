package ru.renteno.app.jungtest;

public final class R {

	public static final class styleable {
		public static final int SharedTestAttrs_tests__cornes_radius = 1;
		public static final int SharedTestAttrs_tests__whiteBackgroundScreen = 0;
		public static final int[] SharedTestAttrs = {2130772071, 2130772072};
	}

	public static final class string {
		public static final int cancel = 2131230886;
		public static final int winner_send = 2131231773;
		public static final int send = 2131231650;
		public static final int thank_you = 2131231751;
		public static final int field_must_be_filled = 2131231212;
		public static final int winer_email = 2131231768;
		public static final int again = 2131230860;
		public static final int winner_phone = 2131231771;
		public static final int invalid_phone = 2131231375;
		public static final int jung__description_test = 2131231387;
		public static final int tests__start_test = 2131231744;
		public static final int tests__last_result = 2131231743;
		public static final int form_title = 2131231221;
		public static final int jung__app_name = 2131231386;
		public static final int jung__title_test = 2131231389;
		public static final int winner_body_text = 2131231769;
		public static final int winner_name = 2131231770;
		public static final int invalid_email = 2131231374;
		public static final int fill_form = 2131231214;
		public static final int winner_study = 2131231774;
		public static final int winner_prof = 2131231772;
		public static final int jung__start_test = 2131231388;
	}

	public static final class attr {
		public static final int tests__cornes_radius = 2130772072;
		public static final int tests__whiteBackgroundScreen = 2130772071;
	}

	public static final class dimen {
		public static final int round_radius = 2131296276;
	}

	public static final class color {
		public static final int jung__divider_color = 2131624008;
	}

	public static final class style {
		public static final int ThemeTestsDefaultLight = 2131492990;
		public static final int ThemeTestsDefaultDark = 2131492989;
		public static final int AppBaseTheme = 2131492864;

		public static final int jung__styleIntrTitle = 2131493025;
		public static final int jung__styleAnswerButton = 2131493024;
		public static final int jung__styleRadioButton = 2131493026;

		public static final int tests__titleStyle = 2131493051;
		public static final int tests__textQuestionStyle = 2131493049;
		public static final int tests__textStyle = 2131493050;
		public static final int tests__buttonStyle = 2131493048;
		public static final int tests__buttonLearnMore = 2131493047;

	}

	public static final class drawable {
		public static final int ic_launcher = 2130837927;

		public static final int jung__anwers_background = 2130837981;
		public static final int jung__divider_vertical = 2130837982;
		public static final int jung__selectable_1 = 2130837984;
		public static final int jung__selectable_2 = 2130837985;
		public static final int jung__radiobutton_selector = 2130837983;
		public static final int jung__selectable_top_answer = 2130837987;
		public static final int jung__selectable_bottom_answer = 2130837986;
		public static final int jung_main = 2130837990;
		public static final int jung_check_on = 2130837989;
		public static final int jung_check_off = 2130837988;

		public static final int ic_next = 2130837937;

		public static final int tests__white_stroke_selectable = 2130838225;

		public static final int tests__selectable_2 = 2130838223;

		public static final int tests__selectable_kit_kat_background = 2130838224;

		public static final int test_selectable_learn_more = 2130838222;

	}

	public static final class layout {
		public static final int activity_jung_intr = 2130903102;
		public static final int tests__pager_activity = 2130903320;
		public static final int jung__start_page = 2130903196;
		public static final int jung__fragment_answers = 2130903195;
		public static final int result_jung_activity = 2130903269;
		public static final int tests__ab_count_text_view = 2130903319;
	}

	public static final class id {

		public static final int scrollView1 = 2131689648;
		public static final int linearLayout1 = 2131689557;
		public static final int textView1 = 2131689698;
		public static final int button1 = 2131689593;
		public static final int button2 = 2131689750;
		public static final int pager = 2131689705;
		public static final int textView3 = 2131689700;
		public static final int resultButton = 2131689762;

		public static final int textView2 = 2131689699;
		public static final int imageView1 = 2131689665;
		public static final int view1 = 2131689834;
		public static final int roundProgressView1 = 2131689903;
	}
}
