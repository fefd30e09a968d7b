/*
 * Shows shop banners as pages of a ViewPager. Each page is an inflated layout whose image Picasso
 * loads, and a click on it opens a target. With two or more banners, the page count is the list
 * size times LOOPS_COUNT and each position is reduced modulo the size, so the pager can be swiped
 * a long way over the same banners. A click on such a page opens the banner's action as a link.
 * With a single banner, a click opens GoodsActivity for the banner's product. The context must be
 * an Activity.
 */
package ru.renteno.app.mobileshop.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.Banners;
import ru.oblerel.app.utils.MyLog;

public class BannerPagerAdapter extends PagerAdapter {
    /**
     * Repeat factor for the page count: 3 banners give 3 × 1000 = 3000 pages.
     */
    public static int LOOPS_COUNT = 1000;
    MyLog L = new MyLog("BannerPagerAdapter");
    /**
     * Static, so each new adapter overwrites it from the banner_element_width resource and all
     * instances share the value; 200 holds only until the first constructor runs.
     */
    private static int BANNER_WIDTH = 200;
    LayoutInflater inflater;
    private Context context;
    private List<Banners> bannersList;
    /**
     * Screen width in dp; getPageWidth divides the banner width by it.
     */
    private float dpWidth;

    public BannerPagerAdapter(Context ctx, float dpWidth) {
        this.context = ctx;
        BANNER_WIDTH = context.getResources().getInteger(R.integer.banner_element_width);
        this.dpWidth = dpWidth;
        // This cast requires the context to be an Activity; the click handlers cast it again when
        // starting activities.
        inflater = ((Activity) context).getLayoutInflater();
    }

    public Banners getBanner(int position) {
        return bannersList.get(position);
    }

    public void setBanner(List<Banners> bannersList) {
        this.bannersList = bannersList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent, so the view is attached to the container by hand before being
        // returned.
        View v = inflater.inflate(R.layout.shop_center_banner_layout, null,
                false);
        // Must agree with getCount: only a list of two or more banners is paged in a loop.
        if (bannersList != null && bannersList.size() > 1) {
            // positions loop over the banner list
            final int p = position % bannersList.size();
            // locate ImageView
            ImageView mImageView = (ImageView) v.findViewById(R.id.shop_canter_image);

            // A null or empty URL loads the placeholder drawable itself, so the page never stays
            // blank.
            String newImageUrl = getBanner(p).getUrl();

            if (newImageUrl != null && !newImageUrl.isEmpty()) {
                Picasso.with(context).load(newImageUrl).placeholder(R.drawable.loading_banner_pic)
                        .error(R.drawable.loading_banner_pic).fit().into(mImageView);
            } else {
                Picasso.with(context).load(R.drawable.loading_banner_pic).error(R.drawable.loading_banner_pic).fit()
                        .into(mImageView);
            }
            // Click Listener
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click is reported to analytics with the banner's bid before any
                    // navigation, even when the banner has no action.
                    GA.trackEvent("Магазин", "Кликнули по баннеру", String.valueOf(getBanner(p).getBid()));
                    // A banner without a link leads nowhere.
                    if (getBanner(p).getAction() == null) return;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getBanner(p).getAction()));
                    ActivityOptionsCompat options = null;
                    Bundle translateBundle = null;
                    // The new screen scales up from the clicked banner's bounds, from its top-left
                    // corner to its full width and height.
                    options = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    translateBundle = options.toBundle();
                    try {
                        ActivityCompat.startActivity((Activity) context, intent, translateBundle);
                    } catch (ActivityNotFoundException e) {
                        // no installed app opens the banner's link
                        L.e(e, false);
                    }
                }
            });

            container.addView(v);
        } else {
            // locate ImageView
            ImageView mImageView = (ImageView) v.findViewById(R.id.shop_canter_image);


            // Here getCount is 1, so position is 0 and the first banner is used without any
            // modulo.
            String newImageUrl = getBanner(position).getUrl();

            if (newImageUrl != null && !newImageUrl.isEmpty()) {
                Picasso.with(context).load(newImageUrl).placeholder(R.drawable.loading_banner_pic)
                        .error(R.drawable.loading_banner_pic).fit().into(mImageView);
            } else {
                Picasso.with(context).load(R.drawable.loading_banner_pic).error(R.drawable.loading_banner_pic).fit()
                        .into(mImageView);
            }

            // Click Listener
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GA.trackEvent("Магазин", "Кликнули по баннеру", String.valueOf(getBanner(position).getBid()));
                    Intent intent = new Intent(context, GoodsActivity.class);
                    // The product id is sent as a string extra under data1, the same key
                    // BasketFragment uses for GoodsActivity.
                    intent.putExtra("data1", "" + getBanner(position).getProduct_id());
                    ActivityOptionsCompat options = null;
                    Bundle translateBundle = null;
                    options = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
                    translateBundle = options.toBundle();
                    ActivityCompat.startActivity((Activity) context, intent, translateBundle);
                }
            });
            container.addView(v);
        }
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are the inflated views themselves, so the object is the view to remove.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    @Override
    public float getPageWidth(int position) {
        // Fraction of the pager each page takes: with BANNER_WIDTH 200 and dpWidth 400 the result
        // is 0.5, so two banners show at once.
        return (float) BANNER_WIDTH / dpWidth;
    }

    @Override
    public int getCount() {
        // A null, empty or one-item list gives a single page; 4 banners give 4000 pages.
        return bannersList != null && bannersList.size() > 1 ? bannersList.size() * LOOPS_COUNT : 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so after notifyDataSetChanged the pager destroys and
        // rebuilds all pages, picking up a list passed to setBanner.
        return POSITION_NONE;
    }
}
