package ru.renteno.app.tests.sharedlibrary;

public final class R {
    public static final class styleable {
        public static final int SharedTestAttrs_tests__cornes_radius = 1;
        public static final int SharedTestAttrs_tests__whiteBackgroundScreen = 0;
        public static final int[] SharedTestAttrs = {
                2130772071, 2130772072
        };
    }

    public static final class style {
        public static final int ThemeTestsDefaultDark = 2131492989;
        public static final int ThemeTestsDefaultLight = 2131492990;
        public static final int tests__buttonLearnMore = 2131493047;
        public static final int tests__buttonStyle = 2131493048;
        public static final int tests__textQuestionStyle = 2131493049;
        public static final int tests__textStyle = 2131493050;
        public static final int tests__titleStyle = 2131493051;
        public static final int AppBaseTheme = 2131492864;
    }

    public static final class string {
        public static final int tests__start_test = 2131231744;
        public static final int tests__last_result = 2131231743;
        public static final int field_must_be_filled = 2131231212;

        public static final int fill_form = 2131231214;
        public static final int winer_email = 2131231768;
        public static final int winner_study = 2131231774;
        public static final int winner_phone = 2131231771;
        public static final int form_title = 2131231221;
        public static final int invalid_email = 2131231374;
        public static final int thank_you = 2131231751;
        public static final int winner_send = 2131231773;
        public static final int winner_name = 2131231770;
        public static final int cancel = 2131230886;
        public static final int send = 2131231650;
        public static final int winner_body_text = 2131231769;
        public static final int winner_prof = 2131231772;
        public static final int invalid_phone = 2131231375;
        public static final int again = 2131230860;
    }

    public static final class layout {
        public static final int tests__pager_activity = 2130903320;
        public static final int tests__ab_count_text_view = 2130903319;
    }


    public static final class id {
        public static final int pager = 2131689705;
    }

    public static final class drawable {
        public static final int tests__selectable_2 = 2130838223;
        public static final int tests__white_stroke_selectable = 2130838225;
        public static final int test_selectable_learn_more = 2130838222;
        public static final int tests__selectable_kit_kat_background = 2130838224;
    }

    public static final class dimen {
        public static final int round_radius = 2131296276;
    }

    public static final class attr {
        public static final int tests__cornes_radius = 2130772072;
        public static final int tests__whiteBackgroundScreen = 2130772071;
    }
}
