/*
 * Maps screen type strings to fragments, display titles and badge colors. getGridFragment picks a
 * fragment class by type, then stores the type and a title from getLinkedObject in the fragment's
 * arguments. getLinkedObject and getLinkedTypes each build a static lookup map on their first
 * non-null call, from a table of pairs. Each pair is entered in both directions, so one map
 * answers both title-to-type and type-to-title lookups.
 */
package ru.oblerel.app.data;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;

import ru.renteno.app.mobileshop.internal.ShopFrontProductsFragment;
import ru.oblerel.app.PersonalAccount.fragments.BonusMainFragment;
import ru.oblerel.app.PersonalAccount.fragments.PromotionFragment;
import ru.oblerel.app.PersonalAccount.fragments.SubscriptionFragment;
import ru.oblerel.app.PersonalAccount.fragments.UserProfileFragment;
import ru.oblerel.app.R;
import ru.oblerel.app.fragments.FavoriteTabHostFragment;
import ru.oblerel.app.fragments.HistoryFragment;
import ru.oblerel.app.fragments.SearchFragment;
import ru.oblerel.app.gcm.GcmMessagesFragment;
import ru.oblerel.app.posts.PostFragment;
import ru.oblerel.app.utils.MyLog;

public class Fragments {
	
	/**
	 * Bundle keys under which getGridFragment stores the type and the title of the fragment it
	 * builds.
	 */
	public final static String FRAGMENT_TYPE = "fragment_type";
	public final static String FRAGMENT_TITLE = "fragment_title";
	public final static String FRAGMENT_LOAD_FROM_CACHE = "fragment_load_from_cache";
	
	
	/**
	 * Type strings. The switches in getGridFragment and getBageColorByType match on these exact
	 * values, so changing a value changes which case is taken.
	 */
	public final static String TYPE_SHOP 				 = "IN_APP_shop";
	public final static String TYPE_SHOP_SEARCH_GOODS	 = "shop_search_goods";
	public final static String TYPE_MENU_MESSAGE		 = "menu_message";
	public final static String TYPE_USER_LK 			 = "IN_APP_user_lk";
	public final static String TYPE_ALL_NEWS 			 = "news";
	public final static String TYPE_LK_HISTORY			 = "lk_history";
	public final static String TYPE_ONE_MESSAGE			 = "one_gcm_message";
	public final static String TYPE_LK_LOGIN			 = "lk_login";
	public final static String TYPE_LK_FAVORITE			 = "lk_favorite";
	public final static String TYPE_LK_EMAIL_FEED		 = "lk_email_feed";
	public final static String TYPE_SHOP_LICENSE 		 = "shop_license";
	public final static String TYPE_SHOP_DELIVERY		 = "shop_delivery";
	public final static String TYPE_LK_PROFILE			 = "lk_profile";
	public final static String TYPE_LK_PROMOTION		 = "lk_promotion";
	public final static String TYPE_LK_BONUS			 = "lk_bonus";
	public final static String TYPE_INNOVATIONS_IN_WORLD = "news_world";	
	public final static String TYPE_INNOVATIONS_IN_RUSSIA   = "news_regions";
	
	/**
	 * News category types. getBageColorByType gives each of these its own color except news_event,
	 * which falls to the default.
	 */
	public final static String TYPE_NEWS_TECHNOLOGY 	 = "news_technology";
	public final static String TYPE_NEWS_IT 			 = "news_it";
	public final static String TYPE_NEWS_MEDICAL 		 = "news_medical";
	public final static String TYPE_NEWS_GADGET 		 = "news_gadgets";
	public final static String TYPE_NEWS_ROBOTICS 		 = "news_robotics";
	public final static String TYPE_NEWS_TRANSPORT 		 = "news_transport";
	public final static String TYPE_NEWS_SPACE 		 	 = "news_space";
	public final static String TYPE_NEWS_FUTURE 		 = "news_future";
	public final static String TYPE_NEWS_ENERGETICS 	 = "news_energetics";
	public final static String TYPE_NEWS_DO_IT_YOURSELF  = "news_diy";
	public final static String TYPE_NEWS_EVENTS 		 = "news_event";
	public final static String TYPE_NEWS_AGENCY 		 = "news_agency";
	
