/*
 * Fetches the user's coupons from the my-coupons endpoint on a background task. It keeps only the
 * coupons the shop basket's filterCoupons returns, and lets the user pick some to replace the
 * basket's coupons. onCreateView builds the views once but calls loadData on every call. loadData
 * starts a task under MY_DISCOUNT_TASK_ID with this fragment as the callback. onFinish hides the
 * progress view, destroys the task, and fills the adapter or shows the connection dialog. onClick
 * copies the adapter's picked coupons into the basket and closes the hosting activity.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import by.fentaria.libs.async.AsyncTaskManager;
import by.fentaria.libs.async.AsyncTaskWithCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.objects.DiscountResponse;
import ru.oblerel.app.PersonalAccount.adapters.ChoseDiscountsListAdapter;
import ru.oblerel.app.R;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class PromotionDiscountsChoseFragment extends Fragment implements AdapterView.OnItemClickListener, AsyncTaskWithCallback.AsyncTaskCallback<Void, ArrayList<DiscountResponse>>, View.OnClickListener {

    /**
     * Key under which AsyncTaskManager holds the download task; init in loadData and destroy in
     * onFinish must use the same value.
     */
    private static final int MY_DISCOUNT_TASK_ID = 235;

    static MyLog log = new MyLog("PromotionDiscountsFragment");
    private View rootView;
    ChoseDiscountsListAdapter choseDiscountsListAdapter;
    private ListView mListView;
    GifAnimatedView gifAnimatedProgress;
    Button mChoseButton;

    TextView emptyMessage;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view and adapter are kept across view re-creation, so they are built only
        // the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_promotion_my_coupons, container, false);
            mListView = (ListView) rootView.findViewById(R.id.search_goods_list);
            choseDiscountsListAdapter = new ChoseDiscountsListAdapter(getActivity());
            mListView.setAdapter(choseDiscountsListAdapter);
            mListView.setOnItemClickListener(this);
            gifAnimatedProgress = (GifAnimatedView) rootView.findViewById(R.id.gifProgressBar);

            mChoseButton = (Button) rootView.findViewById(R.id.button_use_coupons);
            mChoseButton.setOnClickListener(this);

            emptyMessage = (TextView) rootView.findViewById(android.R.id.empty);
        }

        // Runs on every onCreateView, so each time the view is re-created the coupons are
        // downloaded again; it needs gifAnimatedProgress, which is assigned above.
        loadData();
        return rootView;
    }

    /**
     * Item clicks are ignored by this fragment.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void loadData() {

        // When offline, no task is started and the progress view stays as it was; only the dialog
        // appears.
        if (!ConnectionUtils.isConnected()) {
            showConnectionDialog();
        } else {
            gifAnimatedProgress.setVisibility(View.VISIBLE);
            AsyncTaskManager.getInstance().init(MY_DISCOUNT_TASK_ID, new AsyncTaskWithCallback<Void, ArrayList<DiscountResponse>>() {

                @Override
                protected ArrayList<DiscountResponse> doInBackground(Void... params) {

                    ArrayList<DiscountResponse> discountResponses;

                    // Connectivity is checked again on the worker thread because it can change
                    // between loadData and the task actually running.
                    if (!ConnectionUtils.isConnected()) {
                        discountResponses = null;
                    } else {

                        try {
                            // The builder attaches the access token, device id and app name to the
                            // request and returns the response body as a string.
                            String myCoupons = new HttpBuilder().checkConnected().addAccessToken().addDeviceId().addAppName().downloadUrl("https://stat.shop.example/api/v34/coupons/my");

                            // A null or empty body counts as a failure and yields null, like being
                            // offline.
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
                            // Any network or parsing exception is logged and turned into null, so
                            // onFinish receives either a list or null.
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

        // Removes the finished task from the manager under the id used in init.
        AsyncTaskManager.getInstance().destroy(MY_DISCOUNT_TASK_ID, true);

        // A null result (offline, empty body or error) leaves the list as it was, hides the
        // progress view and shows the connection dialog.
        if (discountResponses != null) {
            // An empty list shows the empty message, hides the choose button and hands the empty
            // list to the adapter so no old rows remain.
            if (discountResponses.size() == 0) {
                emptyMessage.setVisibility(View.VISIBLE);
                mChoseButton.setVisibility(View.GONE);

                choseDiscountsListAdapter.setPromotionsArrayList(discountResponses);

            } else {

                try {
                    // Only coupons the basket's filterCoupons keeps are shown; for example 4
                    // downloaded coupons of which 0 pass leaves an empty list, so the message
                    // below is set and the button hidden.
                    ArrayList<DiscountResponse> filteredDiscountsArrayList = Shop.getInstance().getBasket().filterCoupons(discountResponses);

                    log.d("Filtered size " + filteredDiscountsArrayList.size());

                    choseDiscountsListAdapter.setPromotionsArrayList(filteredDiscountsArrayList);

                    if (filteredDiscountsArrayList.size() > 0) {
                        mChoseButton.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                    } else {
                        emptyMessage.setText("У Вас нет подходящих купонов");
                        emptyMessage.setVisibility(View.VISIBLE);
                        mChoseButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // If filtering throws, the error is logged and the list, message and button
                    // keep their previous state.
                    log.e(e, false);
                }
            }

        } else if (isAdded()) {
            showConnectionDialog();
        }
    }

    /**
     * Shared by loadData and onFinish; only the negative button has a case, and it cancels the
     * dialog.
     */
    private void showConnectionDialog() {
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
    }

    @Override
    public void onProgressUpdate(Void... values) {

    }

    @Override
    public void onClick(View v) {

        choseDiscountsListAdapter.getPickedCoupons();
        // getPickedCoupons returns a map, and its values are copied into a new list for the
        // basket.
        ArrayList<DiscountResponse> pickedCoupons1 = new ArrayList<DiscountResponse>(choseDiscountsListAdapter.getPickedCoupons().values());

        // Clearing the basket's coupons before adding means the picked set replaces earlier
        // coupons instead of adding to them.
        Shop.getInstance().getBasket().removeCoupons();
        Shop.getInstance().getBasket().addCoupons(pickedCoupons1);
        // The choice is applied as soon as the button is pressed, and the hosting activity is
        // closed.
        getActivity().finish();

    }

}
