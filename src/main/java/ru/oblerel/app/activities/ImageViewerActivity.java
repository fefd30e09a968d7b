/*
 * Full-screen pager over images whose URLs arrive as a JSON string array in an Intent extra,
 * opening at a given position. A StepPagerStrip, added to the pager's parent, shows one step per
 * image and follows page changes. Each page is an ImageView filled by Picasso, and tapping any
 * image closes the activity.
 */
package ru.oblerel.app.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import ru.oblerel.app.R;
import ru.oblerel.app.ui.StepPagerStrip;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.UIUtils;

public class ImageViewerActivity extends Activity {

    public static final String EXTRA_STRING_LIST_URLS = "data1";
    public static final String EXTRA_INT_POSITION = "position";
    private ViewPager mViewPager;
    private StepPagerStrip mStepPagerStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // Leaves a gap of 8 dp between pages, converted to pixels for this device.
        mViewPager.setPageMargin(UIUtils.dp2Px(8, this));

        String p = getIntent().getStringExtra(EXTRA_STRING_LIST_URLS);
        int position = getIntent().getIntExtra(EXTRA_INT_POSITION, 0);
        Gson gson = new Gson();
        // For example, the extra ["a.jpg","b.jpg"] gives two URLs, so the adapter has two pages.
        String[] imageUrls = gson.fromJson(p, String[].class);
        MyLog.L.v("imageUrls=" + gson.toJson(imageUrls));
        mViewPager.setAdapter(new Adapter(this, imageUrls));

        mStepPagerStrip = new StepPagerStrip(this);
        ((ViewGroup) mViewPager.getParent()).addView(mStepPagerStrip); //TODO этот способ не надежен, если вьюпейдер стоит не на вершине иерархии

        //устанавливаем количество кнопок
        int count = mViewPager.getAdapter().getCount();
        // The strip gets one step per adapter page, so it must be sized after the adapter is set.
        mStepPagerStrip.setPageCount(count);

        //выбираем нужную кнопку
        mViewPager.setCurrentItem(position);

        // setCurrentItem runs before the listener is attached, so the strip is moved to the start
        // position by hand. The listener keeps the two in step after that. The position defaults
        // to 0.
        mStepPagerStrip.setCurrentPage(position);

        mViewPager.setOnPageChangeListener(new ViewPager.
                SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mStepPagerStrip.setCurrentPage(position);
            }
        });
    }

    private class Adapter extends PagerAdapter {
        private final String[] imageUrls;
        private Context context;

        Adapter(Context context, String[] imageUrls) {
            this.imageUrls = imageUrls;
            this.context = context;
        }

        /**
         * One click listener is shared by every page this adapter creates.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };

        /**
         * Each page gets a new ImageView. The view itself is returned as the page key, which
         * matches the identity check in isViewFromObject and the cast in destroyItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(context);
            Picasso.with(context).
                    load(imageUrls[position])
                    .into(imageView);
            imageView.setOnClickListener(onClickListener);
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        @Override
        public int getCount() {
            return imageUrls.length;
        }
    }
}
