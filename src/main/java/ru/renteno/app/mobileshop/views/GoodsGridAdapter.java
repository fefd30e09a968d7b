/*
 * Adapts a list of goods to GoodsGridView cells and animates reused cells while the user moves to
 * higher positions.
 */
package ru.renteno.app.mobileshop.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;

import java.util.List;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.objects.Goods;

public class GoodsGridAdapter extends ArrayAdapter<Goods> {
	
	/**
	 * Holds the highest position that has animated; a reused cell animates only for a greater
	 * position, so 5 then 6 animate but 4 afterwards does not, and new cells never animate.
	 */
	private int positionWithAnim;

	public GoodsGridAdapter(Context context, List<Goods> listGoods) {
		super(context, 0, listGoods);
	}

	@Override
	public void clear() {
		// Resetting lets a refilled list animate again from the start.
		positionWithAnim = 0;
		super.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new GoodsGridView(getContext());
		} else {
			if (positionWithAnim < position) {
				positionWithAnim = position;
				Animation animation = AnimationUtils.loadAnimation(getContext(),
						R.anim.element_anim);
				convertView.startAnimation(animation);
			}
		}
		((GoodsGridView)convertView).setGoods(getItem(position));
		return convertView;
	}
}
