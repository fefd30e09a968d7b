/*
 * A list tab created through createInstance, which stores the order type in the fragment's
 * arguments. Once the view exists, onViewCreated reads that type back, picks the matching empty
 * text and fills a HistoryOrderAdapter from the orders the hosting HistoryOrderActivity already
 * holds. That host must have its orders ready before the view is created. A tapped row's order
 * item is passed to OrderProductsActivity as an intent extra.
 */
package ru.renteno.app.mobileshop.internal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ru.renteno.app.mobileshop.Constants;
import ru.renteno.app.mobileshop.views.HistoryOrderAdapter;
import ru.oblerel.app.R;

/**
 * One tab of HistoryOrderActivity: the orders (type 0) or preorders (type 1) the activity has
 * loaded; a row opens OrderProductsActivity.
 */
public class OrdersFragment extends ListFragment {

    private static final String ARG_TYPE = "type_order";

    private HistoryOrderAdapter adapter;

    public static Fragment createInstance(int type) {
        Bundle args = new Bundle(1);
        args.putInt(ARG_TYPE, type);
        OrdersFragment f = new OrdersFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shop_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getInt defaults to 0, so a fragment built without createInstance behaves as the orders
        // tab.
        int type = getArguments().getInt(ARG_TYPE);
        TextView emptyText = (TextView) view.findViewById(android.R.id.empty);
        emptyText.setText(type == 0 ? R.string.shop_order_empty : R.string.shop_preorder_empty);
        adapter = new HistoryOrderAdapter(getActivity());
        // The host must be a HistoryOrderActivity, or this cast throws a ClassCastException.
        adapter.addAll(((HistoryOrderActivity) getActivity()).getOrderItems(type));
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent i = new Intent(getActivity(), OrderProductsActivity.class);
        i.putExtra(Constants.EXTRA_SERIALIZABLE_HISTORY_ORDER_ITEM, adapter.getItem(position));
        startActivity(i);
    }
}
