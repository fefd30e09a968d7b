/*
 * Shows one goods card, with image, short name, price and an optional discount badge, bound from
 * the current cursor row. Construction inflates either the default layout or one passed in, then
 * caches the child views. bindCursor copies the row into the fields read by the getters and
 * decides the badge from old_visibility. On every bind it asks Picasso to load the image, or the
 * placeholder when there is no URL.
 */
package ru.renteno.app.mobileshop.views;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ru.renteno.app.mobileshop.R;

public class GoodsCursorCardView extends FrameLayout {

    public static final float DEFAULT_ASPECT_RATIO = 0.47619048F;
    private static final int RES_LAYOUT_ID = R.layout.shop__view_goods_gallery;
    /**
     * Field initialisers run before any constructor body, so the attribute-set constructors
     * inflate this default; the three-argument constructor overwrites it before calling init.
     */
    private int mResLayoutId = RES_LAYOUT_ID;
    private float mAspectRatio = DEFAULT_ASPECT_RATIO;
    private ImageView mImageView;
    private TextView mNameTextView;
    private TextView mPriceTextView;
    private RelativeLayout percentLayout;
    private TextView mOldPercentTextView;

    private String imageUrl;
    private String name;
    private int price;
    private int mGoodsId;
    private int mRubricsId;
    private Context context;

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getRubric_main() {
        return mRubricsId;
    }

    public int getGoodsId() {
        return mGoodsId;
    }

    public void bindCursor(Cursor cursor) {
        String newImageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
        name = cursor.getString(cursor.getColumnIndex("short_name"));
        price = cursor.getInt(cursor.getColumnIndex("cost"));
        mGoodsId = cursor.getInt(cursor.getColumnIndex("_id"));
        mRubricsId = cursor.getInt(cursor.getColumnIndex("rubric_main"));

        String old_visibility = cursor.getString(cursor.getColumnIndex("old_visibility"));
        // The badge appears only when old_visibility contains "list"; a null value or any other
        // text hides it.
        if ((old_visibility != null && old_visibility.contains("list"))) {
            final int oldPrice = cursor.getInt(cursor.getColumnIndex("old_price"));
            // Rounded as in GoodsCursorGridItem: price 70, old price 90 gives -22%; an old price of
            // 0 shows no discount.
            final int percent = oldPrice == 0 ? 0 : 100 - Math.round(price * 100f / oldPrice);
            mOldPercentTextView.setText("-" + percent + "%");
            percentLayout.setVisibility(VISIBLE);
        } else {
            percentLayout.setVisibility(GONE);
        }

        // After this step imageUrl equals newImageUrl in every case, and the load below runs on
        // each bind.
        if (newImageUrl == null || !newImageUrl.equals(imageUrl)) {
            imageUrl = newImageUrl;
        }

        if (imageUrl != null && !imageUrl.isEmpty()) {
            // With a non-empty URL the network image is cropped to fill the view, with loadingpic
            // shown while loading and on error; otherwise loadingpic itself is loaded.
            Picasso.with(getContext()).load(imageUrl).placeholder(R.drawable.loadingpic).fit().centerCrop().error(R.drawable.loadingpic).into(mImageView);
        } else {
            Picasso.with(getContext()).load(R.drawable.loadingpic).error(R.drawable.loadingpic).fit().centerCrop().into(mImageView);
        }

        mNameTextView.setText(name);
        mPriceTextView.setText(String.valueOf(price));
    }

    /**
     * Adding 0.5 before the cast rounds non-negative values to the nearest pixel: 3 dp at density
     * 1.5 gives 4.5 + 0.5, which is 5 px.
     */
    public int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5f);
    }

    public GoodsCursorCardView(Context context) {
        this(context, null, 0);
    }

    /**
     * Lets adapters pick a row layout; that layout must hold the ids looked up in init, including
     * a RelativeLayout for the discount badge.
     */
    public GoodsCursorCardView(Context context, int resLayoutId, float aspectRatio) {
        super(context);
        this.context = context;
        mResLayoutId = resLayoutId;
        mAspectRatio = aspectRatio;
        init();
    }

    public GoodsCursorCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsCursorCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), mResLayoutId, this);
        mImageView = ((ImageView) findViewById(R.id.shop__view_goods_imageView1));
        mNameTextView = ((TextView) findViewById(R.id.shop__view_goods_textView1));
        mPriceTextView = ((TextView) findViewById(R.id.shop__view_goods_textView2));
        percentLayout = (RelativeLayout) findViewById(R.id.discount_percent_layout);
        mOldPercentTextView = (TextView) findViewById(R.id.discount_percent);
    }

}
