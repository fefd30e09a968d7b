package ru.oblerel.calendarofevents;

public final class R {

	public static final class xml {
		public static final int pref_data_sync = 0x7f060001;
		public static final int pref_general = 0x7f060002;
		public static final int pref_headers = 0x7f060003;
		public static final int pref_notification = 0x7f060004;
	}

	public static final class styleable {
		public static final int[] CalOfEvents = new int[] {
			R.attr.calOfEventsStyle,
			R.attr.coeListSelector,
			R.attr.coeCornerRadius,
			R.attr.coeWindowBackground,
			R.attr.coeActivityHorizontalMargin,
			R.attr.coeActivityVerticalMargin
		};
		public static final int CalOfEvents_calOfEventsStyle = 0;
		public static final int CalOfEvents_coeListSelector = 1;
		public static final int CalOfEvents_coeCornerRadius = 2;
		public static final int CalOfEvents_coeWindowBackground = 3;
		public static final int CalOfEvents_coeActivityHorizontalMargin = 4;
		public static final int CalOfEvents_coeActivityVerticalMargin = 5;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0c0000;
		public static final int CalOfEvents = 0x7f0c0045;
		public static final int DayTextView = 0x7f0c004a;
		public static final int DayTextView_Sunday = 0x7f0c004b;
		public static final int Theme_CalOfEventsDefaults = 0x7f0c0074;
		public static final int coe__NameDayStyle = 0x7f0c008d;
		public static final int coe__NameDayStyle2 = 0x7f0c008e;
	}

	public static final class string {
		public static final int app_name = 0x7f08008f;
		public static final int coe__autor = 0x7f0800a9;
		public static final int coe__autor_desc = 0x7f0800aa;
		public static final int coe__autor_desc_full = 0x7f0800ab;
		public static final int coe__autor_name = 0x7f0800ac;
		public static final int coe__calendar = 0x7f0800ad;
		public static final int coe__china_datd = 0x7f0800ae;
		public static final int coe__china_desc = 0x7f0800af;
		public static final int coe__greg_datd = 0x7f0800b0;
		public static final int coe__greg_desc = 0x7f0800b1;
		public static final int coe__habr_datd = 0x7f0800b2;
		public static final int coe__habr_desc = 0x7f0800b3;
		public static final int coe__indian_datd = 0x7f0800b4;
		public static final int coe__indian_desc = 0x7f0800b5;
		public static final int coe__islam_datd = 0x7f0800b6;
		public static final int coe__islam_desc = 0x7f0800b7;
		public static final int coe__type_china = 0x7f0800b8;
		public static final int coe__type_greg = 0x7f0800b9;
		public static final int coe__type_habr = 0x7f0800ba;
		public static final int coe__type_indian = 0x7f0800bb;
		public static final int coe__type_innovation = 0x7f0800bc;
		public static final int coe__type_islam = 0x7f0800bd;
		public static final int coe_renteno_author = 0x7f0800be;
		public static final int dummy = 0x7f080162;
		public static final int no_conectivity = 0x7f08034f;
		public static final int pref_default_display_name = 0x7f08035b;
		public static final int pref_description_social_recommendations = 0x7f08035c;
		public static final int pref_header_data_sync = 0x7f08035d;
		public static final int pref_header_general = 0x7f08035e;
		public static final int pref_header_notifications = 0x7f08035f;
		public static final int pref_ringtone_silent = 0x7f080360;
		public static final int pref_title_add_friends_to_messages = 0x7f080361;
		public static final int pref_title_display_name = 0x7f080362;
		public static final int pref_title_new_message_notifications = 0x7f080363;
		public static final int pref_title_notifications_frequency = 0x7f080364;
		public static final int pref_title_ringtone = 0x7f080365;
		public static final int pref_title_social_recommendations = 0x7f080366;
		public static final int pref_title_sync_frequency = 0x7f080367;
		public static final int pref_title_system_sync_settings = 0x7f080368;
		public static final int pref_title_vibrate = 0x7f080369;
		public static final int share = 0x7f0803a7;
		public static final int title_activity_settings = 0x7f080412;
	}

	public static final class menu {
		public static final int calendar = 0x7f100000;
	}

	public static final class layout {
		public static final int activity_event = 0x7f03003a;
		public static final int coe__activity_event_with_date = 0x7f030056;
		public static final int coe__activity_main = 0x7f030057;
		public static final int coe__date_for_event = 0x7f030058;
		public static final int coe__dialog_calendar = 0x7f030059;
		public static final int coe__event_item_text_view = 0x7f03005a;
		public static final int coe__item_events = 0x7f03005b;
		public static final int coe__pager_page = 0x7f03005c;
		public static final int fragment_calendar = 0x7f03007e;
		public static final int tab = 0x7f030116;
		public static final int week_for_calendar = 0x7f03011f;
	}

