/*
 * Supplies the shop-front list: one row per category of FrontProducts. Each row holds a
 * non-swipeable pager of that category's goods, a banner pager shown only when banners exist for
 * that row position, and title and "all goods" links. These links open MainActivity with the
 * category's tid. The screen width in dp is computed once and is used both to size the pager
 * adapters and to decide whether a category needs paging.
 */
package ru.renteno.app.mobileshop.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.objects.Banners;
import ru.renteno.app.mobileshop.objects.Categories;
import ru.renteno.app.mobileshop.objects.FrontProducts;
import ru.oblerel.app.ui.ViewPagerNoSwipe;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.UIUtils;

public class ShopFrontListAdapter extends BaseAdapter{
	/**
	 * Шириан одного элемента проудкта
	 */
	private static int ELEMENT_WIDTH = 100;
	static MyLog l = new MyLog("ShopFrontListAdapter");
	private Context mContext;
	private FrontProducts frontProducts;
	private final HashMap<Integer, Integer> state;
	/**
	 * Lazily computed by mayProductsOnScreen; 0 means not computed yet.
	 */
	private int productsCountOnScreen;
	/**
	 * Fixed at construction, so categories added to frontProducts later are not counted by
	 * getCount.
	 */
	private final int listCount;
	/**
	 * Keyed by list row position, not by category tid.
	 */
	private HashMap<Integer, List<Banners>> mBannersListMap;
	private HashMap<Integer,GoodsPagerAdapter> goodsPagerAdapterList;
	/**
	 * For example, 1080 px wide at density 3.0 gives 360 dp.
	 */
	private final float dpWidth;
	
	static class ViewHolder {
        ViewPagerNoSwipe pager;
        ViewPagerNoSwipe bPager;
        TextView rubricName;
        LinearLayout allGoods;
        LinearLayout allGoodsTitle;
        View divideView;
        GoodsPagerAdapter goodsPagerAdapter;
        BannerPagerAdapter bannerPagerAdapter;
    }
	
