/*
 * Builds one spinner per goods attribute and reports the sum of the selected options' prices as an
 * extra price. setGoodsAttributes must be called once, before any getter, because the getters read
 * the attribute list and the spinners it fills; each attribute's list index matches the index of
 * its spinner. Each spinner opens on a hidden prompt entry named after its attribute. Selection
 * changes recompute the extra price, call onChangeExtraPrice only when the total changes, and
 * always call onSpinnerItemSelected.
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

public class GoodsAttributesView extends LinearLayout implements AdapterView.OnItemSelectedListener {
    private static final int CHILD_RES_LAYOUT_ID = R.layout.goods_attribute_child;
    /**
     * Key for each attribute, built from its aid: aid 12 gives attributes[12].
     */
    private static final String KEY_FORMAT = "attributes[%s]";
    private List<GoodsAttribute> mGoodsAttributes;
    /**
     * Starts at -1 so the first computation reports any other total as a change.
     */
    private int mExtraPrice = -1;
    private List<Spinner> mSpiners = new ArrayList<>();
    private OnChangeExtraPriceListner mOnChangeListner;

    public GoodsAttributesView(Context context) {
        super(context);
        init();
    }

    public GoodsAttributesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsAttributesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public List<Spinner> getSpinners() {
        return mSpiners;
    }

    private void init() {
        // Stays hidden until at least one attribute is set.
        setVisibility(GONE);
        setOrientation(VERTICAL);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.shop__8dp);
        setPadding(0, 0, 0, padding);
    }

    public int getGoodsAttributesCount() {
        // Throws NullPointerException until setGoodsAttributes has run.
        return mGoodsAttributes.size();
    }

    public int[] getSelectedOptionOids() {
        int[] values = new int[getGoodsAttributesCount()];
        for (int i = 0; i < values.length; i++)
            values[i] = ((GoodsAttribute.Option) mSpiners.get(i).getSelectedItem()).getOid();
        return values;
    }

    public Set<AttributInfo> getAttributInfoSet() {
        Set<AttributInfo> result = new HashSet<>(getGoodsAttributesCount());
        int[] oids = getSelectedOptionOids();
        for (int i = 0; i < getGoodsAttributesCount(); i++) {
            AttributInfo attributInfo = new AttributInfo(mGoodsAttributes.get(i).getAid(), oids[i]);
            result.add(attributInfo);
        }
        return result;
    }

    public ArrayList<AttributeOptions> getAttribute() {
        ArrayList<AttributeOptions> option = new ArrayList<>();
        for (int i = 0; i < getGoodsAttributesCount(); i++) {
            // toString() of the selected option is the same text ArrayAdapter shows in the
            // spinner.
            AttributeOptions attributeOptions = new AttributeOptions(mGoodsAttributes.get(i).getName(), mSpiners.get(i).getSelectedItem().toString());
            option.add(attributeOptions);
        }
        return option;
    }

    public String[] getAttributeKeys() {
        String[] keys = new String[getGoodsAttributesCount()];
        for (int i = 0; i < keys.length; i++)
            keys[i] = String.format(KEY_FORMAT, mGoodsAttributes.get(i).getAid());
        return keys;
    }

    public int getExtraPrice() {
        return mExtraPrice;
    }

    public void setGoodsAttributes(List<GoodsAttribute> goodsAttributes) {

        // Spinners are only ever added, so a second call would mix old and new rows; it is refused
        // instead.
        if (mGoodsAttributes != null)
            throw new IllegalStateException("GoodsAttributesView already has some goodsAttributes");

        mGoodsAttributes = goodsAttributes;
        if (!mGoodsAttributes.isEmpty()) {
            for (GoodsAttribute ga : mGoodsAttributes) {
                View child = LayoutInflater.from(getContext()).inflate(CHILD_RES_LAYOUT_ID, this, false);
                addView(child);
                LinearLayout childLayout = (LinearLayout) child;
                // The attribute name is appended as a last, hidden option and selected as a prompt
                GoodsAttribute.Option option = new GoodsAttribute().new Option(ga.getName(), 1111);
                ga.getOptions().add(option);
                // Index of the appended prompt: 3 real options make a list of 4, so size is 3.
                final int size = ga.getOptions().size() - 1;
                ArrayAdapter<GoodsAttribute.Option> adapter = new ArrayAdapter<GoodsAttribute.Option>(
                        getContext(), android.R.layout.simple_spinner_item, ga.getOptions()) {
                    @Override
                    public int getCount() {
                        return size;
                    }
                };
                adapter
                        .setDropDownViewResource(R.layout.shop_spinner_dropdown_item);
                // The child layout must hold the Spinner as its first child.
                Spinner spinner = (Spinner) childLayout.getChildAt(0);
                spinner.setAdapter(adapter);
                spinner.setSelection(size);
                spinner.setOnItemSelectedListener(this);
                mSpiners.add(spinner);
            }
            setVisibility(VISIBLE);
        }
        // Runs even with no attributes, so the extra price goes from its starting -1 to 0.
        changeExrtaPrice();
    }

    public void setOnChangeListner(OnChangeExtraPriceListner onChangeListner) {
        mOnChangeListner = onChangeListner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        changeExrtaPrice();
        if (mOnChangeListner != null)
            mOnChangeListner.onSpinnerItemSelected();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void changeExrtaPrice() {
        int oldPrice = mExtraPrice;
        // Sums over every spinner, including one still on its prompt, whose own price then counts
        // too.
        mExtraPrice = 0;
        for (Spinner s : mSpiners) {
            mExtraPrice += ((GoodsAttribute.Option) s.getSelectedItem())
                    .getPrice();
        }
        if (mOnChangeListner != null) {
            // Fires only on a changed total, so switching between two options of equal price makes
            // no call.
            if (mExtraPrice != oldPrice) {
                mOnChangeListner.onChangeExtraPrice(mExtraPrice);
            }
        }
    }

    public interface OnChangeExtraPriceListner {
        void onChangeExtraPrice(int extraPrice);

        void onSpinnerItemSelected();
    }
}
