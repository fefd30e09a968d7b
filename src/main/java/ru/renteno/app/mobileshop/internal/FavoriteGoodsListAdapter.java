/*
 * Backs a list of favourite goods. setGoods swaps in a new list and clearAdapter empties it, each
 * followed by a refresh. getView inflates a row or reuses one whose ViewHolder is kept in its tag,
 * then loads the goods image with Picasso and fills in the name and price.
 */
package ru.renteno.app.mobileshop.internal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ru.renteno.app.mobileshop.objects.Goods;
import ru.oblerel.app.R;

public class FavoriteGoodsListAdapter extends BaseAdapter {

    private ArrayList<Goods> mGoods;
    private Context mContext;
    /**
     * A scratch reference reassigned on every getView call; it holds the holder of the row being
     * bound only during that call.
     */
    private ViewHolder holder = null;

    public FavoriteGoodsListAdapter(Context mContext) {
        this.mContext = mContext;
        mGoods = new ArrayList<>();
    }

    public void setGoods(ArrayList<Goods> goods){
        // Keeps the caller's list itself rather than a copy, so clearAdapter later empties that
        // same list.
        mGoods = goods;
        notifyDataSetChanged();
    }

    public ArrayList<Goods> getAllGoods(){
        return mGoods;
    }

    public void clearAdapter(){
        mGoods.clear();
        notifyDataSetChanged();
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mGoods.size();
    }

    @Override
    public Goods getItem(int i) {
        return mGoods.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // The context passed to the constructor must be an Activity; any other Context fails
            // this cast with ClassCastException.
            view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.shop__view_goods_list, viewGroup, false);
            holder = new ViewHolder();

            holder.imageView = (ImageView) view.findViewById(R.id.shop__view_goods_imageView1);
            holder.name = (TextView) view.findViewById(R.id.shop__view_goods_textView1);
            holder.price = (TextView) view.findViewById(R.id.shop__view_goods_textView2);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Goods goods = getItem(i);

        // Without an image URL the placeholder picture is shown
        if (goods.getImageUrl() != null && !goods.getImageUrl().isEmpty())
            Picasso.with(mContext).load(goods.getImageUrl()).placeholder(R.drawable.loadingpic).error(R.drawable.loadingpic).fit().into(holder.imageView);
        else
            Picasso.with(mContext).load(R.drawable.loadingpic).error(R.drawable.loadingpic).fit().into(holder.imageView);

        holder.name.setText(goods.getName());

        // The price is shown as a bare number with no currency or formatting.
        holder.price.setText(String.valueOf(goods.getPrice()));

        return view;
    }


    static class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView price;
    }

}
