/*
 * Shows one Goods item as a grid cell: it inflates its own layout of an image, a name and a price,
 * fills them from the Goods passed to setGoods, and hands the image to a shared ImageDisplayer.
 * Because the ImageDisplayer is static, initImageDisplayer must run before any cell shows an
 * image. setGoodsFromAsyncThread fills the texts but leaves the image for a later showGoodsImage
 * call. Unless setSizeFromParent(true) is called, onMeasure needs an exact width and derives the
 * height from a fixed aspect ratio.
 */
package ru.renteno.app.mobileshop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ru.renteno.app.mobileshop.ImageDisplayer;
import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.objects.Goods;

public class GoodsGridView extends FrameLayout {

    private static final int RES_LAYOUT_ID = R.layout.shop__view_goods_grid;
    /**
     * Width divided by height in the default measuring mode; being below 1, it makes the cell
     * taller than it is wide.
     */
    private static final float ASPECT_RATIO = 0.88095236F;

    private boolean mIsSetSizeFromParent;

    private ImageView mImageView;
    private TextView mNameTextView;
    private TextView mPriceTextView;

    private Goods mGoods;

    /**
     * Shared by every instance and null until initImageDisplayer is called; showGoodsImage
     * dereferences it.
     */
    private static ImageDisplayer sImageDisplayer;

    // Is default = false

    /**
     * if true view set size from parent
     * @return
     */
    public boolean isSetSizeFromParent() {
        return mIsSetSizeFromParent;
    }

    /**
     * if true view set size from parent
     * @param setSizeFromParent
     */
    public void setSizeFromParent(boolean setSizeFromParent) {
        this.mIsSetSizeFromParent = setSizeFromParent;
    }

    public Goods getGoods() {
        return mGoods;
    }

    // Static

    /**
     * Get image displayer which using for goods preview
     * @return
     */
    public static ImageDisplayer getImageDisplayer() {
        return sImageDisplayer;
    }

    /**
     * set image displayer which using for goods preview
     * @param imageDisplayer
     */
    public static void initImageDisplayer(ImageDisplayer imageDisplayer) {
        sImageDisplayer = imageDisplayer;
    }


    // Updating...

    /**
     * update view and preview
     * @param goods
     */
    public void setGoods(Goods goods) {
        setGoods(goods, false);
    }

    /**
     * update view without preview; showGoodsImage must be called later from the UI thread
     * @param goods
     */
    public void setGoodsFromAsyncThread(Goods goods) {
        setGoods(goods, true);
    }

    /**
     * Stores the goods before showGoodsImage runs, because that method reads mGoods; a null goods
     * throws at the name lookup. The price goes through the R.string.price format, with getPrice()
     * as its argument.
     */
    private void setGoods(Goods goods, boolean isWaitUiThread) {
        this.mGoods = goods;
        if (!isWaitUiThread) showGoodsImage();
        mNameTextView.setText(mGoods.getName());
        mPriceTextView.setText(getContext().getString(R.string.price, mGoods.getPrice()));
    }


    /**
     * load and show goods image
     */
    public void showGoodsImage() {
        // Throws NullPointerException if called before setGoods or before initImageDisplayer.
        sImageDisplayer.showImage(mImageView, mGoods.getImageUrl());
    }


    // Constructors

    public GoodsGridView(Context context) {
        super(context);
        init();
    }

    public GoodsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor runs this, so the three child views exist before setGoods; inflate
     * attaches the layout to this FrameLayout, and the lookups search that tree.
     */
    private void init() {
        inflate(getContext(), RES_LAYOUT_ID, this);
        mImageView = (ImageView) findViewById(R.id.shop__view_goods_imageView1);
        mNameTextView = (TextView) findViewById(R.id.shop__view_goods_textView1);
        mPriceTextView = (TextView) findViewById(R.id.shop__view_goods_textView2);
    }


    // Measure

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mIsSetSizeFromParent) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int wightMode = MeasureSpec.getMode(widthMeasureSpec);

            // AT_MOST and UNSPECIFIED widths throw here, so this mode needs a parent that fixes
            // the width.
            if (wightMode != MeasureSpec.EXACTLY)
                throw new IllegalArgumentException("GoodsGridView most have wightMode=MeasureSpec.EXACTLY");

            int wight = MeasureSpec.getSize(widthMeasureSpec);
            // Truncated to int: a width of 300 px gives 300 / 0.88095236 ≈ 340.5, so the height is
            // 340 px.
            int height = (int) (wight / ASPECT_RATIO);

            super.onMeasure(MeasureSpec.makeMeasureSpec(wight, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