	public static final class id {
		public static final int LinearLayout1 = 0x7f0f00e1;
		public static final int ScrollView1 = 0x7f0f013a;
		public static final int cal_img_ff = 0x7f0f0134;
		public static final int cal_img_rew = 0x7f0f0132;
		public static final int cal_layout = 0x7f0f0170;
		public static final int cal_pager = 0x7f0f0135;
		public static final int cal_textViewData = 0x7f0f0133;
		public static final int cal_week_day1 = 0x7f0f02e0;
		public static final int cal_week_day2 = 0x7f0f02e1;
		public static final int cal_week_day3 = 0x7f0f02e2;
		public static final int cal_week_day4 = 0x7f0f02e3;
		public static final int cal_week_day5 = 0x7f0f02e4;
		public static final int cal_week_day6 = 0x7f0f02e5;
		public static final int cal_week_day7 = 0x7f0f02e6;
		public static final int coe__eventLinearLayout = 0x7f0f0139;
		public static final int coe__imageView1 = 0x7f0f0136;
		public static final int coe__item1 = 0x7f0f013b;
		public static final int coe__item2 = 0x7f0f013c;
		public static final int coe__item3 = 0x7f0f013d;
		public static final int coe__item4 = 0x7f0f013e;
		public static final int coe__item5 = 0x7f0f013f;
		public static final int coe__item6 = 0x7f0f0140;
		public static final int coe__rootLayout = 0x7f0f00e8;
		public static final int coe__tabView_data = 0x7f0f02be;
		public static final int coe__tabView_day_of_weak = 0x7f0f02bf;
		public static final int coe__textView1 = 0x7f0f0137;
		public static final int coe__textView2 = 0x7f0f0138;
		public static final int date_textView1 = 0x7f0f012b;
		public static final int date_textView2 = 0x7f0f012c;
		public static final int date_textView3 = 0x7f0f012d;
		public static final int date_textView4 = 0x7f0f012f;
		public static final int date_textView5 = 0x7f0f0130;
		public static final int headler = 0x7f0f0131;
		public static final int imageButton1 = 0x7f0f012e;
		public static final int imageView1 = 0x7f0f00c1;
		public static final int image_layout = 0x7f0f0096;
		public static final int indicator = 0x7f0f012a;
		public static final int linearLayout1 = 0x7f0f0055;
		public static final int menu_autor = 0x7f0f02ea;
		public static final int menu_calendar = 0x7f0f02eb;
		public static final int pager = 0x7f0f00e9;
		public static final int share = 0x7f0f02e9;
		public static final int textView2 = 0x7f0f00e3;
		public static final int webView1 = 0x7f0f00cc;
	}

	public static final class drawable {
		public static final int coe__chinese = 0x7f0200b7;
		public static final int coe__dialog_calendar_footer = 0x7f0200b8;
		public static final int coe__dialog_calendar_header = 0x7f0200b9;
		public static final int coe__evreiskiy = 0x7f0200ba;
		public static final int coe__gregorian = 0x7f0200bb;
		public static final int coe__ic_info = 0x7f0200bc;
		public static final int coe__indian = 0x7f0200bd;
		public static final int coe__innovation = 0x7f0200be;
		public static final int coe__islam = 0x7f0200bf;
		public static final int coe__selectable_tab_background = 0x7f0200c0;
		public static final int days_sanday_text_in_cal = 0x7f020106;
		public static final int days_text_in_cal = 0x7f020107;
		public static final int divider = 0x7f020111;
		public static final int fon = 0x7f02015a;
		public static final int ic_action_cal = 0x7f020193;
		public static final int ic_left = 0x7f0201a8;
		public static final int ic_left_menu_cal = 0x7f0201a9;
		public static final int ic_right = 0x7f0201b5;
		public static final int round_white_background = 0x7f020274;
		public static final int round_white_background_with_padding = 0x7f020275;
		public static final int select_days_in_cal = 0x7f02027f;
		public static final int select_ic_in_ab = 0x7f020280;
		public static final int selectable_holo_background = 0x7f020286;
		public static final int share_ico = 0x7f02029e;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f090006;
		public static final int activity_vertical_margin = 0x7f090029;
		public static final int coe__text_size_disabled = 0x7f090032;
		public static final int coe__text_size_enabled = 0x7f090033;
		public static final int padding_app_global = 0x7f090062;
		public static final int padding_bottom = 0x7f090063;
		public static final int padding_calendar = 0x7f090064;
		public static final int round_radius = 0x7f090014;
		public static final int top_calendar = 0x7f090009;
	}

	public static final class color {
		public static final int black_fon = 0x7f0e0008;
		public static final int data_tab_disable = 0x7f0e0040;
		public static final int disable_in_cal = 0x7f0e0041;
		public static final int fon_color_end = 0x7f0e0043;
		public static final int fon_color_start = 0x7f0e0044;
		public static final int item_fact1 = 0x7f0e0046;
		public static final int item_fact2 = 0x7f0e0047;
	}

	public static final class attr {
		public static final int calOfEventsStyle = 0x7f010009;
		public static final int coeListSelector = 0x7f01000a;
		public static final int coeCornerRadius = 0x7f01000b;
		public static final int coeWindowBackground = 0x7f01000c;
		public static final int coeActivityHorizontalMargin = 0x7f01000d;
		public static final int coeActivityVerticalMargin = 0x7f01000e;
	}

	public static final class array {
		public static final int notifications_frequency_titles = 0x7f0d0009;
		public static final int pref_example_list_titles = 0x7f0d000b;
		public static final int pref_example_list_values = 0x7f0d000c;
		public static final int pref_notifications_frequency_values = 0x7f0d000d;
		public static final int pref_sync_frequency_titles = 0x7f0d000e;
		public static final int pref_sync_frequency_values = 0x7f0d000f;
	}

	public static final class anim {
		public static final int coe__alfa_anim_hide = 0x7f040006;
		public static final int coe__alfa_anim_show = 0x7f040007;
	}
}
