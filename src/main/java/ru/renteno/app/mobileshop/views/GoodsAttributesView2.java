/*
 * Builds one drop-down per goods attribute and keeps a running extra price from the chosen
 * options. setGoodsAttributes must run once before any getter. It inflates a child row per
 * attribute and stores that row's spinner in mSpiners at the same index as the attribute in
 * mGoodsAttributes, then computes the first total. Each selection change recomputes the sum of the
 * selected options' prices and notifies the listener. The getters walk the two lists in parallel
 * by index.
 */
package ru.renteno.app.mobileshop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.objects.AttributInfo;
import ru.renteno.app.mobileshop.objects.AttributeOptions;
import ru.renteno.app.mobileshop.objects.GoodsAttribute;

public class GoodsAttributesView2 extends LinearLayout implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Callback for the owner: onChangeExtraPrice fires only when the summed price changes,
	 * onSpinnerItemSelected on every selection.
	 */
	public static interface OnChangeExtraPriceListner2 {
		public void onChangeExtraPrice(int newValue);
		public void onSpinnerItemSelected();
	}
	
	private static final String KEY_FORMAT = "attributes[%s]";
	private static final int CHILD_RES_LAYOUT_ID = R.layout.goods_attribute_child;
	
	private List<GoodsAttribute> mGoodsAttributes;
	/**
	 * Starts at -1, so the first computed total (0 for no attributes, for instance) counts as a
	 * change for a listener that is already set.
	 */
	private int mExtraPrice = -1;
	private OnChangeExtraPriceListner2 mOnChangeListner;

	/**
	 * Index i holds the spinner for attribute i of mGoodsAttributes; only setGoodsAttributes fills
	 * it.
	 */
	private List<Spinner> mSpiners = new ArrayList<Spinner>();
	
	public GoodsAttributesView2(Context context) {
		super(context);
		init();
	}
	
	public GoodsAttributesView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public GoodsAttributesView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

public List<Spinner> getSpinners(){
	return mSpiners;
}	
	
	private void init() {
		setVisibility(GONE);
		setOrientation(VERTICAL);
		int padding = getContext().getResources().getDimensionPixelSize(R.dimen.shop__8dp);
		setPadding(0, 0, 0, padding);
	}
	
	/**
	 * Throws NullPointerException before setGoodsAttributes has run, and so do the getters that
	 * call it.
	 */
	public int getGoodsAttributesCount() {
		return mGoodsAttributes.size();
	}
	
	// получить oid выбранных опций		
	public int[] getSelectedOptionOids() {
		int[] values = new int[getGoodsAttributesCount()];
		for (int i=0; i<values.length; i++) {
			values[i] = ((GoodsAttribute.Option)mSpiners.get(i).getSelectedItem()).getOid();
		}
		return values;
	}
	
	/**
	 * Pairs each attribute's aid with the oid selected in its spinner, so aid 5 with selected oid
	 * 12 gives AttributInfo(5, 12).
	 */
	public Set<AttributInfo> getAttributInfoSet() {
		Set<AttributInfo> result = new HashSet<AttributInfo>(getGoodsAttributesCount());
		int[] oids = getSelectedOptionOids();
		for (int i=0; i < getGoodsAttributesCount() ; i++) {
			AttributInfo attributInfo = new AttributInfo(mGoodsAttributes.get(i).getAid(),oids[i]);
			result.add(attributInfo) ;
		}
		return result;
	}
	
	// получить список название  выбранных опций	
	public ArrayList<AttributeOptions> getAttribute() {
		ArrayList<AttributeOptions> option  = new ArrayList<AttributeOptions>();
		for (int i=0; i <getGoodsAttributesCount() ; i++) {
			// The label is the selected Option's toString, the same text the spinner shows.
			AttributeOptions attributeOptions = new AttributeOptions(mGoodsAttributes.get(i).getName(),mSpiners.get(i).getSelectedItem().toString());
			option.add(attributeOptions);	
		}
		return option;
	}
	
	public String[] getAttributeKeys() {
		String[] keys = new String[getGoodsAttributesCount()];
		for (int i=0; i<keys.length; i++) {
			// Aid 5 becomes the key "attributes[5]".
			keys[i] = String.format(KEY_FORMAT, mGoodsAttributes.get(i).getAid());
		}
		return keys;
	}

	public int getExtraPrice() {
		return mExtraPrice;
	}

	public void setGoodsAttributes(List<GoodsAttribute> goodsAttributes) {
		// The view can be filled only once; a second call throws.
		if (mGoodsAttributes != null) {
			throw new IllegalStateException("GoodsAttributesView already has some goodsAttributes");
		}
		mGoodsAttributes = goodsAttributes;
		if (!mGoodsAttributes.isEmpty()) {
			for (GoodsAttribute ga : mGoodsAttributes) {
				// Inflated with this as root but not attached, so the row gets this layout's
				// parameters and is then added explicitly.
				View child = LayoutInflater.from(getContext())
						.inflate(CHILD_RES_LAYOUT_ID, this, false);
				addView(child);
				LinearLayout childLayout = ((LinearLayout)child);
				
				// дополнительная опция с названием атрибута
				GoodsAttribute.Option option = new GoodsAttribute().new Option(ga.getName(),1111);
					// The name option is appended after the real options, so it sits last in the
					// list.
					ga.getOptions().add(option);
					// With three original options the list now has four, so size is 2: the
					// drop-down lists indices 0 and 1, and the spinner starts at index 2.
					final int size = ga.getOptions().size()-2;
					final ArrayAdapter<GoodsAttribute.Option> adapter = new ArrayAdapter<GoodsAttribute.Option>(
							getContext(),
							android.R.layout.simple_spinner_item,
							ga.getOptions()){
						@Override
						public int getCount() {
							return size;
						}
					};
				
				adapter.setDropDownViewResource(R.layout.shop_spinner_dropdown_item);
				// The row layout must keep its Spinner as the first child.
				Spinner spinner = (Spinner)childLayout.getChildAt(0);
				spinner.setAdapter(adapter);
				spinner.setSelection(size);
				spinner.setOnItemSelectedListener(this);
				mSpiners.add(spinner);
			}
			setVisibility(VISIBLE);
		}
		// Runs even for an empty list, giving a total of 0.
		changeExrtaPrice();
	}
	
	public void setOnChangeListner(OnChangeExtraPriceListner2 onChangeListner) {
		mOnChangeListner = onChangeListner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		changeExrtaPrice();
		if (mOnChangeListner != null) {
			mOnChangeListner.onSpinnerItemSelected();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Sums the price of each spinner's selected Option, so selections priced 100 and 50 give 150;
	 * the listener hears only when the sum differs from the previous one.
	 */
	private void changeExrtaPrice() {
		int oldPrice = mExtraPrice;
		mExtraPrice = 0;
		for (Spinner s : mSpiners) {
			mExtraPrice += ((GoodsAttribute.Option)s.getSelectedItem()).getPrice();
		}
		if (mOnChangeListner != null && mExtraPrice != oldPrice) {
			mOnChangeListner.onChangeExtraPrice(mExtraPrice);
		}
	}
	
}
