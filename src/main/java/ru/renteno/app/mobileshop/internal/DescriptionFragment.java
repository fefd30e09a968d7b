/*
 * Shows one shop product on a detail screen and handles every action taken from it. The goods
 * arrive as JSON in the fragment arguments and are bound once, through attachGoods, to an image
 * slider, price and discount labels, two mirrored attribute pickers, an HTML description and a
 * pager of related goods read from the local shop database. Buy buttons either add the configured
 * product to the basket or open a preorder screen. The one-click purchase runs through a loader
 * that posts the order and, on failure, saves it as an offline order. The favorite toggle runs an
 * AsyncTask and keeps a JSON list of favorite ids in shared preferences, which also sets the menu
 * icon.
 */
package ru.renteno.app.mobileshop.internal;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.ShopDB;
import ru.renteno.app.mobileshop.ShopUtils;
import ru.renteno.app.mobileshop.analytics.ECommerceAnalytics;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.Basket;
import ru.renteno.app.mobileshop.objects.Goods;
import ru.renteno.app.mobileshop.objects.HistoryOrderItem;
import ru.renteno.app.mobileshop.objects.OfflineOrder;
import ru.renteno.app.mobileshop.objects.ShopResponse;
import ru.renteno.app.mobileshop.objects.User;
import ru.renteno.app.mobileshop.utils.ShopApplication;
import ru.renteno.app.mobileshop.views.GoodsAttributesView;
import ru.renteno.app.mobileshop.views.GoodsAttributesView2;
import ru.oblerel.app.PersonalAccount.activities.SingleCouponActivity;
import ru.oblerel.app.activities.ImageViewerActivity;
import ru.oblerel.app.activities.PostOneActivity;
import ru.oblerel.app.fragments.ProgressDialogFragment;
import ru.oblerel.app.gcm.GcmMessagesActivity;
import ru.oblerel.app.gtm.GtmUtils;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.registration.Utils.RegistrationResponse;
import ru.oblerel.app.registration.Utils.RegistrationUtils;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.ui.ViewPagerNoSwipe;
import ru.oblerel.app.utils.ContentUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.IntentUtils;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

/**
 * Acts as its own click, slider-click, loader and one-click dialog listener, so every callback
 * reads the same mCurentGoods, which attachGoods sets once.
 */
public class DescriptionFragment extends Fragment implements  View.OnClickListener, BaseSliderView.OnSliderClickListener, LoaderManager.LoaderCallbacks<ShopResponse>, OneClickDialogFragment.OnOneClickBuyDialogListener {
    /**
     * Action codes passed to updateFavoriteNids to choose between removing and adding an id in the
     * cached favorites list.
     */
    private static final byte  FAVORITE_DELETE = 0;
    private static final byte  FAVORITE_ADD = 1;
    /**
     * Width of one related-goods card in dp. onCreate replaces the default of 100 with a resource
     * value, and mayProductsOnScreen divides the screen width by it.
     */
    private static int ELEMENT_WIDTH = 100;
    /**
     * Screen width in dp, computed in onCreate only when arguments exist. The related-goods
     * adapter and the per-screen card count both use it.
     */
    private float dpWidth;
    /**
     * Cached result of mayProductsOnScreen. Zero means it has not been computed yet.
     */
    private int productsCountOnScreen;
    private TextView mOldPriceTextView;
    private TextView mPercentTextView;
    private ImageView mRubleImageView;
    private int mRubricId;
    private Button mButton;
    private Button mBuyOneClickButtonTop;
    private Button mBuyOneClickButtonBottom;
    private View view;
    private View mDescriptionLayout;
    private TextView mNameTextView;
    private TextView mShortTextView;
    private TextView mPriceTextView;
    private WebView mDescriptionWebView;
    private ViewPagerNoSwipe mViewPager;
    private GoodsAttributesView mGoodsAttributesView;
    private GoodsAttributesView2 mGoodsAttributesView2;
    public MenuItem mFavoriteMenuItem;
    private LinkedGoodsPagerAdapter linkedGoodsPagerAdapter;
    private View mImageButtom;
    private Button mButtonBottom;
    /**
     * Id of the one-click purchase loader. onCreateLoader and onLoadFinished react only to this
     * id.
     */
    private final int LOADER_ONE_CLICK_ID = 765;
    /**
     * Tells showAlertDialog which attribute view, top or bottom, to read the missing attribute
     * name from.
     */
    private final int ATTRIBUTES_TOP = 0;
    private final int ATTRIBUTES_BOT = 1;
    /**
     * Built in onCreateLoader before the request runs, so that onLoadFinished can store it locally
     * if the server call fails.
     */
    private OfflineOrder offlineOrder;
    /**
     * Set when goods are attached. The favorite menu action does nothing until then.
     */
    private boolean  isLoadFinish;
    private SliderLayout mDemoSlider;
    /**
     * The goods shown on screen. Click handlers and menu actions dereference it without a null
     * check.
     */
    private Goods mCurentGoods;
    private Goods mGoodsFromArgs;
    /**
     * Cursor of related goods that backs the pager adapter. It stays open while the adapter uses
     * it and is closed in onDestroy.
     */
    private volatile Cursor mCursor;

    /**
     * Created in onCreate only when arguments are present. onCreateLoader shows it and
     * onLoadFinished dismisses it.
     */
    ProgressDialog progress;
    /**
     * Phone number from the last one-click request. It is also passed into the offline order.
     */
    private String phone;
    private int sms;
    private RelativeLayout percentLayout;
    private LinearLayout oldPriceLayout;
    private LinearLayout priceLayout;
    private TextView linkedTitle;
    private TextView mDateTextView;

