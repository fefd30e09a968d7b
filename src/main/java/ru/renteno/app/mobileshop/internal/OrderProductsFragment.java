/*
 * Shows the details of one past order: a header with the order number, cost, bonus points and
 * date, followed by the list of products. The order comes from the "object_history_order_item"
 * argument. Offline orders, which are waiting to be sent, get placeholder titles and no messages
 * button. Online orders show their number and a button that opens GcmMessagesActivity.
 */
package ru.renteno.app.mobileshop.internal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.renteno.app.mobileshop.objects.HistoryOrderItem;
import ru.renteno.app.mobileshop.views.ProductAdapter;
import ru.oblerel.app.R;
import ru.oblerel.app.gcm.GcmMessagesActivity;
import ru.oblerel.app.utils.MyLog;

public class OrderProductsFragment extends ListFragment {
	View mHeaderView;
	private HistoryOrderItem mHistoryOrderItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The argument must be present; every later method reads mHistoryOrderItem without a null
		// check.
		mHistoryOrderItem = (HistoryOrderItem) getArguments().getSerializable("object_history_order_item");
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The activity title is set here rather than in onCreate because it needs the host
		// activity. An offline order has no number to show, so it gets a fixed title.
		if (mHistoryOrderItem.offlineOrder) {
			if (mHistoryOrderItem.type == HistoryOrderItem.TYPE_ORDER)
				getActivity().setTitle("Заказ");
			else getActivity().setTitle("Предзаказ");
		}
		else {
			if (mHistoryOrderItem.type == HistoryOrderItem.TYPE_ORDER)
				getActivity().setTitle(getActivity().getString(R.string.shop__order_format, mHistoryOrderItem.order_number));
			else getActivity().setTitle(getActivity().getString(R.string.shop__preorder_format, mHistoryOrderItem.order_number));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The header is built here but attached in onViewCreated, once the list view exists.
		mHeaderView = getHeaderView(inflater);
		
		return inflater.inflate(ru.renteno.app.mobileshop.R.layout.shop_fragment_order_products, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Button button = (Button) view.findViewById(ru.renteno.app.mobileshop.R.id.button1);
        if (mHistoryOrderItem.offlineOrder) {
            button.setVisibility(View.GONE);
        }
        else {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra "data2" carries the formatted order title, for example the
                    // shop__order_format string filled with the order number.
                    Intent intent = new Intent(getActivity(), GcmMessagesActivity.class);
                    intent.putExtra("data2", getActivity().getString(R.string.shop__order_format,
                            mHistoryOrderItem.order_number));
                    startActivity(intent);
                }
            });
        }
		
		ProductAdapter adapter = new ProductAdapter(getActivity());
		adapter.addAll(mHistoryOrderItem.products);
		// A null header means getHeaderView failed, and the list is shown without it. The header
		// is added before setListAdapter because older ListView versions reject headers added
		// after an adapter is set.
		if (mHeaderView != null) {
			getListView().addHeaderView(mHeaderView);
			getListView().setOnItemClickListener(null);
		}
		
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Fills the header from mHistoryOrderItem. Any exception during inflation or binding is
	 * logged, and null is returned so the screen still opens.
	 */
	private View getHeaderView(LayoutInflater inflater) {
		try {
			View v = inflater.inflate(ru.renteno.app.mobileshop.R.layout.shop_history_list_header, null);
			TextView order = (TextView) v.findViewById(R.id.shop_textView1);
			TextView cost = (TextView) v.findViewById(R.id.shop_textView2);
			TextView date = (TextView) v.findViewById(R.id.shop_textView3);
            TextView points = (TextView) v.findViewById(ru.renteno.app.mobileshop.R.id.shop_bonuses);
			
			if (mHistoryOrderItem.offlineOrder) {
				if (mHistoryOrderItem.type == HistoryOrderItem.TYPE_ORDER)
					order.setText(getActivity().getString(ru.renteno.app.mobileshop.R.string.shop__order_format_offline, "(в ожидании)"));
				else order.setText(getActivity().getString(ru.renteno.app.mobileshop.R.string.shop__preorder_format_offline, "(в ожидании)"));
			}
			else {
				if (mHistoryOrderItem.type == HistoryOrderItem.TYPE_ORDER)
					order.setText(getActivity().getString(R.string.shop__order_format, mHistoryOrderItem.order_number));
				else order.setText(getActivity().getString(R.string.shop__preorder_format, mHistoryOrderItem.order_number));
			}
			
			// Amounts are rounded to whole numbers before display. For example, 1499.6 shows as
			// "1500".
			cost.setText(""+Math.round(mHistoryOrderItem.total_cost));
            points.setText(""+Math.round(mHistoryOrderItem.points));
			date.setText(getDate(mHistoryOrderItem.date));
			
			return v;
        } catch (Exception e) {
            MyLog.L.e(e, false);
        }
		
		return null;
	}

	/**
	 * Left empty, so tapping a product row does nothing.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	}
	
	/**
	 * The timestamp is in seconds and is multiplied by 1000 for Date. For example, 1500000000
	 * becomes 1500000000000 ms, formatted in the device's time zone. A formatting failure returns
	 * an empty string.
	 */
	private String getDate(long timestampSeconds) {
        String s = "";
        try {
	        DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	        Date netDate = (new Date(timestampSeconds * 1000));
	        s = sdf.format(netDate);
        } catch (Exception ex) {
        }
        
        return s;
    }
}
