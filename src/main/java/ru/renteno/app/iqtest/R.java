package ru.renteno.app.iqtest;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        public static final int tests__cornes_radius=0x7f010068;
        public static final int tests__whiteBackgroundScreen=0x7f010067;
    }
    public static final class dimen {
        public static final int button_min_width=0x7f090031;
        public static final int iqtest__activity_horizontal_margin=0x7f090007;
        public static final int iqtest__activity_vertical_margin=0x7f090057;
        public static final int padding_app_global=0x7f090062;
        public static final int round_radius=0x7f090014;
    }
    public static final class drawable {
        public static final int a_1=0x7f020000;
        public static final int a_10=0x7f020001;
        public static final int a_13=0x7f020002;
        public static final int a_16=0x7f020003;
        public static final int a_17=0x7f020004;
        public static final int a_18=0x7f020005;
        public static final int a_26=0x7f020006;
        public static final int a_27=0x7f020007;
        public static final int a_28=0x7f020008;
        public static final int a_29=0x7f020009;
        public static final int a_35=0x7f02000a;
        public static final int a_38=0x7f02000b;
        public static final int a_39=0x7f02000c;
        public static final int a_4=0x7f02000d;
        public static final int a_40=0x7f02000e;
        public static final int a_9=0x7f02000f;
        public static final int b_1=0x7f020082;
        public static final int b_10=0x7f020083;
        public static final int b_17=0x7f020084;
        public static final int b_18=0x7f020085;
        public static final int b_27=0x7f020086;
        public static final int b_28=0x7f020087;
        public static final int b_29=0x7f020088;
        public static final int b_38=0x7f020089;
        public static final int b_39=0x7f02008a;
        public static final int b_40=0x7f02008b;
        public static final int b_9=0x7f02008c;
        public static final int ic_launcher=0x7f0201a7;
        public static final int iqtest__edit_text_backgroung=0x7f0201d0;
        public static final int iqtest__left=0x7f0201d1;
        public static final int iqtest__radio_button=0x7f0201d2;
        public static final int iqtest__right=0x7f0201d3;
        public static final int iqtest__round_blue_background=0x7f0201d4;
        public static final int iqtest__round_gray_background=0x7f0201d5;
        public static final int iqtest__select_radio_button=0x7f0201d6;
        public static final int iqtest__selectable_1=0x7f0201d7;
        public static final int iqtest__selectable_2=0x7f0201d8;
        public static final int iqtest__selectable_3=0x7f0201d9;
        public static final int iqtest__timer=0x7f0201da;
        public static final int iqtest__view_result=0x7f0201db;
        public static final int iqtest__view_result_bottom=0x7f0201dc;
        public static final int general2_1=0x7f02015b;
        public static final int general2_10=0x7f02015c;
        public static final int general2_1b=0x7f020162;
        public static final int general2_3=0x7f020167;
        public static final int general2_4=0x7f020172;
        public static final int general2_4b=0x7f020173;
        public static final int general2_11=0x7f02015d;
        public static final int general2_11b=0x7f02015e;
        public static final int general2_14=0x7f02015f;
        public static final int general2_14b=0x7f020160;
        public static final int general2_17=0x7f020161;
        public static final int general2_24=0x7f020163;
        public static final int general2_24b=0x7f020164;
        public static final int general2_27=0x7f020165;
        public static final int general2_27b=0x7f020166;
        public static final int general2_30=0x7f020168;
        public static final int general2_30b=0x7f020169;
        public static final int general2_31=0x7f02016a;
        public static final int general2_31b=0x7f02016b;
        public static final int general2_32=0x7f02016c;
        public static final int general2_35=0x7f02016d;
        public static final int general2_37=0x7f02016e;
        public static final int general2_37b=0x7f02016f;
        public static final int general2_39=0x7f020170;
        public static final int general2_39b=0x7f020171;
        public static final int general3_1=0x7f020174;
        public static final int general3_9=0x7f02018c;
        public static final int general3_10=0x7f020175;
        public static final int general3_10b=0x7f020176;
        public static final int general3_1b=0x7f02017c;
        public static final int general3_4=0x7f020189;
        public static final int general3_11=0x7f020177;
        public static final int general3_11b=0x7f020178;
        public static final int general3_15=0x7f020179;
        public static final int general3_19=0x7f02017a;
        public static final int general3_19b=0x7f02017b;
        public static final int general3_21=0x7f02017d;
        public static final int general3_21b=0x7f02017e;
        public static final int general3_23=0x7f02017f;
        public static final int general3_23b=0x7f020180;
        public static final int general3_26=0x7f020181;
        public static final int general3_26b=0x7f020182;
        public static final int general3_29=0x7f020183;
        public static final int general3_29b=0x7f020184;
        public static final int general3_30=0x7f020185;
        public static final int general3_35=0x7f020186;
        public static final int general3_36=0x7f020187;
        public static final int general3_36b=0x7f020188;
        public static final int general3_40=0x7f02018a;
        public static final int general3_40b=0x7f02018b;
        public static final int photo_00=0x7f02022e;
        public static final int photo_01=0x7f02022f;
        public static final int photo_02=0x7f020230;
        public static final int photo_03=0x7f020231;
        public static final int photo_04=0x7f020232;
        public static final int photo_05=0x7f020233;
        public static final int photo_06=0x7f020234;
        public static final int photo_07=0x7f020235;
        public static final int photo_08=0x7f020236;
        public static final int photo_09=0x7f020237;
        public static final int round_white_background=0x7f020274;
        public static final int round_white_background_with_padding=0x7f020275;
        public static final int selectable_holo_background=0x7f020286;
        public static final int start_iq=0x7f0202c2;
        public static final int test_selectable_learn_more=0x7f0202ce;
        public static final int tests__selectable_2=0x7f0202cf;
        public static final int tests__selectable_kit_kat_background=0x7f0202d0;
        public static final int tests__white_stroke_selectable=0x7f0202d1;
    }
    public static final class id {
        public static final int linearLayout1=0x7f0f0055;
        public static final int imageView1=0x7f0f00c1;
        public static final int pager=0x7f0f00e9;
        public static final int prev_button=0x7f0f0186;
        public static final int next_button=0x7f0f0187;
        public static final int iqtest__listView1=0x7f0f0188;
        public static final int iqtest__button1=0x7f0f0189;
        public static final int space1=0x7f0f0154;
        public static final int iqtest__resName=0x7f0f018b;
        public static final int iqtest__resSity=0x7f0f018c;
        public static final int iqtest__resIqScore=0x7f0f018d;
        public static final int iqtest__resPhoto=0x7f0f018a;
        public static final int iqtest__textView1=0x7f0f018e;
        public static final int iqtest__imageView1=0x7f0f018f;
        public static final int iqtest__imageView2=0x7f0f0190;
        public static final int iqtest__radioGroup1=0x7f0f0191;
        public static final int iqtest__radio1=0x7f0f0192;
        public static final int iqtest__radio2=0x7f0f0193;
        public static final int iqtest__radio3=0x7f0f0194;
        public static final int iqtest__radio4=0x7f0f0195;
        public static final int iqtest__radio5=0x7f0f0196;
        public static final int iqtest__radio6=0x7f0f0197;
        public static final int iqtest__textView2=0x7f0f0198;
        public static final int space2=0x7f0f0199;
        public static final int iqtest__view_result_imageView1=0x7f0f019b;
        public static final int iqtest__view_result_imageView2=0x7f0f019c;
        public static final int iqtest__editText1=0x7f0f019a;
        public static final int iqtest__view_result_view1=0x7f0f019d;
        public static final int iqtest__resultView1=0x7f0f019e;
        public static final int namber_qwestion=0x7f0f0113;
        public static final int fillFormText=0x7f0f0101;
        public static final int resultButton=0x7f0f0122;
    }
    public static final class layout {
        public static final int iqtest__activity_main=0x7f030090;
        public static final int iqtest__activity_other_results=0x7f030091;
        public static final int iqtest__activity_start=0x7f030092;
        public static final int iqtest__item_other_results=0x7f030093;
        public static final int iqtest__radio6_fragment=0x7f030094;
        public static final int iqtest__text_fragment=0x7f030095;
        public static final int iqtest__text_with_image_fragment=0x7f030096;
        public static final int iqtest__view_result=0x7f030097;
        public static final int iqtest_activity_result_winer=0x7f030098;
        public static final int tests__ab_count_text_view=0x7f030117;
        public static final int tests__pager_activity=0x7f030118;
    }
    public static final class string {
        public static final int again=0x7f08008c;
        public static final int cancel=0x7f0800a6;
        public static final int enter_answer=0x7f08019f;
        public static final int field_must_be_filled=0x7f0801ec;
        public static final int fill_form=0x7f0801ee;
        public static final int form_title=0x7f0801f5;
        public static final int invalid_email=0x7f08028e;
        public static final int invalid_phone=0x7f08028f;
        public static final int iqtest__app_name=0x7f080291;
        public static final int iqtest__instr_test=0x7f080292;
        public static final int iqtest__other_results=0x7f080293;
        public static final int iqtest__results=0x7f080294;
        public static final int iqtest__share_result=0x7f080295;
        public static final int iqtest__short_descr=0x7f080296;
        public static final int iqtest__start_test=0x7f080297;
        public static final int iqtest__you_result=0x7f080298;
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
        public static final int ThemeTestsDefaultDark=0x7f0c007d;
        public static final int ThemeTestsDefaultLight=0x7f0c007e;
        public static final int iqtest__styleEditText=0x7f0c009c;
        public static final int iqtest__styleRadioButton=0x7f0c009d;
        public static final int iqtest__styleRootLayout=0x7f0c009e;
        public static final int tests__buttonLearnMore=0x7f0c00b7;
        public static final int tests__buttonStyle=0x7f0c00b8;
        public static final int tests__textQuestionStyle=0x7f0c00b9;
        public static final int tests__textStyle=0x7f0c00ba;
        public static final int tests__titleStyle=0x7f0c00bb;
    }
    public static final class styleable {
        public static final int[] SharedTestAttrs={
            0x7f010067, 0x7f010068
        };
        public static final int SharedTestAttrs_tests__cornes_radius=1;
        public static final int SharedTestAttrs_tests__whiteBackgroundScreen=0;
    }
}