    MyLog log = new MyLog(DescriptionFragment.class.getSimpleName());


    // ============== LIFE CYCLE ===============

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.d("DescriptionFragment OnCreate");
        // Overwrites the static card width each time a fragment is created, so every instance sees
        // the current resource value.
        ELEMENT_WIDTH = getActivity().getResources().getInteger(R.integer.goods_element_width);

        Bundle args = getArguments();
        if (args != null) {
            // The options menu, the goods, the width and the progress dialog are all set up only
            // inside this branch. Without arguments the fragment shows nothing and cannot place a
            // one-click order.
            setHasOptionsMenu(true);

            mRubricId = args.getInt("rubric_id", 0);
            log.v("mRubricId=" + mRubricId );

            if(args.containsKey("src_goods")){
                // The goods are sent as a Gson string rather than a Parcelable. A missing key
                // leaves mGoodsFromArgs null, and onCreateView then hides the whole view.
                String srcGoods = getArguments().getString("src_goods");
                Gson gson = new Gson();
                mGoodsFromArgs = gson.fromJson(srcGoods, Goods.class);
            }
            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            // Converts pixels to dp. For example, 1080 px at density 3 gives 360 dp.
            dpWidth  = displayMetrics.widthPixels / displayMetrics.density;

            progress = new ProgressDialog(getActivity());
            progress.setTitle("Оформление заказа");
            progress.setMessage("Отправка данных...");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.shop_activity_description, container, false);

        percentLayout = (RelativeLayout) view.findViewById(ru.oblerel.app.R.id.discount_percent_layout);
        mPercentTextView = (TextView) view.findViewById(ru.oblerel.app.R.id.discount_percent);
        mOldPriceTextView = (TextView) view.findViewById(ru.oblerel.app.R.id.shop_textView_old);
        oldPriceLayout = (LinearLayout) view.findViewById(ru.oblerel.app.R.id.oldPriceLayout);
        priceLayout = (LinearLayout) view.findViewById(R.id.priceLayout);
        linkedTitle = (TextView) view.findViewById(R.id.linked_title);
        mDescriptionLayout = view.findViewById(R.id.description_layout);
        mDescriptionWebView = (WebView) view.findViewById(R.id.webView1);
        // The layout listener is registered before any HTML is loaded, so the description block
        // stays hidden until the web view first gets a real height.
        fixLongLoad(mDescriptionWebView);
        mDescriptionWebView.setBackgroundColor(Color.parseColor("#1C1C1C"));

