/*
 * Shows one goods tile for the main grid: image, short name, price, struck-through old price,
 * discount badge and an optional banner slider. init inflates the layout, caches the child views
 * and sizes the slider from the screen width. bindCursor then fills all of it from the current
 * cursor row, the sale flag and the banner list passed for that row. Each slide carries its action
 * and id in its bundle, so onSliderClick can log the click and open the action as a link.
 */
package ru.renteno.app.mobileshop.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.squareup.picasso.Picasso;

import java.util.List;

import ru.oblerel.app.utils.MyLog;
import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.RubricBanners;

public class GoodsCursorGridItem extends FrameLayout implements BaseSliderView.OnSliderClickListener {
    public static final float DEFAULT_ASPECT_RATIO = 0.47619048F;
    private static final int RES_LAYOUT_ID = R.layout.shop__main_gridview_item;
    /**
     * This is the default layout; the three-argument constructor replaces it before init runs.
     */
    private int mResLayoutId = RES_LAYOUT_ID;
    private float mAspectRatio = DEFAULT_ASPECT_RATIO;
    private ImageView mImageView;
    private TextView mNameTextView;
    private TextView mPriceTextView;
    private LinearLayout oldPriceLayout;
    private RelativeLayout percentLayout;
    private TextView mOldPercentTextView;

    private String imageUrl;
    private String name;
    private int price;
    private int oldPrice;
    private int mGoodsId;
    private int mRubricsId;
    /**
     * Every constructor sets this before init, which casts it to Activity, so the view must be
     * created with an Activity context.
     */
    private Context context;
    private TextView mOldPriceTextView;
    private SliderLayout sliderLayout;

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

    public void bindCursor(Cursor cursor, boolean isSale, List<RubricBanners> bannersList) {
        String newImageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
        name = cursor.getString(cursor.getColumnIndex("short_name"));
        price = cursor.getInt(cursor.getColumnIndex("cost"));
        mGoodsId = cursor.getInt(cursor.getColumnIndex("_id"));
        mRubricsId = cursor.getInt(cursor.getColumnIndex("rubric_main"));
        // Banners show only when a list is given and the layout_type resource is not 1.
        int layoutType = context.getResources().getInteger(R.integer.layout_type);
        if (bannersList != null && layoutType != 1) {
            // The view may be reused for another row, so earlier slides are dropped before this
            // row's banners are added.
            sliderLayout.removeAllSliders();
            for (RubricBanners banner : bannersList) {
                DefaultSliderView slide = new DefaultSliderView(context);
                slide.setScaleType(BaseSliderView.ScaleType.FitCenterCrop).image(banner.getUrl());
                // These bundle values are read back in onSliderClick.
                slide.getBundle().putString("action", banner.getAction());
                slide.getBundle().putString("id", String.valueOf(banner.getBid()));
                slide.setOnSliderClickListener(this);
                sliderLayout.addSlider(slide);
            }
            // With zero or one banner there is no cycling and no page indicator, and an empty
            // transformer keeps the single page from animating; an empty list also lands here and
            // leaves the slider visible with no slides.
            if (bannersList.size() < 2) {
                sliderLayout.stopAutoCycle();
                sliderLayout.getPagerIndicator().setVisibility(GONE);
                sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                    @Override
                    protected void onTransform(View view, float v) {
                    }
                });
            } else {
                sliderLayout.getPagerIndicator().setVisibility(VISIBLE);
                sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
            }
            sliderLayout.setVisibility(VISIBLE);
        } else {
            sliderLayout.setVisibility(GONE);
        }

        String old_visibility = cursor.getString(cursor.getColumnIndex("old_visibility"));
        // The old price and badge appear when old_visibility contains "list" or when the adapter
        // marks the whole list as a sale.
        if ((old_visibility != null && old_visibility.contains("list")) || isSale) {
            final int oldPrice = cursor.getInt(cursor.getColumnIndex("old_price"));
            mOldPriceTextView.setText(String.valueOf(oldPrice));
            // Price 70 and old price 90 give 70*100/90 = 77.78, rounded to 78, so the badge reads
            // -22%. An old price of 0 gives no usable number, so the check below hides the badge
            // while the old price row still shows 0.
            final int percent = 100 - Math.round(((float) price) * 100 / (float) oldPrice);
            mOldPercentTextView.setText("-" + percent + "%");
            percentLayout.setVisibility(oldPrice > 0 ? VISIBLE : GONE);
            oldPriceLayout.setVisibility(VISIBLE);
        } else {
            percentLayout.setVisibility(GONE);
            oldPriceLayout.setVisibility(GONE);
        }

        // imageUrl ends equal to newImageUrl in every case, and the image is requested again on
        // each bind.
        if (newImageUrl == null || !newImageUrl.equals(imageUrl)) {
            imageUrl = newImageUrl;
        }

        // Picasso crops the network image to fill the view and shows loadingpic while loading or
        // on error; a null or empty URL loads loadingpic alone.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.with(getContext()).load(imageUrl).placeholder(R.drawable.loadingpic).fit().centerCrop().error(R.drawable.loadingpic).into(mImageView);
        } else {
            Picasso.with(context).load(R.drawable.loadingpic).error(R.drawable.loadingpic).fit().centerCrop().into(mImageView);
        }

        mNameTextView.setText(name);
        mPriceTextView.setText(String.valueOf(price));
    }

    /**
     * Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px; the added half rounds non-negative
     * values to the nearest pixel.
     */
    public int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5f);
    }

    public GoodsCursorGridItem(Context context) {
        this(context, null, 0);
    }

    public GoodsCursorGridItem(Context context, int resLayoutId, float aspectRatio) {
        super(context);
        this.context = context;
        mResLayoutId = resLayoutId;
        mAspectRatio = aspectRatio;
        init();
    }

    public GoodsCursorGridItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsCursorGridItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        inflate(getContext(), mResLayoutId, this);
        mImageView = ((ImageView) findViewById(R.id.shop__view_goods_imageView1));
        mNameTextView = ((TextView) findViewById(R.id.shop__view_goods_textView1));
        mPriceTextView = ((TextView) findViewById(R.id.shop__view_goods_textView2));
        mOldPriceTextView = (TextView) findViewById(R.id.shop_textView_old);
        // Adds the strike-through flag while keeping the paint flags already set.
        mOldPriceTextView.setPaintFlags(mOldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oldPriceLayout = (LinearLayout) findViewById(R.id.oldPriceLayout);
        percentLayout = (RelativeLayout) findViewById(R.id.discount_layout);
        mOldPercentTextView = (TextView) findViewById(R.id.discount_percent);
        sliderLayout = (SliderLayout) findViewById(R.id.shop_banner);
        sliderLayout.stopAutoCycle();

        final DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The slider height is the screen width divided by 2.4, so a 1080 px wide screen gives a
        // 450 px slider spanning the parent's width.
        float sliderHeight = metrics.widthPixels / 2.4f;
        ViewGroup.LayoutParams params = sliderLayout.getLayoutParams();
        params.height = (int) sliderHeight;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        sliderLayout.setLayoutParams(params);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.stopAutoCycle();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The click is logged before the null check, so clicks on banners without an action are
        // still counted, with the banner id taken from the bundle.
        GA.trackEvent("Магазин", "Кликнули по баннеру", slider.getBundle().getString("id"));
        String action = (String) slider.getBundle().get("action");
        // A banner without a link leads nowhere.
        if (action == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The action string is parsed as a URI and opened by whichever app handles ACTION_VIEW for
        // it.
        intent.setData(Uri.parse(action));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app opens the banner's link
            MyLog.L.e(e, false);
        }
    }
}