	public final static String TYPE_TABLET_WITH_BAGE	 = "tablet_with_bage";	
	
	public final static String TYPE_SEARCH 				 = "IN_APP_searsh";

	/**
	 * Null until the first non-null call to getLinkedObject fills it from map_linked.
	 */
	private static HashMap<String,String> sMapLinked;
	
	/**
	 * Pairs of display title and type. Both columns become keys of one map, so a title equal to
	 * some type would overwrite that entry.
	 */
	private final static String[][] map_linked = {
		{"Новости",TYPE_ALL_NEWS},
		{"Мои заказы",TYPE_LK_HISTORY},
		{"Войти",TYPE_LK_LOGIN},
		{"Избранное",TYPE_LK_FAVORITE},
		{"Подписки",TYPE_LK_EMAIL_FEED},
		{"Профиль пользователя",TYPE_LK_PROFILE},
		{"Купоны",TYPE_LK_PROMOTION},
		{"Бонусные баллы",TYPE_LK_BONUS},
		{"Поиск",TYPE_SEARCH},
		{"Сообщение",TYPE_ONE_MESSAGE},
		{"Магазин Инноваций",TYPE_SHOP},
		{"Доставка и оплата",TYPE_SHOP_DELIVERY},
		{"Соглашение",TYPE_SHOP_LICENSE},
		{"Сообщения",TYPE_MENU_MESSAGE},
		{"Личный кабинет",TYPE_USER_LK},
		{"Поиск товаров",TYPE_SHOP_SEARCH_GOODS}
	};
	
	/**
	 * Null until the first non-null call to getLinkedTypes fills it from map_linked_types.
	 */
	private static HashMap<String,String> sMapLinkedTypes;
	
	/**
	 * Each pair maps a type to itself. getLinkedTypes therefore returns its argument for any of
	 * these news types and null for anything else.
	 */
	private final static String[][] map_linked_types = {
		{TYPE_ALL_NEWS,					TYPE_ALL_NEWS},
		{TYPE_INNOVATIONS_IN_RUSSIA,	TYPE_INNOVATIONS_IN_RUSSIA},
		{TYPE_INNOVATIONS_IN_WORLD,		TYPE_INNOVATIONS_IN_WORLD},
		{TYPE_NEWS_TECHNOLOGY,			TYPE_NEWS_TECHNOLOGY},
		{TYPE_NEWS_IT,					TYPE_NEWS_IT},
		{TYPE_NEWS_MEDICAL,				TYPE_NEWS_MEDICAL},
		{TYPE_NEWS_GADGET,				TYPE_NEWS_GADGET},
		{TYPE_NEWS_ROBOTICS,			TYPE_NEWS_ROBOTICS},
		{TYPE_NEWS_TRANSPORT,			TYPE_NEWS_TRANSPORT},
		{TYPE_NEWS_SPACE,				TYPE_NEWS_SPACE},
		{TYPE_NEWS_FUTURE,				TYPE_NEWS_FUTURE},
		{TYPE_NEWS_ENERGETICS,			TYPE_NEWS_ENERGETICS},
		{TYPE_NEWS_DO_IT_YOURSELF,		TYPE_NEWS_DO_IT_YOURSELF},
		{TYPE_NEWS_EVENTS,				TYPE_NEWS_EVENTS},
		{TYPE_NEWS_AGENCY,				TYPE_NEWS_AGENCY},
	};
	

