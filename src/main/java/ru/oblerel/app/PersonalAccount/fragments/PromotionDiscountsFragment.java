/*
 * Lists the user's coupons from the my-coupons endpoint read-only, with no basket filtering and no
 * selection. onCreateView inflates and caches the view once and calls loadData each time. loadData
 * shows the connection dialog when offline; otherwise it starts a background download under
 * MY_DISCOUNT_TASK_ID with this fragment as the callback. onFinish hides the progress view,
 * destroys the task, and either fills the adapter or offers a retry through the loading-error
 * dialog. A retry calls loadData again, so the sequence can repeat any number of times.
 */
package ru.oblerel.app.PersonalAccount.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import by.fentaria.libs.async.AsyncTaskManager;
import by.fentaria.libs.async.AsyncTaskWithCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.renteno.app.mobileshop.objects.DiscountResponse;
import ru.oblerel.app.PersonalAccount.adapters.PromotionDiscountsListAdapter;
import ru.oblerel.app.R;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class PromotionDiscountsFragment extends Fragment implements AdapterView.OnItemClickListener, AsyncTaskWithCallback.AsyncTaskCallback<Void, ArrayList<DiscountResponse>> {


    public static final String IS_BACK_TO_MAIN_PAGE = "back_to_main_page";
    private View rootView;

    private ListView mListView;
    PromotionDiscountsListAdapter mPromotionDiscountsListAdapter;
    GifAnimatedView gifAnimatedProgress;


    MyLog log = new MyLog("PromotionDiscountsFragment");
    TextView emptyMessage;

    /**
     * Task key for AsyncTaskManager; init in loadData and destroy in onFinish must use the same
     * value.
     */
    private static final int MY_DISCOUNT_TASK_ID = 235;
    private boolean isFromCouponInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Sets the hosting activity's action bar title from a string resource, before any view
        // exists.
        getActivity().getActionBar().setTitle(getActivity().getResources().getString(R.string.account_promotion_my_coupons_title));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // The view, list and adapter are created only the first time and reused whenever the
            // view is requested again.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_search_goods, container, false);
                mListView = (ListView) rootView.findViewById(R.id.search_goods_list);
                mPromotionDiscountsListAdapter = new PromotionDiscountsListAdapter(getActivity());
                mListView.setAdapter(mPromotionDiscountsListAdapter);
                mListView.setOnItemClickListener(this);
                gifAnimatedProgress = (GifAnimatedView) rootView.findViewById(R.id.gifProgressBar);

                emptyMessage = (TextView) rootView.findViewById(android.R.id.empty);
            }

            // Called on every onCreateView, so returning to the fragment downloads the coupons
            // again; it needs gifAnimatedProgress from the block above.
            loadData();

            return rootView;
        }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void loadData() {

        // When offline no task is started and the progress view is not shown; the dialog offers no
        // retry, only a cancel on its negative button.
        if (!ConnectionUtils.isConnected()) {
            Dialogs.showSingleButtonInternetDialog(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.cancel();


                            break;
                    }
                }
            });
        } else {
            gifAnimatedProgress.setVisibility(View.VISIBLE);
            AsyncTaskManager.getInstance().init(MY_DISCOUNT_TASK_ID, new AsyncTaskWithCallback<Void, ArrayList<DiscountResponse>>() {

                @Override
                protected ArrayList<DiscountResponse> doInBackground(Void... params) {

                    ArrayList<DiscountResponse> discountResponses;

                    // Connectivity is checked again on the worker thread, since it may drop
                    // between loadData and the task running.
                    if (!ConnectionUtils.isConnected()) {
                        discountResponses = null;
                    } else {

                        try {
                            // The request carries the access token, device id and app name added
                            // by the builder; the body comes back as a string.
                            String myCoupons = new HttpBuilder().checkConnected().addAccessToken().addDeviceId().addAppName().downloadUrl("https://stat.shop.example/api/v34/coupons/my");

                            // A null or empty body yields null, which onFinish treats the same as
                            // an error.
                            if ((myCoupons != null) && (!myCoupons.isEmpty())) {

                                Type collectionType = new TypeToken<ArrayList<DiscountResponse>>() {
                                }.getType();

                                discountResponses = new Gson().fromJson(myCoupons, collectionType);

                                for (DiscountResponse discountResponse : discountResponses) {
                                    log.d("name = " + discountResponse.getName());
                                }


                            } else {
                                discountResponses = null;
                            }

                        } catch (Exception e) {
                            // Network and parse exceptions are logged and turned into null, so
                            // onFinish only sees a list or null.
                            log.e(e, false);
                            discountResponses = null;
                        }
                    }

                    return discountResponses;

                }
            }, this);
        }
    }

    @Override
    public void onFinish(ArrayList<DiscountResponse> discountResponses) {

        gifAnimatedProgress.setVisibility(View.GONE);

        // Removes the finished task under the same id, before the result is handled.
        AsyncTaskManager.getInstance().destroy(MY_DISCOUNT_TASK_ID, true);

        if (discountResponses != null) {
            // Both branches pass the list to the adapter, so an empty result also clears old rows;
            // only the empty message's visibility differs.
            if (discountResponses.size() > 0) {

                emptyMessage.setVisibility(View.GONE);
                mPromotionDiscountsListAdapter.setPromotionsArrayList(discountResponses);

            } else {
                emptyMessage.setVisibility(View.VISIBLE);
                mPromotionDiscountsListAdapter.setPromotionsArrayList(discountResponses);
            }
        } else {
            // Null means offline, an empty body or an exception; the positive button retries
            // through loadData, and the negative one cancels and closes the hosting activity.
            Dialogs.showLoadingErrorDialog(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            loadData();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.cancel();
                            getActivity().finish();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onProgressUpdate(Void... values) {

    }
}
