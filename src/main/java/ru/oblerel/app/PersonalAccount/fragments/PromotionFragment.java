/*
 * Coupon catalogue screen: a grid of coupons under a header that holds an auto-cycling banner
 * slider. onCreateView inflates a fresh view, builds the header through createHeader, which also
 * sets the slider field, and calls loadData. loadData downloads the coupons endpoint into a
 * DiscountWithBannerResponse on a background task under DISCOUNT_TASK_ID. onFinish turns each
 * banner into a slide whose bundle carries its action link, and gives the coupons to the grid
 * adapter. onSliderClick opens that stored link, and onDestroyView stops the slider's cycling. The
 * options menu opens the user's coupons, or a registration prompt when not signed in, or an info
 * screen.
 */
package ru.oblerel.app.PersonalAccount.fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import by.fentaria.libs.async.AsyncTaskManager;
import by.fentaria.libs.async.AsyncTaskWithCallback;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;

import java.util.ArrayList;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.DiscountResponse;
import ru.renteno.app.mobileshop.objects.DiscountWithBannerResponse;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.PersonalAccount.activities.InfoActivity;
import ru.oblerel.app.PersonalAccount.activities.PromotionMyCouponsActivity;
import ru.oblerel.app.PersonalAccount.adapters.PromotionGridAdapter;
import ru.oblerel.app.PersonalAccount.view.GridViewWithHeaderAndFooterCustom;
import ru.oblerel.app.R;
import ru.oblerel.app.registration.Utils.RegistrationUtils;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class PromotionFragment extends Fragment implements BaseSliderView.OnSliderClickListener, AsyncTaskWithCallback.AsyncTaskCallback<Void, DiscountWithBannerResponse> {
    private SliderLayout slider;
    GridViewWithHeaderAndFooterCustom gridView;
    GifAnimatedView gifAnimatedProgress;
    TextView emptyText;

    private PromotionGridAdapter promotionGridAdapter;
    private ListView list;
    MyLog log = new MyLog("PromotionFragment");
    /**
     * Task key for AsyncTaskManager; loadData's init and onFinish's destroy must use the same
     * value.
     */
    private static final int DISCOUNT_TASK_ID = 231;

    @Override
    public void onResume() {
        super.onResume();

        // The screen view is reported on every resume, not only on first creation.
        GA.trackScreenView("Купоны");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The title is set only when the hosting activity has an action bar.
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().setTitle(getActivity().getString(R.string.menu_promotions));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Unlike the list fragments, a new view is inflated on every call, so the grid, header and
        // slider are rebuilt each time.
        View view = inflater.inflate(R.layout.account_promotion_fragment, container, false);
        gifAnimatedProgress = (GifAnimatedView) view.findViewById(R.id.gifProgressBar);

        gridView = (GridViewWithHeaderAndFooterCustom) view.findViewById(R.id.grid_view);
        promotionGridAdapter = new PromotionGridAdapter(getActivity());
        // createHeader assigns the slider field that onFinish and onDestroyView rely on, so it
        // must run before either of them.
        gridView.addHeaderView(createHeader());
        gridView.setAdapter(promotionGridAdapter);

        emptyText = (TextView) view.findViewById(android.R.id.empty);

        // Needs gifAnimatedProgress and emptyText, which are looked up above, so it runs last.
        loadData();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_promotion_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;
        switch (item.getItemId()) {

            case R.id.action_my_coupons:

                // A user who is not signed in gets the registration alert with code 1 instead of
                // the my-coupons screen.
                if (!User.isAuth()) {
                    RegistrationUtils.showRegisterAlertWithCode(getActivity(), 1);
                } else {
                    intent = new Intent(getActivity(), PromotionMyCouponsActivity.class);
                    startActivity(intent);
                }


                return true;
            case R.id.action_coupons_info:

                intent = new Intent(getActivity(), InfoActivity.class);
                // InfoActivity receives the page to load plus two string keys passed through as
                // extras.
                intent.putExtra("info_url", "http://api.shop.example/api/v33/coupons/information");
                intent.putExtra("info_message", "promotion_info_message");
                intent.putExtra("info_timestamp", "promotion_info_timestamp");
                startActivity(intent);

                return true;
            default:
                // Any other item is handled by the base class.
                return super.onOptionsItemSelected(item);

        }
    }


    View createHeader() {
        // Inflated with no parent; the header is attached later when the grid adds it as its
        // header view.
        View header = getActivity().getLayoutInflater().inflate(R.layout.shop_banner, null);


        slider = (SliderLayout) header.findViewById(R.id.shop_top_banner_pager);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager()
                .getDefaultDisplay().getMetrics(metrics);

        // The banner height is the screen width divided by 2.4; for example, a 1080 px wide screen
        // gives 450 px, truncated to an int below.
        float height = metrics.widthPixels / 2.4f;
        ViewGroup.LayoutParams params = slider.getLayoutParams();
        params.height = (int) height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        slider.setLayoutParams(params);
        slider.setPresetTransformer(SliderLayout.Transformer.Default);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomAnimation(new DescriptionAnimation());
        // The slider waits 4000 ms between automatic slide changes.
        slider.setDuration(4000);

        return header;
    }


    @Override
    public void onSliderClick(BaseSliderView slider) {
        log.d("onSlider click");
        // The URL comes from the "action" value that onFinish stored in each slide's bundle.
        String url = (String) slider.getBundle().get("action");
        // A banner without a link leads nowhere.
        if (url == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app opens the banner's link
            log.e(e, false);
        }
    }

    @Override
    public void onDestroyView() {
        log.d("onDestroyView");
        // Stops the slider's automatic cycling when its view is torn down; slider is set in
        // createHeader during onCreateView, so it is present here.
        slider.stopAutoCycle();

        super.onDestroyView();
    }

    @Override
    public void onFinish(DiscountWithBannerResponse discountResponse) {
        // The task is removed from the manager before the result is applied.
        AsyncTaskManager.getInstance().destroy(DISCOUNT_TASK_ID, true);

        gifAnimatedProgress.setVisibility(View.GONE);

        if (discountResponse != null) {

            ArrayList<DiscountWithBannerResponse.Banner> BannersArrayList = discountResponse.getBanners();
            ArrayList<DiscountResponse> discountResponses = discountResponse.getCoupons();

            // With no coupons, the empty text is shown and the banners are not added either, even
            // if the response has some.
            if (discountResponses.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {

                // Slides of an earlier load are removed first, so a repeated load on the same
                // slider does not stack up duplicate banners.
                slider.removeAllSliders();
                // Each banner becomes one slide showing its image URL; the slide's bundle keeps
                // the banner's action for onSliderClick.
                for (DiscountWithBannerResponse.Banner banner : BannersArrayList) {
                    DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity());
                    defaultSliderView
                            .setScaleType(BaseSliderView.ScaleType.FitCenterCrop)
                            .image(banner.getImageUrl())
                            .setOnSliderClickListener(this);

                    defaultSliderView.getBundle()
                            .putString("action", banner.getAction());

                    slider.addSlider(defaultSliderView);
                }

                promotionGridAdapter.setPromotionsArrayList(discountResponses);
                // The grid is made visible only after coupons have been loaded.
                gridView.setVisibility(View.VISIBLE);
            }

        } else {
            // Null means offline, an empty body or an exception; the positive button retries, and
            // the negative one cancels and leaves the empty text showing.
            Dialogs.showLoadingErrorDialog(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            loadData();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.cancel();
                            emptyText.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

        }
    }

    @Override
    public void onProgressUpdate(Void... values) {

    }

    /**
     * Shows progress and hides the empty text on every call, including retries from the error
     * dialog; there is no connectivity check before the task starts, and being offline surfaces
     * later as a null result.
     */
    public void loadData() {
        gifAnimatedProgress.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);

        AsyncTaskManager.getInstance().init(DISCOUNT_TASK_ID, new AsyncTaskWithCallback<Void, DiscountWithBannerResponse>() {

            @Override
            protected DiscountWithBannerResponse doInBackground(Void... params) {
                DiscountWithBannerResponse discountResponse;
                // When offline, the task returns null at once and onFinish shows the loading-error
                // dialog.
                if (!ConnectionUtils.isConnected()) {
                    discountResponse = null;
                } else {

                    try {
                        // The builder adds the access token, device id and app name to the request
                        // and returns the body as a string.
                        String coupons = new HttpBuilder().checkConnected().addAccessToken().addDeviceId().addAppName().downloadUrl("https://stat.shop.example/api/v34/coupons");

                        if ((coupons != null) && (!coupons.isEmpty())) {
                            // The whole body is one JSON object that holds both the banners and
                            // the coupons.
                            discountResponse = new Gson().fromJson(coupons, DiscountWithBannerResponse.class);

                            for (DiscountResponse discountResponse1 : discountResponse.getCoupons()) {
                                log.d("name = " + discountResponse1.getName());
                            }
                        } else {
                            discountResponse = null;
                        }

                    } catch (Exception e) {
                        // Any network or parse exception is logged and turned into null, which
                        // leads to the retry dialog.
                        log.e(e, false);

                        discountResponse = null;
                    }
                }

                return discountResponse;

            }
        }, this);
    }
}
