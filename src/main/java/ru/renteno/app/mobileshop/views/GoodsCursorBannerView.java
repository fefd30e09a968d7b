/*
 * Shows one goods banner, an image and a name, filled from the current row of a cursor. init
 * inflates the layout and takes the image loader from the shop configuration. bindCursor then
 * stores the row's values for the getters and asks the loader for the image only when the URL
 * changed, so rebinding the same row keeps the loaded picture.
 */
package ru.renteno.app.mobileshop.views;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ru.renteno.app.mobileshop.ImageDisplayer;
import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.Shop;

public class GoodsCursorBannerView extends FrameLayout {

	private static final int RES_LAYOUT_ID = R.layout.shop__view_goods_banner;
	private ImageView mImageView;
	private TextView mNameTextView;

	private String imageUrl;
	private String name;
	private int price; 
	private int mGoodsId;
	
	private ImageDisplayer mImageDisplayer;
	
	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public int getGoodsId() {
		return mGoodsId;
	}

	public void setImageDisplayer(ImageDisplayer imageDisplayer) {
		this.mImageDisplayer = imageDisplayer;
	}

	public void bindCursor(Cursor cursor) {
		// The cursor must be positioned on a row that has the columns image_url, name, cost and
		// _id.
		String newImageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
		name = cursor.getString(cursor.getColumnIndex("name"));
		price = cursor.getInt(cursor.getColumnIndex("cost"));
		mGoodsId = cursor.getInt(cursor.getColumnIndex("_id"));

		// Either URL may be null, so the comparison handles null on both sides.
		if (newImageUrl == null ? imageUrl != null : !newImageUrl.equals(imageUrl)) {
			imageUrl = newImageUrl;
			mImageDisplayer.showImage(mImageView, imageUrl);
		}
		
		mNameTextView.setText(name);
	}

	public GoodsCursorBannerView(Context context) {
		this(context, null);
	}

	public GoodsCursorBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GoodsCursorBannerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), RES_LAYOUT_ID, this);
		mImageView = ((ImageView) findViewById(R.id.shop__view_goods_imageView1));
		
		mNameTextView = ((TextView) findViewById(R.id.shop__view_goods_textView1));
		// If the shop or its configuration is not set up, the stack trace is printed and
		// mImageDisplayer stays null until setImageDisplayer supplies one; bindCursor needs it
		// whenever the URL changes.
		try {
			mImageDisplayer = Shop.getInstance().getShopConfig().imageDisplayer;
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

}
