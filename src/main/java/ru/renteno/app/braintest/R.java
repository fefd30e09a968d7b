package ru.renteno.app.braintest;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int tests__cornes_radius=2130772072;
        public static final int tests__whiteBackgroundScreen=2130772071;
    }
    public static final class array {
        public static final int text_left=2131558420;
        public static final int text_right=2131558421;
        public static final int titles=2131558422;
        public static final int titles2=2131558423;
    }
    public static final class drawable {
        public static final int brain_1=2130837660;
        public static final int brain_2=2130837661;
        public static final int brain_empty=2130837662;
        public static final int brain_figur01=2130837663;
        public static final int brain_figur02=2130837664;
        public static final int brain_figur03=2130837665;
        public static final int brain_freundschaft01=2130837666;
        public static final int brain_freundschaft02=2130837667;
        public static final int brain_freundschaft03=2130837668;
        public static final int brain_full=2130837669;
        public static final int brain_intr=2130837670;
        public static final int brain_passen01=2130837671;
        public static final int brain_passen02=2130837672;
        public static final int brain_passen03=2130837673;
        public static final int brain_passen_vorgabe=2130837674;
        public static final int brain_taenzerin=2130837675;
        public static final int brain_test_img=2130837676;
        public static final int bt__round_button=2130837678;
        public static final int bt__selectable_1=2130837679;
        public static final int bt__selectable_3=2130837680;
        public static final int bt__selectable_gray=2130837681;
        public static final int ic_launcher=2130837927;
        public static final int test_selectable_learn_more=2130838222;
        public static final int tests__selectable_2=2130838223;
        public static final int tests__selectable_kit_kat_background=2130838224;
        public static final int tests__white_stroke_selectable=2130838225;
    }
    public static final class dimen {
        public static final int round_radius=2131296276;
    }
    public static final class id {
        public static final int brain_button1=2131689754;
        public static final int brain_button2=2131689756;
        public static final int brain_button3=2131689759;
        public static final int brain_fragment_sub_title=2131689761;
        public static final int brain_fragment_title=2131689749;
        public static final int button1=2131689593;
        public static final int button2=2131689750;
        public static final int button3=2131689751;
        public static final int buttonsLayout=2131689757;
        public static final int dummy=2131689748;
        public static final int dummyLayout=2131689760;
        public static final int frameLayout=2131689753;
        public static final int gifView1=2131689752;
        public static final int image_title=2131689758;
        public static final int imageView1=2131689665;
        public static final int linearLayout1=2131689557;
        public static final int namber_qwestion=2131689747;
        public static final int pager=2131689705;
        public static final int progressBar1=2131689755;
        public static final int resultButton=2131689762;
        public static final int scrollView1=2131689648;
        public static final int textView1=2131689698;
        public static final int textView2=2131689699;
        public static final int textView3=2131689700;
        public static final int textView4=2131689701;
    }
    public static final class layout {
        public static final int brain_activity_intr=2130903114;
        public static final int brain_activity_main=2130903115;
        public static final int brain_activity_result=2130903116;
        public static final int brain_activity_why=2130903117;
        public static final int brain_color_fragment=2130903118;
        public static final int brain_first_color_fragment=2130903119;
        public static final int brain_first_fragment=2130903120;
        public static final int brain_image_fragment=2130903121;
        public static final int brain_left_or_right_fragment=2130903122;
        public static final int brain_start_page=2130903123;
        public static final int tests__ab_count_text_view=2130903319;
        public static final int tests__pager_activity=2130903320;
    }
    public static final class string {
        public static final int again=2131230860;
        public static final int app_name=2131230863;
        public static final int brain_result=2131230867;
        public static final int brain_result_left=2131230868;
        public static final int brain_result_right=2131230869;
        public static final int cancel=2131230886;
        public static final int color_test=2131230912;
        public static final int color_test_desc=2131230913;
        public static final int description_test=2131230961;
        public static final int field_must_be_filled=2131231212;
        public static final int fill_form=2131231214;
        public static final int form_title=2131231221;
        public static final int friendship=2131231222;
        public static final int friendship_desc1=2131231223;
        public static final int friendship_desc2=2131231224;
        public static final int friendship_desc3=2131231225;
        public static final int image_desc1=2131231361;
        public static final int image_desc2=2131231362;
        public static final int image_desc3=2131231363;
        public static final int images=2131231365;
        public static final int intr_test=2131231371;
        public static final int intr_text=2131231372;
        public static final int intr_title=2131231373;
        public static final int invalid_email=2131231374;
        public static final int invalid_phone=2131231375;
        public static final int last_result=2131231515;
        public static final int left1=2131231516;
        public static final int left_or_right=2131231517;
        public static final int left_or_right_desc=2131231518;
        public static final int like=2131231528;
        public static final int like_desc1=2131231529;
        public static final int like_desc2=2131231530;
        public static final int like_desc3=2131231531;
        public static final int right1=2131231639;
        public static final int send=2131231650;
        public static final int share_result=2131231656;
        public static final int start_test=2131231723;
        public static final int taenzerin=2131231729;
        public static final int taenzerin_desc=2131231730;
        public static final int tests__last_result=2131231743;
        public static final int tests__start_test=2131231744;
        public static final int thank_you=2131231751;
        public static final int title_test=2131231765;
        public static final int why=2131231767;
        public static final int winer_email=2131231768;
        public static final int winner_body_text=2131231769;
        public static final int winner_name=2131231770;
        public static final int winner_phone=2131231771;
        public static final int winner_prof=2131231772;
        public static final int winner_send=2131231773;
        public static final int winner_study=2131231774;
    }
    public static final class style {
        public static final int AppBaseTheme=2131492864;
        public static final int ThemeTestsDefaultDark=2131492989;
        public static final int ThemeTestsDefaultLight=2131492990;
        public static final int bt__styleImageClickable=2131493003;
        public static final int bt_intrImageStyle=2131493004;
        public static final int tests__buttonLearnMore=2131493047;
        public static final int tests__buttonStyle=2131493048;
        public static final int tests__textQuestionStyle=2131493049;
        public static final int tests__textStyle=2131493050;
        public static final int tests__titleStyle=2131493051;
    }
    public static final class styleable {
        public static final int[] GifAnimatedView = {
            16843033
        };
        public static final int GifAnimatedView_android_src = 0;
        public static final int[] SharedTestAttrs = {
            2130772071, 2130772072
        };
        public static final int SharedTestAttrs_tests__cornes_radius = 1;
        public static final int SharedTestAttrs_tests__whiteBackgroundScreen = 0;
    }
}