	/**
	 * One shared field, reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder holder = null;
	
	public ShopFrontListAdapter(final Context context,final FrontProducts frontProducts,final HashMap<Integer, List<Banners>> bannersList) {
		mContext = context;
		// A static value overwritten from resources by each construction, so it applies to every
		// instance.
		ELEMENT_WIDTH = context.getResources().getInteger(R.integer.goods_element_width);
		this.frontProducts = frontProducts;
		state = new HashMap<>();
		mBannersListMap = bannersList;
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		dpWidth = displayMetrics.widthPixels / displayMetrics.density;
		goodsPagerAdapterList = new HashMap<>();
		listCount = frontProducts.categories.size();
	}
	
	private Context getContext() {
	  return mContext;
	}
	
	@Override
	public int getViewTypeCount() {
	  // Every position has its own view type, so a recycled view always comes from the same
	  // position. The pager adapter created for that category in getView therefore stays correct.
	  // A ListView needs at least one type, also with no categories.
	  return Math.max(getCount(), 1);
	}
		
	@Override
	public int getItemViewType(final int position) {
	  return position;
	}
	
	@Override
	public int getCount() {
		return listCount;
	}

	@Override
	public Object getItem(final int position) {
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}
	
	
	
	
	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		final Categories category = frontProducts.categories.get(position);
		
		
		// The goods pager adapter is bound to its category only when the row is first inflated,
		// while the banner adapter is given its banner list on every bind below.
		if (view == null) {
			view = ((Activity) getContext()).getLayoutInflater().inflate(ru.oblerel.app.R.layout.category_item, parent, false);
			holder = new ViewHolder();
			holder.pager = (ViewPagerNoSwipe)view.findViewById(ru.oblerel.app.R.id.pager);
			holder.goodsPagerAdapter = new GoodsPagerAdapter(getContext(), category, dpWidth);
			holder.pager.setAdapter(holder.goodsPagerAdapter);
			holder.bannerPagerAdapter = new BannerPagerAdapter(getContext(), dpWidth);
			holder.bPager = (ViewPagerNoSwipe)view.findViewById(ru.oblerel.app.R.id.shop_center_banner);
			holder.bPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int pos) {
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
			holder.rubricName = (TextView)view.findViewById(ru.oblerel.app.R.id.section_title);
			holder.allGoodsTitle = (LinearLayout)view.findViewById(ru.oblerel.app.R.id.title_linearLayout);
			holder.allGoodsTitle.setOnClickListener(allGoodsClickListener);
			holder.allGoods = (LinearLayout)view.findViewById(ru.oblerel.app.R.id.all_goods_in_category);
			holder.allGoods.setOnClickListener(allGoodsClickListener);
			holder.divideView = (View) view.findViewById(ru.oblerel.app.R.id.shop_category_divide);
			view.setTag(holder); 
		}else {
			holder = (ViewHolder)view.getTag();
		}
		
		int tid = category.tid;
		// The tid is stored as the tag of both clickable layouts; goAllProducts reads it back as
		// an Integer.
		holder.allGoods.setTag(tid);
		holder.allGoodsTitle.setTag(tid);
		
		
		// A category without products hides its goods pager; if any row at all has banners, this
		// row's banner pager gets 12 dp top and 16 dp bottom margins.
		if(category.products.size() == 0) {
			holder.pager.setVisibility(View.GONE);
			if(mBannersListMap.size() > 0) {
				final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.bPager.getLayoutParams();
				final int topMargBanner = UIUtils.dp2Px(12, getContext());
				final int bottomMargBanner= UIUtils.dp2Px(16, getContext());
				params.topMargin = topMargBanner;
				params.bottomMargin = bottomMargBanner;
			}
			
		}
		
		// A row with banners shows the banner pager instead of the divider; with fewer than two
		// banners, swiping is turned off. The adapter is set after the banners are given to it.
		if(mBannersListMap.containsKey(position)) {
			holder.bPager.setVisibility(View.VISIBLE);
			holder.divideView.setVisibility(View.GONE);
			holder.bannerPagerAdapter.setBanner(mBannersListMap.get(position));
			if(mBannersListMap.get(position).size() < 2) {
				holder.bPager.setPagingEnabled(false);
			}else {
				holder.bPager.setPagingEnabled(true);
			}
			
			holder.bPager.setAdapter(holder.bannerPagerAdapter);
		}else {
			holder.bPager.setVisibility(View.GONE);
			holder.divideView.setVisibility(View.VISIBLE);
		}
		
		holder.rubricName.setText(category.name);
		// Paging is on only when the products exceed what fits: at 360 dp and a width of 100, 3
		// fit, so 3 products do not page and 4 do.
		if(category.products.size() <= mayProductsOnScreen()) {
			holder.pager.setPagingEnabled(false);
		}else {
			holder.pager.setPagingEnabled(true);
		}
		
		
		return view;
	}
	/**
	 * Integer truncation, e.g. 360 / 100 = 3. A result of 0 (screen narrower than one element) is
	 * recomputed on each call, and any category with products then pages.
	 */
	private int mayProductsOnScreen(){
		if(productsCountOnScreen == 0){
			productsCountOnScreen = (int) (dpWidth/ELEMENT_WIDTH);
		}
		return productsCountOnScreen;
	}
	
	/**
	 * The view's tag must be the Integer set in getView, or the cast fails; the tid goes to
	 * MainActivity as "selected_tid".
	 */
	private void goAllProducts(final View view) {
		Intent intent = new Intent(getContext(), MainActivity.class);
		int tid = (Integer) view.getTag();
		l.d("TID ONCLICK" + tid);
		intent.putExtra("selected_tid", tid );
		getContext().startActivity(intent);
	}
	
	/**
	 * One listener is shared by every row; rows are told apart only by the view tag.
	 */
	private final View.OnClickListener allGoodsClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(final View view) {
			goAllProducts(view);
		}
	};

}
