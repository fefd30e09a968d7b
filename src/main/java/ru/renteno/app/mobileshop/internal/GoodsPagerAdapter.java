/*
 * Pages the products of one category through a ViewPager, each page a tile with image, short name,
 * price and an optional discount badge. Tapping a tile opens GoodsActivity for that product. Page
 * width is a fixed element width divided by the screen width in dp, so several tiles show at once,
 * and replacing the category through setCategories rebuilds every page.
 */
package ru.renteno.app.mobileshop.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.objects.Categories;
import ru.renteno.app.mobileshop.objects.Goods;
import ru.oblerel.app.utils.MyLog;

public class GoodsPagerAdapter extends PagerAdapter {
	/**
	 * Static, so each new adapter overwrites it from the goods_element_width resource for all
	 * instances.
	 */
	private static int ELEMENT_WIDTH = 100;
	LayoutInflater inflater;
	MyLog log = new MyLog("image_scale");
	private Categories categories;
	private float dpWidth;
	private Context context;

	public GoodsPagerAdapter(Context ctx, Categories categories, float dpWidth) {
		context = ctx;
		ELEMENT_WIDTH = context.getResources().getInteger(R.integer.goods_element_width);
		this.categories = categories;
		this.dpWidth = dpWidth;
		// The context must be an Activity; it is cast here for the inflater and again when
		// starting GoodsActivity.
		inflater = ((Activity) context).getLayoutInflater();
	}

	void setCategories(Categories c) {
		this.categories = c;
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public Goods getGoods(int position) {
		return categories.products.get(position);
	}

	@Override
	public int getCount() {
		return categories.products.size();

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflated without attaching and added to the container below; the view itself is returned
		// as the page key, matching the identity check in isViewFromObject.
		final View view = inflater.inflate(ru.oblerel.app.R.layout.shop__view_goods_gallery, container, false);
		ImageView mImageView = (ImageView) view.findViewById(ru.oblerel.app.R.id.shop__view_goods_imageView1);
		TextView mNameTextView = (TextView) view.findViewById(ru.oblerel.app.R.id.shop__view_goods_textView1);
		TextView mPriceTextView = (TextView) view.findViewById(ru.oblerel.app.R.id.shop__view_goods_textView2);
		RelativeLayout percentLayout = (RelativeLayout) view.findViewById(ru.oblerel.app.R.id.discount_percent_layout);
		TextView mPercentTextView = (TextView) view.findViewById(ru.oblerel.app.R.id.discount_percent);
		Goods goods = getGoods(position);
		// A discount badge is shown when the old price is flagged as a category price, or for
		// every product with an old price in category tid 38.
		if (goods.getOldPrice() != null && (goods.getOldPrice().isCategory() || categories.tid == 38)) {
			// Defaults to 1 so that the division below has no zero divisor when no old price
			// exists. With price 80 and old price 100 the badge reads "-20%".
			int oldPrice = 1;
			if (goods.getOldPrice() != null) {
				oldPrice = goods.getOldPrice().getCost();
			}
			int percent = 100 - Math.round((goods.getPrice() * 100f) / oldPrice);
			mPercentTextView.setText("-" + percent + "%");
			percentLayout.setVisibility(View.VISIBLE);
		} else {
			percentLayout.setVisibility(View.GONE);
		}

		String newImageUrl = getGoods(position).getImageUrl();

		mNameTextView.setText(getGoods(position).getShortName());
		mPriceTextView.setText(String.valueOf(getGoods(position).getPrice()));
		// A null or empty image URL loads the placeholder drawable directly, so the tile shows it
		// rather than attempting a download.
		if (newImageUrl != null && !newImageUrl.isEmpty()) {
			Picasso.with(context)
					.load(newImageUrl)
					.placeholder(ru.oblerel.app.R.drawable.loadingpic)
					.error(ru.oblerel.app.R.drawable.loadingpic).fit().centerCrop().into(mImageView);
		} else {
			Picasso.with(context)
					.load(ru.oblerel.app.R.drawable.loadingpic)
					.error(ru.oblerel.app.R.drawable.loadingpic).fit().centerCrop().into(mImageView);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, GoodsActivity.class);
				intent.putExtra(GoodsActivity.EXTRA_STRING_NID, "" + getGoods(position).getId());
				intent.putExtra("rubric_id", getGoods(position).getRubric_main());
				// The new screen scales up from the tapped tile's bounds; the id is sent as a
				// string because GoodsActivity parses EXTRA_STRING_NID itself.
				Bundle translateBundle = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
				ActivityCompat.startActivity((Activity) context, intent, translateBundle);
			}
		});

		container.addView(view);

		return view;
	}

	@Override
	public float getPageWidth(int position) {
		return ((float) ELEMENT_WIDTH / dpWidth);
	}
}