        mButton = (Button)view.findViewById(R.id.button1);
        mButtonBottom = (Button) view.findViewById(R.id.button2);
        mDemoSlider = (SliderLayout)view.findViewById(R.id.slider);
        mBuyOneClickButtonTop = (Button) view.findViewById(R.id.buy_one_click_top);
        mBuyOneClickButtonTop.setOnClickListener(this);
        mBuyOneClickButtonBottom = (Button) view.findViewById(R.id.buy_one_click_bottom);
        mBuyOneClickButtonBottom.setOnClickListener(this);
        mRubleImageView = (ImageView) view.findViewById(R.id.ruble_image);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height;
        if(getActivity().getResources().getInteger(ru.oblerel.app.R.integer.layout_type) == 0) {
            // The slider height follows the screen width: three quarters of it for layout type 0,
            // half of it otherwise. For example, a 1080 px wide screen gives 810 px or 540 px.
            height = Math.round(metrics.widthPixels * 0.75f);
        }else{
            height = metrics.widthPixels / 2;
        }
        ViewGroup.LayoutParams paramsSlider = mDemoSlider.getLayoutParams();
        paramsSlider.height = height;
        paramsSlider.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mDemoSlider.setLayoutParams(paramsSlider);

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Foreground2Background);

        PagerIndicator pagerIndicator =  (PagerIndicator) view.findViewById(R.id.custom_indicator);
        mDemoSlider.setCustomIndicator(pagerIndicator);

        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mImageButtom = view.findViewById(ru.oblerel.app.R.id.imageButton1);
        mNameTextView = (TextView)view.findViewById(ru.oblerel.app.R.id.textView1);
        mShortTextView = (TextView)view.findViewById(ru.oblerel.app.R.id.textView2);
        mPriceTextView = (TextView)view.findViewById(R.id.textView3);
        mDateTextView = (TextView) view.findViewById(R.id.date_textView);
        mGoodsAttributesView = (GoodsAttributesView) view.findViewById(R.id.goodsAttributesView1);
        mGoodsAttributesView2 = (GoodsAttributesView2)view.findViewById(R.id.goodsAttributesView2);
        view.findViewById(R.id.shop_buttonWrite).setOnClickListener(this);
        mViewPager = (ViewPagerNoSwipe) view.findViewById(R.id.linked_pager);
        // The adapter is created here but attached to the pager only in attachGoods, and only when
        // related goods exist.
        linkedGoodsPagerAdapter = new LinkedGoodsPagerAdapter(getActivity(), dpWidth);

        mButton.setOnClickListener(this);
        mButtonBottom.setOnClickListener(this);
        mImageButtom.setOnClickListener(this);

        // Binding happens inside onCreateView because attachGoods writes into the views found just
        // above.
        if(mGoodsFromArgs != null){
            log.d("Rubric_main :" + mGoodsFromArgs.getRubric_main());
            attachGoods(mGoodsFromArgs);
        }else{

            view.setVisibility(View.GONE);
        }

        return view;
    }


    private String getNameScreenForAnalytics() {
        // Assumes the host activity extends BaseActivityForTests. Any other host makes this cast
        // throw.
        return ((BaseActivityForTests)getActivity()).getNameScreenForAnalytics();
    }


    @Override
    public void onClick(View v) {
        String eventName;
        // The same path as onSliderClick, but it does not pass a position, so the image viewer
        // opens at its own default image.
        if(v.getId() == ru.oblerel.app.R.id.imageButton1){
            eventName = "изображения" + " " + mCurentGoods.getName();
            Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
            if(!mCurentGoods.getImages().isEmpty()) {
                String data = new Gson().toJson(mCurentGoods.getImages().toArray());
                intent.putExtra("data1", data);
                startActivity(intent);
            }else {
                Toast.makeText(getActivity(), "Нет изображений", Toast.LENGTH_SHORT).show();
            }
        } else
        if(v.getId() == R.id.shop_buttonCoupon) {
            // The coupon button is wired only when the app is initialized and the goods carry a
            // non-empty coupon (see attachGoods).
            Intent intent = new Intent(getActivity(), SingleCouponActivity.class);
            intent.putExtra("singel_coupon_code", mCurentGoods.getCoupon());
            intent.putExtra("single_coupon_referrer", "Товар: " + mCurentGoods.getName());
            startActivity(intent);
        } else if(v.getId() == R.id.shop_buttonWrite){
            // Users who are not signed in get the registration prompt and no message screen.
            if(!User.isAuth()){
                RegistrationUtils.showRegisterAlert(getActivity(), "Send message to operator");
                return;
            }
            log.d("Write clicked");
            GA.trackEvent("Магазин", "Обратная связь", mCurentGoods.getName());
            Intent intent = new Intent(getActivity(), GcmMessagesActivity.class);
            intent.putExtra("data2", mCurentGoods.getName().trim());
            startActivity(intent);
        } else if(v.getId() == R.id.info_button) {
            log.d("Info clicked");
            eventName = "Узнать больше о " + mCurentGoods.getName();

            GA.trackEvent("Магазин", "Перешли в новость с товара", mCurentGoods.getName());
            Intent intent = new Intent(getActivity(), PostOneActivity.class);
            intent.putExtra("data1", String.valueOf(mCurentGoods.news_id));
            startActivity(intent);

        } else if(v.getId() == R.id.instruction_button) {

            // Takes the first instruction only. attachGoods makes this button visible only when
            // the instruction list is non-empty, so get(0) has an element.
            String fileUrl = mCurentGoods.getInstructions().get(0).getUrl();
            GA.trackEvent("Магазин", "Cкачали инструкцию", mCurentGoods.getName());
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // The DownloadManager shows its own notification for the file, and nothing here tracks
            // the returned download id.
            dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);

        }else if (v.getId() == R.id.button1)  {
            eventName = "Купить " + mCurentGoods.getName();
            // Validates the top attribute view. The first unselected attribute opens a dialog
            // naming it and stops the purchase.
            int indexArray =mGoodsAttributesView.getSelectedOptionOids().length;
            log.d("Size " + indexArray);
            boolean flag = false;

            // 1111 marks an attribute with no option chosen yet
            for (int i =0; i<indexArray; i++){
                if (mGoodsAttributesView.getSelectedOptionOids()[i] ==1111){
                    flag = true;
                    showAlertDialog(i, ATTRIBUTES_TOP);
                    break;
                }

            }

            if(flag){
                log.d("AlertDialog");
            }
            else if (mCurentGoods.in_stock == 1){
                addToBasket();

            }else {
                if (LaunchManager.isInitApp()) {
                    startPreorder();
                } else {
                    RegistrationUtils.showRegisterAlert(getActivity(), null);
                }
            }
        }else if (v.getId() == R.id.button2){
            eventName = "Купить " + mCurentGoods.getName();
            // Mirrors the top button's flow using the bottom attribute view and the bottom
            // variants of the basket and preorder methods.
            int indexArray =mGoodsAttributesView2.getSelectedOptionOids().length;
            log.d("Size " + indexArray);
            boolean flag = false;

            for (int i =0; i<indexArray; i++){
                if (mGoodsAttributesView2.getSelectedOptionOids()[i] ==1111){
                    flag = true;
                    showAlertDialog(i, ATTRIBUTES_BOT);
                    break;
                }
            }

            if(flag  ){
                log.d("AlertDialog");
            }else if(mCurentGoods.in_stock == 1){
                addToBasketBottom();
            }else {
                if (LaunchManager.isInitApp()) {
                    startPreorderBottom();
                } else {
                    RegistrationUtils.showRegisterAlert(getActivity(), null);
                }
            }
        } else if (v.getId() == R.id.buy_one_click_top || v.getId() == R.id.buy_one_click_bottom) {

            // Both one-click buttons record checkout with the product built from the top attribute
            // view. The dialog reports back through onOneClickBuy because this fragment is set as
            // its target.
            ECommerceAnalytics.checkout(getProduct());

            OneClickDialogFragment dialogFragment = new OneClickDialogFragment();
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), "one_click");
        }
    }

    private void showAlertDialog(int i, int attributType ) {
        // The index i comes from the selected-option array of the same view, so it matches that
        // view's attribute list.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String text2 = null;
        if (attributType == ATTRIBUTES_TOP) {
            text2 = mGoodsAttributesView.getAttribute().get(i).get_name();
        }else {
            text2 = mGoodsAttributesView2.getAttribute().get(i).get_name();
        }
        builder.setTitle("Не все параметры товара выбраны")
                .setMessage("Необходимо выбрать: "+ text2)
                .setCancelable(false)
                .setNegativeButton("ОК",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void addToBasket() {
        // Shared flow for the top view: toast, Adjust events, add to the singleton basket, then
        // open the basket screen.
        Toast.makeText(getActivity(), R.string.shop__add_basket_message, Toast.LENGTH_LONG).show();

        Adjust.trackEvent(new AdjustEvent("ADD_TO_BASKET_EVENT_TOKEN"));

        // An extra event fires when the screen recorded for analytics in preferences equals a
        // fixed value. A missing value falls back to a default that never matches.
        if(ShopApplication.getAppSharedPreferences().getString("analytics_screen", "Unknown Screen").
                equals("Сообщения")){
            Adjust.trackEvent(new AdjustEvent("ADD_TO_BASKET_FROM_MESSAGES_EVENT_TOKEN"));
        }

        Shop.getInstance().getBasket().addProduct(getProduct());
        startActivity(new Intent(getActivity(), BasketActivity.class));
    }
    private void addToBasketBottom() {

        Toast.makeText(getActivity(), R.string.shop__add_basket_message, Toast.LENGTH_LONG).show();

        Adjust.trackEvent(new AdjustEvent("ADD_TO_BASKET_EVENT_TOKEN"));

        if(ShopApplication.getAppSharedPreferences().getString("analytics_screen", "Unknown Screen").
                equals("Сообщения")){
            Adjust.trackEvent(new AdjustEvent("ADD_TO_BASKET_FROM_MESSAGES_EVENT_TOKEN"));
        }

        Shop.getInstance().getBasket().addProduct(getProductBottom());
        startActivity(new Intent(getActivity(), BasketActivity.class));

    }

    /**
     * Builds a basket product from the goods plus the options chosen in the top view, including
     * their extra price. A new object is created on every call.
     */
    private Basket.Product getProduct() {

        return new Basket.Product(mCurentGoods, mGoodsAttributesView.getAttribute(), mGoodsAttributesView.getExtraPrice(), mGoodsAttributesView.getAttributInfoSet());
    }
    private Basket.Product getProductBottom() {

        return new Basket.Product(mCurentGoods, mGoodsAttributesView2.getAttribute(), mGoodsAttributesView2.getExtraPrice(), mGoodsAttributesView2.getAttributInfoSet());
    }

    /**
     * The product is passed to PreorderActivity as a Gson string in the src_product extra.
     */
    private void startPreorder() {

        ECommerceAnalytics.checkout(getProduct());

        Intent intent = new Intent(getActivity(), PreorderActivity.class);
        Gson gson = new Gson();
        intent.putExtra("src_product", gson.toJson(getProduct()));
        startActivity(intent);
    }
    private void startPreorderBottom() {

        // Checkout is recorded with getProduct, the top-view product, while the extra below
        // carries getProductBottom.
        ECommerceAnalytics.checkout(getProduct());

        Intent intent = new Intent(getActivity(), PreorderActivity.class);
        Gson gson = new Gson();
        intent.putExtra("src_product", gson.toJson(getProductBottom()));
        startActivity(intent);
    }

    public void attachGoods(final Goods goods) {

        // Only the first call binds anything. Later calls just log a warning, so the fragment
        // cannot be reused for different goods.
        if (mCurentGoods != null) {
            log.w("DescriptionFragment already has attach Goods");
        } else {
            mCurentGoods = goods;
            isLoadFinish = true;



            log.d("Описание товара : " + getNameScreenForAnalytics());

            ECommerceAnalytics.productImpression(mCurentGoods);


            // One slide per image URL. The URL is also kept in the slide's bundle under "extra".
            for(String imageUrl : mCurentGoods.getImages()) {

                DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
                textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .image(imageUrl)
                        .setOnSliderClickListener(this);

                //add your extra information
                textSliderView.getBundle().putString("extra", imageUrl);

                mDemoSlider.addSlider(textSliderView);
            }

            // The discount block shows only when an old price exists and isProduct holds.
            if(mCurentGoods.getOldPrice() != null && mCurentGoods.getOldPrice().isProduct()){
                mOldPriceTextView.setText(String.valueOf(mCurentGoods.getOldPrice().getCost()));
                int i = mCurentGoods.getOldPrice().getCost();
                // The percent is the share of the old price saved, rounded. For example, a price
                // of 750 against an old cost of 1000 gives 100 - round(75.0) = 25, shown as -25%.
                // An old cost of 0 would make the float division infinite before rounding.
                int discountPercent = 100 - Math.round(goods.getPrice() * 100f / i);
                mPercentTextView.setText(new StringBuilder().append("-").append(discountPercent).append("%"));
                oldPriceLayout.setBackgroundResource(R.drawable.price_sellout);
                priceLayout.setBackgroundResource(R.drawable.round_price_layout);
                mPriceTextView.setTextColor(0xFF000000);
                mRubleImageView.setImageResource(R.drawable.r3);
                percentLayout.setVisibility(View.VISIBLE);
                oldPriceLayout.setVisibility(View.VISIBLE);
            }else {
                percentLayout.setVisibility(View.GONE);
                oldPriceLayout.setVisibility(View.GONE);

            }

            // One-click buying is offered only for goods in stock. For layout type 1 the bottom
            // button is hidden again further down.
            if(mCurentGoods.in_stock == 1){
                mBuyOneClickButtonTop.setVisibility(View.VISIBLE);
                mBuyOneClickButtonBottom.setVisibility(View.VISIBLE);
            }else{
                mBuyOneClickButtonTop.setVisibility(View.GONE);
                mBuyOneClickButtonBottom.setVisibility(View.GONE);
            }

            mNameTextView.setText(goods.getName());
            String shortDescription = goods.getShortDescription();
            // An empty or null short description hides its label.
            if(TextUtils.isEmpty(shortDescription)){
                mShortTextView.setVisibility(View.GONE);
            }else{
                mShortTextView.setText(shortDescription);
            }
            // The listener is set before setGoodsAttributes, so the price update for the initial
            // selection is not missed.
            mGoodsAttributesView.setOnChangeListner(new GoodsAttributesView.OnChangeExtraPriceListner() {
                @Override
                public void onChangeExtraPrice(int extraPrice) {
                    // The label shows the base price plus the options' extra price. For example,
                    // 1000 plus 150 is formatted as 1150 through the price string resource.
                    mPriceTextView.setText(getString(ru.oblerel.app.R.string.price, (goods.getPrice() + extraPrice)));
                }

                @Override
                public void onSpinnerItemSelected() {
                    // keep the bottom attribute spinners in step with the top ones
                    if (mGoodsAttributesView.getSpinners().size() != 0) {
                        // Copies each top spinner's position to the bottom spinner at the same
                        // index. Both views are filled from the same attribute list, so their
                        // spinner counts match.
                        int i = 0;
                        for (Spinner spinner : mGoodsAttributesView.getSpinners()) {
                            MyLog.L.i("mAttributes", spinner.getSelectedItemPosition());
                            mGoodsAttributesView2.getSpinners().get(i).setSelection(spinner.getSelectedItemPosition());
                            i++;
                        }
                    }
                }
            });

            mGoodsAttributesView.setGoodsAttributes(goods.getAttributes());

            mGoodsAttributesView2.setOnChangeListner(new GoodsAttributesView2.OnChangeExtraPriceListner2() {
                @Override
                public void onChangeExtraPrice(int extraPrice) {
                    mPriceTextView.setText(getString(ru.oblerel.app.R.string.price, (goods.getPrice() + extraPrice)));

                }

                @Override
                public void onSpinnerItemSelected() {
                    // The reverse direction: bottom selections are copied onto the top spinners,
                    // so both views always report the same options.
                    if (mGoodsAttributesView2.getSpinners().size() != 0) {
                        int i = 0;
                        for (Spinner spinner : mGoodsAttributesView2.getSpinners()) {
                            MyLog.L.i("mAttributes", spinner.getSelectedItemPosition());
                            mGoodsAttributesView.getSpinners().get(i).setSelection(spinner.getSelectedItemPosition());
                            i++;
                        }
                    }
                }
            });

            mGoodsAttributesView2.setGoodsAttributes(goods.getAttributes());

            // Layout type 1 shows only the top attribute block. The separator view1 is hidden as
            // well when the goods have no attributes.
            if(getActivity().getResources().getInteger(ru.oblerel.app.R.integer.layout_type) == 1) {
                mGoodsAttributesView2.setVisibility(View.GONE);
                mBuyOneClickButtonBottom.setVisibility(View.GONE);
                if(mCurentGoods.getAttributes().isEmpty()){
                    view.findViewById(R.id.view1).setVisibility(View.GONE);

                }
            }


            // The description is wrapped in white text because the web view background was set to
            // a dark color in onCreateView.
            String data = "<font color='white'>" + goods.getDescription() + "</font>";
            ContentUtils.loadDataInWebView(data, mDescriptionWebView, getNameScreenForAnalytics());

            // The buy buttons are enabled only once goods are bound.
            mButton.setEnabled(true);
            mButtonBottom.setEnabled(true);
            int titleId;
            if (goods.in_stock == 1){
                titleId = R.string.shop__buy;

            }else{
                titleId = R.string.shop__preorder;

            }
            // The receipt date is shown only when present. getDate turns it into a day.month.year
            // string.
            if (goods.getDateReceiptGoods() != null) {
                mDateTextView.setText(getString(R.string.shop__goods_date, getDate(goods.getDateReceiptGoods())));
                mDateTextView.setVisibility(View.VISIBLE);
            }
            mButton.setText(titleId);
            mButtonBottom.setText(titleId);
            // Preorder buttons get smaller text and full-width, zero-margin layout params, which
            // replace whatever params the layout file set.
            if (goods.in_stock == 0){
                mButton.setTextSize(16);
                mButtonBottom.setTextSize(16);


                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                mButtonBottom.setLayoutParams(params);
                mButton.setLayoutParams(params);

            }
            // The news button is shown and wired only for a positive news id, which onClick passes
            // to PostOneActivity.
            if (goods.news_id>0){

                View infoButton = view.findViewById(R.id.info_button);
                infoButton.setVisibility(View.VISIBLE);
                infoButton.setOnClickListener(this);
            }

            if (goods.getInstructions() != null && !goods.getInstructions().isEmpty()) {
                View instructionButton = view.findViewById(R.id.instruction_button);
                instructionButton.setVisibility(View.VISIBLE);
                instructionButton.setOnClickListener(this);
                log.d("instruction not empty");
            } else {
                log.d("instruction empty");
            }

            // Requires getCoupon to be non-null. An empty string simply keeps the coupon button
            // hidden.
            if (LaunchManager.isInitApp() && !goods.getCoupon().isEmpty()) {
                log.d("Coupon IS not empty");
                Button couponButton = (Button) view.findViewById(R.id.shop_buttonCoupon);
                couponButton.setVisibility(View.VISIBLE);
                couponButton.setOnClickListener(this);

            } else {
                log.d("Coupon IS  empty");
            }

            // Reveals the view that onCreateView hid while no goods were bound.
            view.setVisibility(View.VISIBLE);

            // Related goods are queried by rubric (the one passed, else the goods' main one), excluding
            // the current goods id, whenever a rubric id was passed or the goods list any rubrics.
            if (mRubricId != 0  || !(goods.getRubrics().isEmpty()) ) {


                mCursor = Shop.getInstance().getDatabase().queryForRubricExcludeGoodsID(ShopDB.COLUMNS_FOR_CARD, goods.getId(), mRubricId != 0 ? mRubricId : goods.getRubric_main());


                if (mCursor.getCount() > 0) {
                    mViewPager.setVisibility(View.VISIBLE);
                    linkedTitle.setVisibility(View.VISIBLE);
                    linkedGoodsPagerAdapter.setRubricCursor(mCursor);
                    mViewPager.setAdapter(linkedGoodsPagerAdapter);

                    // At most six cards count. Paging is turned on only when they do not fit. For
                    // example, with 3 cards per screen, 2 results leave paging off and 5 results
                    // turn it on.
                    if (Math.min(mCursor.getCount(), 6) <= mayProductsOnScreen()) {
                        mViewPager.setPagingEnabled(false);
                    } else {
                        mViewPager.setPagingEnabled(true);
                    }
                } else {
                    linkedTitle.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                }

                // The menu may be prepared before or after binding. Whichever runs later updates
                // the favorite icon.
                if (mFavoriteMenuItem != null)
                    isFavorite();
            }
        }
    }


    @Override
    public void onSliderClick(BaseSliderView slider) {
        Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
        if(!mCurentGoods.getImages().isEmpty()) {
            String data = new Gson().toJson(mCurentGoods.getImages().toArray());
            intent.putExtra("data1", data);
            intent.putExtra("position", mDemoSlider.getCurrentPosition());
            startActivity(intent);
        }else {
            Toast.makeText(getActivity(), "Нет изображений", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the slider's auto cycling and closes the related-goods cursor when the fragment is
        // destroyed.
        mDemoSlider.stopAutoCycle();
        mDemoSlider = null;
        if(mCursor != null) {
            mCursor.close();
        }
        super.onDestroy();
    }

    /**
     * Computes floor(dpWidth / ELEMENT_WIDTH) once. For example, 360 dp / 100 gives 3. A result of
     * 0 is recomputed on every call because 0 also means "not yet computed".
     */
    private int mayProductsOnScreen() {
        if (productsCountOnScreen == 0) {
            productsCountOnScreen = (int) (dpWidth / ELEMENT_WIDTH);
        }
        return productsCountOnScreen;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String eventCategory = "Магазин";
        switch (item.getItemId()) {

            case R.id.action_share:
                if(mCurentGoods!=null) {
                    GA.trackEvent(eventCategory, "Поделились товаром", mCurentGoods.getName());

                    // The share text is formatted from a tag-manager string with the product name,
                    // together with a product link that ends in its nid.
                    IntentUtils.createShareIntent(
                            getActivity(),
                            String.format(GtmUtils.getString("product_share_text"), getProduct().name),
                            "http://shop.example/mlink/shop/products/" + String.valueOf(getProduct().nid)
                    );
                }
                break;

            case R.id.action_favorite:
                // Ignores taps until goods are bound. Signed-out users get the registration prompt
                // instead of a request.
                if (!isLoadFinish)
                    return true;
                else {

                    if (!User.isAuth()) {
                        RegistrationUtils.showRegisterAlert(getActivity(), "bookmarks");
                        return true;
                    }
                    // isFavorite reads the local cache, so the action chosen (remove or add)
                    // depends on the cached state, not on the server's state.
                    if (isFavorite()){
                        mFavTask =  new FavoriteUpdateTask(mCurentGoods.getId(), "https://api.shop.example/api/v34/favorites/goods/delete");
                        mFavTask.execute((Void) null);
                    } else{
                        mFavTask =  new FavoriteUpdateTask(mCurentGoods.getId(), "https://api.shop.example/api/v34/favorites/goods/add");
                        mFavTask.execute((Void) null);
                    }
                }
                break;
            case R.id.action_category:
                // Opens the catalog at the goods' main rubric with this goods id passed along.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("selected_tid", mCurentGoods.getRubric_main());
                intent.putExtra("selected_goods", mCurentGoods.getId());
                startActivity(intent);
                break;

            default:
                break;
        }
        return true;
    }


    // Shows the description block once the web view has been laid out with a non-zero height
    private void fixLongLoad(WebView descriptionWebView){
        // The listener removes itself after the first layout with a positive height, so the
        // description block is revealed only once.
        final View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int oldHeight = oldBottom - oldTop;
                int newHeight = bottom - top;
                if( newHeight > 0 ) {
                    v.removeOnLayoutChangeListener( this );
                    mDescriptionLayout.setVisibility(View.VISIBLE);
                }

            }
        };

        descriptionWebView.addOnLayoutChangeListener( listener );
    }

    private DownloadManager dm;

    /**
     * Treats the input as Unix seconds and multiplies it by 1000 to get milliseconds. Any parse
     * failure is swallowed and yields an empty string.
     */
    private String getDate(String dateStr) {
        String date = "";
        try {
            DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            Date netDate = (new Date(Long.parseLong(dateStr) * 1000));
            date = sdf.format(netDate);
        }catch (Exception e) {
        }
        return date;
    }

    /**
     * The one-click order always carries a single item: the product configured in the top
     * attribute view.
     */
    private String getProductJson() {
        return ShopUtils.getProductPreparedJson(getProductList());
    }

    private ArrayList<Basket.Product> getProductList() {
        ArrayList<Basket.Product> productList = new ArrayList<>();
        productList.add(getProduct());
        return productList;
    }

    @Override
    public Loader<ShopResponse> onCreateLoader(int id, Bundle args) {
        OneClickBuyLoader loader = null;
        switch (id) {
            case LOADER_ONE_CLICK_ID:
                progress.show();
                // The offline copy is built before the request is sent, so the failure branch in
                // onLoadFinished can store exactly what was sent.
                offlineOrder = new OfflineOrder("order", "", "", "", getProductJson(), phone, String.valueOf(args.getInt("sms")),
                        User.getUserId(), User.getDeviceId(), User.getUid(), "", "other", "", getProduct().getTotalCost(), getProductList());
                loader = new OneClickBuyLoader(getActivity(), args.getString("phone"), args.getInt("sms"), getProductJson());
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ShopResponse> loader, ShopResponse data) {
        // The progress dialog shown in onCreateLoader is dismissed first, whatever the outcome.
        progress.dismiss();
        switch (loader.getId()) {
            case LOADER_ONE_CLICK_ID:
                int orderId;
                // A null or incorrect response counts as failure. The order is saved as offline
                // and added to history, and the screen closes once the dialog is confirmed.
                if(data == null || !data.isCorrectResponse()) {

                    Shop shop = Shop.getInstance();
                    shop.getDatabase().addOfflineOrder(offlineOrder);

                    // The history counter is a read-then-write on preferences, and it is raised on
                    // both the failure and the success path.
                    int currentHistoryCount = MyApplication.getAppSharedPreferences().getInt("history_count", 0);
                    MyApplication.getAppSharedPreferences().edit().putInt("history_count", currentHistoryCount+1).apply();

                    // Masks the clock to its low 28 bits, so the local order id is always a
                    // non-negative int between 0 and 268435455.
                    orderId = (int) (System.currentTimeMillis() & 0xfffffff);
                    HistoryOrderItem item = new HistoryOrderItem(orderId, HistoryOrderItem.TYPE_ORDER, getProduct().getTotalCost(), getProductList(), true);
                    Shop.getInstance().getDatabase().addOrderItem(item);

                    Dialogs.showCustomSingleButtonDialog(
                            getActivity(),
                            "Заказ добавлен в историю заказов",
                            "Процедура оформления будет завершена после подтверждения с сервера",
                            getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:

                                            // Rebuilds the activity's options menu before
                                            // finishing it.
                                            getActivity().supportInvalidateOptionsMenu();
                                            getActivity().finish();

                                            dialog.cancel();
                                            break;
                                    }
                                }
                            });
                    break;
                }
                // Success path: analytics events for the purchase, a history entry under the
                // server's order number, and a dialog with the server's title and message.
                Basket.Product product = getProduct();

                GA.trackScreenView("Успешно оформили покупку");
                ECommerceAnalytics.purchaseProduct(getProduct(), data.order_number, product.getResultCoast(), "Покупка в один клик");

                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", product.getResultCoast());
                eventValue.put("af_content_type", "Покупка в один клик");
                eventValue.put("af_content_id", data.order_number);
                eventValue.put("af_currency", "RUB");

                AppsFlyerLib.getInstance().trackEvent(MyApplication.getAppContext(), "af_purchase", eventValue);


                int currentHistoryCount = MyApplication.getAppSharedPreferences().getInt("history_count", 0);
                MyApplication.getAppSharedPreferences().edit().putInt("history_count", currentHistoryCount+1).apply();

                AdjustEvent adjustEvent = new AdjustEvent("PURCHASE_EVENT_TOKEN");
                adjustEvent.setRevenue(mCurentGoods.getPrice(), "RUB");
                Adjust.trackEvent(adjustEvent);

                if(ShopApplication.getAppSharedPreferences().getString("analytics_screen", "Unknown Screen").
                        equals("Сообщения")) {
                    Adjust.trackEvent(new AdjustEvent("PURCHASE_FROM_MESSAGES_EVENT_TOKEN"));
                }

                HistoryOrderItem item = new HistoryOrderItem(data.order_number, HistoryOrderItem.TYPE_ORDER, getProduct().getTotalCost(), getProductList());
                Shop.getInstance().getDatabase().addOrderItem(item);

                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                adb.setTitle(data.title)
                        .setMessage(data.message)
                        .setIcon(android.R.drawable.ic_menu_info_details)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                }).show();
                break;

            default:
                break;
        }
        // Destroying the loader matters because initLoader with the same id would otherwise reuse
        // the old loader and its old phone, sms and product arguments.
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<ShopResponse> loader) {

    }

    @Override
    public void onOneClickBuy(String phone, int sms) {
        Bundle b = new Bundle();
        b.putString("phone", phone);
        b.putInt("sms", sms);
        this.phone = phone;
        this.sms = sms;
        getLoaderManager().initLoader(LOADER_ONE_CLICK_ID, b, this).forceLoad();
    }

    /**
     * The favorite request in flight. It is cleared when the task finishes or is cancelled.
     */
    private FavoriteUpdateTask mFavTask = null;

    /**
     * Sends a goods id to the add or delete endpoint chosen by the caller, then updates the cached
     * favorites and the icon.
     */
    public class FavoriteUpdateTask extends AsyncTask<Void, Void, Boolean> {

        private String mUrl;
        private Integer mNid;
        private String errorMessage;

        /**
         * Runs on the calling thread. It shows the progress dialog tagged "dialog" unless one is
         * already showing, and onPostExecute or onCancelled dismisses it.
         */
        FavoriteUpdateTask(Integer nid, String url) {
            mNid = nid;
            mUrl = url;
            errorMessage = "Не удалось синхронизировать данные, попробуйте позже";
            if(getFragmentManager().findFragmentByTag("dialog") == null)
                ProgressDialogFragment.createInstance("Синхронизация...", null, false).show(getActivity().getSupportFragmentManager(), "dialog");
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            // HttpBuilder attaches the access token, device id, app name and goods_id before
            // downloading the URL.
            String httpResult = new HttpBuilder().checkConnected()
                    .addAccessToken()
                    .addDeviceId()
                    .addAppName()
                    .addMap("goods_id", mNid)
                    .downloadUrl(mUrl);

            boolean result;
            Gson gson = new Gson();
            try {
                RegistrationResponse registrationResponse = gson.fromJson(httpResult, RegistrationResponse.class);

                // Only the status "successful" counts as success. Any other status replaces the
                // default error text with the server message.
                if (registrationResponse.getStatus().equals("successful")) {
                    result = true;
                } else {
                    errorMessage = registrationResponse.getMessage();
                    result = false;
                }
            } catch (Exception e) {
                // A null or malformed reply ends up here, leaving the default error message and a
                // false result.
                MyLog.L.e(e, false);
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mFavTask = null;

            ProgressDialogFragment pdf = getActivity() == null ? null : (ProgressDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
            if(pdf != null) pdf.dismiss();
            if (success) {
                if(mFavoriteMenuItem != null)
                switch (mUrl){
                    case "https://api.shop.example/api/v34/favorites/goods/add":
                        GA.trackEvent("Магазин", "Добавили в избранное", mCurentGoods.getName());
                        updateFavoriteNids(mCurentGoods.getId(), FAVORITE_ADD);
                        break;
                    case "https://api.shop.example/api/v34/favorites/goods/delete":
                        GA.trackEvent("Магазин", "Удалили из избранного", mCurentGoods.getName());
                        updateFavoriteNids(mCurentGoods.getId(), FAVORITE_DELETE);
                        break;
                }
            } else if (getActivity() != null) {
                // On failure an error dialog shows either the server message or the default text.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(ru.oblerel.app.R.string.error))
                    .setMessage(errorMessage)
                    .setIcon(android.R.drawable.stat_notify_error)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }

        @Override
        protected void onCancelled() {
            mFavTask = null;
            ProgressDialogFragment pdf = (ProgressDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
            if(pdf != null) pdf.dismiss();
        }
    }

    /**
     * Reads the cached id list and sets the menu icon as a side effect. It returns false when
     * goods are not bound, and also when the menu item is null or parsing fails, because the
     * exception is caught.
     */
    private boolean isFavorite(){
        try{
            // An empty cache defaults to "[]", which parses to an empty list.
            String favoriteNids = MyApplication.getAppSharedPreferences().getString("favorite_goods_cache", "[]");

            if(favoriteNids != null && mCurentGoods != null) {
                Type listType = new TypeToken<List<Integer>>() {}.getType();
                List<Integer> nids = new Gson().fromJson(favoriteNids, listType);
                if(nids.contains(mCurentGoods.getId())){
                    log.d("contains " + mCurentGoods.getId());
                    mFavoriteMenuItem.setIcon(ru.oblerel.app.R.drawable.favorite_added_ico);
                    return true;
                }else{
                    log.d("NOT contains " + mCurentGoods.getId());
                    mFavoriteMenuItem.setIcon(R.drawable.favorite_ico);
                    return false;
                }
            }
        }catch (Exception e){
            MyLog.L.e(e, false);
        }
        return false;
    }

    /**
     * Applies an add or delete to the cached id list and sets the matching icon. Errors, including
     * a null menu item, are only logged.
     */
    private void updateFavoriteNids(int nid, byte actionType) {
        try {
            String favoriteNids = MyApplication.getAppSharedPreferences().getString("favorite_goods_cache", "[]");
            Type listType = new TypeToken<List<Integer>>() {
            }.getType();
            List<Integer> nids = new Gson().fromJson(favoriteNids, listType);
            switch (actionType) {
                case FAVORITE_ADD:
                    mFavoriteMenuItem.setIcon(ru.oblerel.app.R.drawable.favorite_added_ico);
                    nids.add(nid);
                    break;
                case FAVORITE_DELETE:
                    mFavoriteMenuItem.setIcon(R.drawable.favorite_ico);
                    if (nids.contains(nid))
                        nids.remove(Integer.valueOf(nid));
                    break;
            }
            // Arrays.toString writes "[3, 7, 9]", which Gson reads back as a JSON integer list.
            // commit writes synchronously.
            MyApplication.getAppSharedPreferences().edit().putString("favorite_goods_cache", Arrays.toString(nids.toArray())).commit();
        } catch (Exception e) {
            MyLog.L.e(e, false);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        mFavoriteMenuItem = menu.findItem(R.id.action_favorite);
        mFavoriteMenuItem.setVisible(true);
        menu.findItem(R.id.action_share).setVisible(true);
        isFavorite();
        super.onPrepareOptionsMenu(menu);
    }
}