	/**
	 * Types without a case, including every news category type, get the default PostFragment. A
	 * null type throws NullPointerException at the string switch.
	 */
	public static Fragment getGridFragment(String type){
		Bundle args = new Bundle();
		Fragment fragment;
		switch (type) {
			case TYPE_SHOP:
				fragment =  new ShopFrontProductsFragment();
				break;
				
			case TYPE_ALL_NEWS:
				fragment =  new PostFragment();
			    break;
				
			case TYPE_LK_FAVORITE:
				fragment =  new FavoriteTabHostFragment();
				break;
				
			case TYPE_MENU_MESSAGE:
				fragment =  new GcmMessagesFragment();
				break;
				
			case TYPE_LK_EMAIL_FEED:
				fragment =  new SubscriptionFragment();
				break;
				
			case TYPE_SEARCH:
				fragment =  new SearchFragment();
				break;
			
			case TYPE_LK_PROFILE:
				fragment =  new UserProfileFragment();
			    break;
			    
			case TYPE_LK_BONUS:
				fragment =  new BonusMainFragment();
			    break;
			             
			case TYPE_LK_PROMOTION:
				fragment =  new PromotionFragment();
			    break;
			    
			case TYPE_LK_HISTORY:
				fragment =  new HistoryFragment();
			    break;
				
			default:
				fragment = new PostFragment();
				break;
		}
		args.putString(FRAGMENT_TYPE, type);
		// The title comes from getLinkedObject. For a type absent from map_linked, such as
		// news_it, this is the title paired with TYPE_ALL_NEWS, not null.
		args.putString(FRAGMENT_TITLE, Fragments.getLinkedObject(type));
		fragment.setArguments(args);
		return fragment;
	}

	
	/**
	 * Works both ways: a type returns its paired title, and a title returns its type. For example,
	 * TYPE_LK_BONUS yields its title, and that title yields "lk_bonus". Unknown input returns the
	 * title paired with TYPE_ALL_NEWS; only null input returns null.
	 */
	public static String getLinkedObject(String type_or_title){
		MyLog.L.d("PostActivity", "getLinkedObject " + type_or_title);
		String result = null;
		if (type_or_title==null)
			result = null;
		else {		
			// The map is built once, on the first non-null call, and reused afterwards.
			if (sMapLinked==null){
				sMapLinked = new HashMap<String, String>();
				for (String[] pair: map_linked){
					sMapLinked.put(pair[0],pair[1]);
					// The reverse entry lets a type be looked up by its title.
					sMapLinked.put(pair[1],pair[0]);
				}
			}
			result = sMapLinked.get(type_or_title);
			if (result != null) return sMapLinked.get(type_or_title);
			else return "Новости";
		}
		return result;
	}
	
	/**
	 * Same two-way lookup as getLinkedObject, but unknown input returns null instead of a fallback
	 * title.
	 */
	public static String getLinkedTypes(String type_or_title){
		String result = null;
		if (type_or_title==null)
			result = null;
		else {
			if (sMapLinkedTypes==null){
				sMapLinkedTypes = new HashMap<String, String>();
				for (String[] pair: map_linked_types){
					sMapLinkedTypes.put(pair[0],pair[1]);
					sMapLinkedTypes.put(pair[1],pair[0]);
				}
			}
			result = sMapLinkedTypes.get(type_or_title);
		}
		return result;
	}
	
	/**
	 * Returns a color resource id. Types without a case, such as news_event, news_regions and
	 * news_world, get R.color.news_world. A null type throws at the switch.
	 */
	public static int getBageColorByType(String type) {
		switch (type) {			
			case TYPE_NEWS_AGENCY :
				return R.color.news_agency;			
			case TYPE_NEWS_TECHNOLOGY :
				return R.color.news_technology;
			case TYPE_NEWS_IT :
				return R.color.news_it;
			case TYPE_NEWS_MEDICAL :
				return R.color.news_medical;
			case TYPE_NEWS_GADGET :
				return R.color.news_gadgets;
			case TYPE_NEWS_ROBOTICS :
				return R.color.news_robotics;
			case TYPE_NEWS_TRANSPORT :
				return R.color.news_transport;
			case TYPE_NEWS_SPACE :
				return R.color.news_space;
			case TYPE_NEWS_FUTURE :
				return R.color.news_future;
			case TYPE_NEWS_ENERGETICS :
				return R.color.news_energetics;
			case TYPE_NEWS_DO_IT_YOURSELF :
				return R.color.news_diy;			
			default:
				return R.color.news_world;
		}
	}
}
