package ru.renteno.app.creativity;

public final class R {
    public static final class attr {
        public static final int colorRoundRect=0x7f010010;
        public static final int tests__whiteBackgroundScreen=0x7f010067;
        public static final int tests__cornes_radius=0x7f010068;
    }
    public static final class array {
        public static final int crt__questions=0x7f0d0004;
    }
    public static final class dimen {
        public static final int round_radius=0x7f090014;
    }
    public static final class drawable {
        public static final int creativity_test=0x7f020100;
        public static final int crt__01=0x7f020101;
        public static final int crt__02=0x7f020102;
        public static final int crt__03=0x7f020103;
        public static final int crt__04=0x7f020104;
        public static final int crt__05=0x7f020105;
        public static final int ic_launcher=0x7f0201a7;
        public static final int instruction=0x7f0201cd;
        public static final int question=0x7f020249;
        public static final int selectable_creativity_1=0x7f020281;
        public static final int selectable_creativity_2=0x7f020282;
        public static final int selectable_creativity_3=0x7f020283;
        public static final int selectable_creativity_4=0x7f020284;
        public static final int test_selectable_learn_more=0x7f0202ce;
        public static final int tests__selectable_2=0x7f0202cf;
        public static final int tests__selectable_kit_kat_background=0x7f0202d0;
        public static final int tests__white_stroke_selectable=0x7f0202d1;
    }
    public static final class id {
        public static final int button1=0x7f0f0079;
        public static final int button2=0x7f0f0116;
        public static final int button3=0x7f0f0117;
        public static final int button4=0x7f0f0153;
        public static final int cr_complexity_items=0x7f0f00fc;
        public static final int cr_curiosity_item1=0x7f0f0148;
        public static final int cr_curiosity_item2=0x7f0f014a;
        public static final int cr_curiosity_item3=0x7f0f014c;
        public static final int cr_curiosity_item4=0x7f0f014e;
        public static final int cr_curiosity_item5=0x7f0f0150;
        public static final int cr_curiosity_items=0x7f0f00f8;
        public static final int cr_imagination_items=0x7f0f00fa;
        public static final int cr_resultTextView0=0x7f0f00ff;
        public static final int cr_resultTextView1=0x7f0f00f7;
        public static final int cr_resultTextView2=0x7f0f00f9;
        public static final int cr_resultTextView3=0x7f0f00fb;
        public static final int cr_resultTextView4=0x7f0f00fd;
        public static final int cr_risk_items=0x7f0f00fe;
        public static final int cr_total_items=0x7f0f0100;
        public static final int creativTextView1=0x7f0f0149;
        public static final int creativTextView2=0x7f0f014b;
        public static final int creativTextView3=0x7f0f014d;
        public static final int creativTextView4=0x7f0f014f;
        public static final int creativTextView5=0x7f0f0151;
        public static final int fillFormText=0x7f0f0101;
        public static final int imageView1=0x7f0f00c1;
        public static final int linearLayout1=0x7f0f0055;
        public static final int pager=0x7f0f00e9;
        public static final int q=0x7f0f0129;
        public static final int qq=0x7f0f0152;
        public static final int resultButton=0x7f0f0122;
        public static final int scrollView=0x7f0f0155;
        public static final int space1=0x7f0f0154;
        public static final int textView1=0x7f0f00e2;
    }
    public static final class layout {
        public static final int activity_result_creativity=0x7f030042;
        public static final int creativity_score_complexity=0x7f030061;
        public static final int creativity_score_curiosity=0x7f030062;
        public static final int creativity_score_imagination=0x7f030063;
        public static final int creativity_score_risk=0x7f030064;
        public static final int creativity_score_total=0x7f030065;
        public static final int crt__instr_page=0x7f030066;
        public static final int crt__question_page=0x7f030067;
        public static final int crt__start_page=0x7f030068;
        public static final int dummy=0x7f03006f;
        public static final int tests__ab_count_text_view=0x7f030117;
        public static final int tests__pager_activity=0x7f030118;
    }
    public static final class string {
        public static final int again=0x7f08008c;
        public static final int app_name=0x7f08008f;
        public static final int cancel=0x7f0800a6;
        public static final int cr_score1=0x7f0800c9;
        public static final int cr_score2=0x7f0800ca;
        public static final int cr_score3=0x7f0800cb;
        public static final int cr_score4=0x7f0800cc;
        public static final int cr_score5=0x7f0800cd;
        public static final int crt_ab_title_main=0x7f0800d1;
        public static final int crt_button_1=0x7f0800d2;
        public static final int crt_button_2=0x7f0800d3;
        public static final int crt_button_3=0x7f0800d4;
        public static final int crt_button_4=0x7f0800d5;
        public static final int crt_description_test=0x7f0800d6;
        public static final int crt_instr_test=0x7f0800d7;
        public static final int crt_last_result=0x7f0800d8;
        public static final int crt_scores=0x7f0800d9;
        public static final int crt_share_result=0x7f0800da;
        public static final int crt_start_test=0x7f0800db;
        public static final int crt_start_test2=0x7f0800dc;
        public static final int crt_title_test=0x7f0800dd;
        public static final int crt_you_result=0x7f0800de;
        public static final int field_must_be_filled=0x7f0801ec;
        public static final int fill_form=0x7f0801ee;
        public static final int form_title=0x7f0801f5;
        public static final int invalid_email=0x7f08028e;
        public static final int invalid_phone=0x7f08028f;
        public static final int send=0x7f0803a2;
        public static final int tests__last_result=0x7f0803ff;
        public static final int tests__start_test=0x7f080400;
        public static final int thank_you=0x7f080407;
        public static final int winer_email=0x7f080418;
        public static final int winner_body_text=0x7f080419;
        public static final int winner_name=0x7f08041a;
        public static final int winner_phone=0x7f08041b;
        public static final int winner_prof=0x7f08041c;
        public static final int winner_send=0x7f08041d;
        public static final int winner_study=0x7f08041e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0c0000;
        public static final int AppTheme=0x7f0c0042;
        public static final int CreativityResultTitle=0x7f0c0046;
        public static final int CreativityScore=0x7f0c0047;
        public static final int CreativityScoreSfx=0x7f0c0048;
        public static final int CreativityScoreText=0x7f0c0049;
        public static final int ThemeTestsDefaultDark=0x7f0c007d;
        public static final int ThemeTestsDefaultLight=0x7f0c007e;
        public static final int crt__styleButton=0x7f0c0095;
        public static final int crt__styleScoreDigit=0x7f0c0096;
        public static final int crt__styleSmallButton=0x7f0c0097;
        public static final int tests__buttonLearnMore=0x7f0c00b7;
        public static final int tests__buttonStyle=0x7f0c00b8;
        public static final int tests__textQuestionStyle=0x7f0c00b9;
        public static final int tests__textStyle=0x7f0c00ba;
        public static final int tests__titleStyle=0x7f0c00bb;
    }
    public static final class styleable {
        public static final int[] CreativTextView = {
            0x7f010010
        };
        public static final int CreativTextView_colorRoundRect = 0;
        public static final int[] SharedTestAttrs = {
            0x7f010067,
            0x7f010068
        };
        public static final int SharedTestAttrs_tests__cornes_radius = 1;
        public static final int SharedTestAttrs_tests__whiteBackgroundScreen = 0;
    }
}
