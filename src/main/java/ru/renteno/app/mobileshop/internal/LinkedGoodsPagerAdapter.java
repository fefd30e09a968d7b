/*
 * Shows up to six goods from a cursor as cards in a horizontal pager, with each page narrower than
 * the pager so several cards are visible at once. setRubricCursor must be called before the pager
 * asks for its count, because getCount reads the cursor directly. Every cursor change rebuilds all
 * pages, since getItemPosition always reports POSITION_NONE. A click on a card opens GoodsActivity
 * with that card's goods id and rubric, and the transition scales up from the card's bounds.
 */
package ru.renteno.app.mobileshop.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.views.GoodsCursorCardView;
import ru.oblerel.app.utils.MyLog;

public class LinkedGoodsPagerAdapter extends PagerAdapter {

    /**
     * Card width in dp. It is static, so every constructor call overwrites it from resources for
     * all instances, and the default of 100 is only used until then.
     */
    private static int ELEMENT_WIDTH = 100;
    private Context context;
    private float dpWidth;

    MyLog L = new MyLog("LinkedGoodsPagerAdapter");

    private Cursor rubricCursor;

    public LinkedGoodsPagerAdapter(Context context, float dpWidthIn) {
        ELEMENT_WIDTH = context.getResources().getInteger(R.integer.goods_element_width);
        this.context = context;
        this.dpWidth = dpWidthIn;
    }

    void setRubricCursor(Cursor cursor) {
        rubricCursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page after
        // notifyDataSetChanged, so cards never keep showing rows from a replaced cursor.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Capped at six pages: a cursor of 10 rows gives 6 pages, one of 3 rows gives 3. The
        // cursor must already be set, or this throws.
        return Math.min(rubricCursor.getCount(), 6);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        // Fraction of the pager width per page: 100 dp cards in a 400 dp wide pager give 0.25, so
        // four cards fit per screen.
        return ((float) ELEMENT_WIDTH / dpWidth);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GoodsCursorCardView card = new GoodsCursorCardView(context,
                ru.oblerel.app.R.layout.shop__view_goods_gallery, 0.0F);

        // The cursor is shared by all pages, so it must be moved to this row right before
        // bindCursor reads it.
        rubricCursor.moveToPosition(position);
        card.bindCursor(rubricCursor);
        card.setTag(position);
        card.setOnClickListener(goodsClickListener);

        container.addView(card);
        return card;
    }

    private View.OnClickListener goodsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GoodsCursorCardView card = (GoodsCursorCardView) v;
            Intent i = new Intent(context, GoodsActivity.class);
            i.putExtra("data1", "" + card.getGoodsId());
            i.putExtra("rubric_id", card.getRubric_main());
            Bundle options = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0,
                    v.getWidth(), v.getHeight()).toBundle();
            // The constructor's context must be an Activity, or this cast fails on click.
            ActivityCompat.startActivity((Activity) context, i, options);
        }
    };
}
