/*
 * Shows one coupon, looked up by a code, and lets the user claim it. The code comes from the last
 * path segment of an http link, or else from an intent extra. onCreate starts the load loader, and
 * onLoadFinished fills the views and keeps the result in mCoupon. Pressing the discount button, or
 * a successful registration result, starts the receive loader for the same code. Its result
 * dismisses the progress dialog through the handler and closes the screen on success. The content
 * layout stays hidden until the description WebView first gets a nonzero height.
 */
package ru.oblerel.app.PersonalAccount.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.DiscountResponse;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.PersonalAccount.loaders.SingleCouponLoader;
import ru.oblerel.app.R;
import ru.oblerel.app.fragments.ProgressDialogFragment;
import ru.oblerel.app.gtm.GtmUtils;
import ru.oblerel.app.registration.Utils.RegistrationUtils;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ContentUtils;
import ru.oblerel.app.utils.IntentUtils;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.TimeStampUtils;

public class SingleCouponActivity extends BaseActivityForTests implements LoaderManager.LoaderCallbacks<DiscountResponse> {

    MyLog log = new MyLog("SingleCouponActivity");

    /**
     * onCreateLoader and onLoadFinished switch on these two ids. Both build a SingleCouponLoader
     * for mCouponCode, each with its own endpoint.
     */
    static final int LOADER_SINGLE_COUPON_ID = 14;
    static final int LOADER_SINGLE_COUPON_RECEIVE_ID = 15;
    ImageView imageView;
    TextView type;
    TextView name;
    TextView date;

    LinearLayout mContentLayout;
    android.webkit.WebView mDescriptionWebView;

    GifAnimatedView gifAnimatedProgress;

    /**
     * Extra key read in onCreate whenever the intent data is not an http link.
     */
    public static final String SINGLE_COUPON_CODE_ARGS = "singel_coupon_code";
    public static final String SINGLE_COUPON_REFERRER = "single_coupon_referrer";
    public static final String SINGLE_COUPON_FROM_GCM = "singel_coupon_from_gcm";

    @Override
    protected void onResume() {
        super.onResume();
        GA.trackScreenView("Описание купона");
    }

    private boolean isFromExternal;
    /**
     * Read in onActivityResult to set a preference flag after registration; it defaults to false
     * when the extra is absent.
     */
    private boolean isFromGcm;
    private String mCouponCode;
    Button mDiscountButton;
    /**
     * Stays null until the first load succeeds; the share item and the claim analytics event both
     * check for null before using it.
     */
    private DiscountResponse mCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_coupon_view);

        //Если запрос приходит извне, то в intent будет строка с адресом, иначе bundle с кодом купона
        Uri data = getIntent().getData();

        // Only the exact scheme "http" counts as an external link; any other scheme, or no data,
        // takes the extra branch. For example, a path ending in /coupon/ABC gives the code "ABC".
        if (data != null && "http".equals(data.getScheme())) {
            isFromExternal = true;
            mCouponCode = getIntent().getData().getLastPathSegment();
        } else {
            mCouponCode = getIntent().getStringExtra(SINGLE_COUPON_CODE_ARGS);
        }
        isFromGcm = getIntent().getBooleanExtra(SINGLE_COUPON_FROM_GCM, false);

        imageView = (ImageView) findViewById(R.id.imageView);
        type = (TextView) findViewById(R.id.type);
        name = (TextView) findViewById(R.id.name);
        date = (TextView) findViewById(R.id.date);
        mDiscountButton = (Button) findViewById(R.id.button_discount);
        mDescriptionWebView = (android.webkit.WebView) findViewById(R.id.webView1);
        mDescriptionWebView.setBackgroundColor(getResources().getColor(R.color.color_background_app));
        gifAnimatedProgress = (GifAnimatedView) findViewById(R.id.gifProgressBar);
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);

        // onCreateLoader reads mCouponCode, so the code must be set before this call.
        // restartLoader drops any earlier loader with this id, and forceLoad starts the request at
        // once.
        getSupportLoaderManager().restartLoader(LOADER_SINGLE_COUPON_ID, null, this).forceLoad();
    }

    private void sendReferrerStatistic(String referrer, DiscountResponse coupon) {
    }

    @Override
    public String getNameScreenForAnalytics() {
        return null;
    }

    @Override
    public Loader<DiscountResponse> onCreateLoader(int id, Bundle args) {
        // Stays null for an unknown id, or for the receive id when showing the dialog throws.
        Loader<DiscountResponse> loader = null;
        switch (id) {
            case LOADER_SINGLE_COUPON_ID:
                // The content stays invisible until the layout listener from fixLongLoad reveals
                // it after the description renders.
                gifAnimatedProgress.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.INVISIBLE);
                loader = new SingleCouponLoader(this, mCouponCode, "https://stat.couponapp.example/api/v34/coupons/load");
                break;
            case LOADER_SINGLE_COUPON_RECEIVE_ID:
                try {
                    // The tag check keeps a retry from stacking a second progress dialog; the
                    // handler looks up the same tag to dismiss it.
                    if(getSupportFragmentManager().findFragmentByTag("dialog_user_data") == null) {
                        ProgressDialogFragment.createInstance("Получение купона...", null, false).show(getSupportFragmentManager(), "dialog_user_data");
                    }
                    loader = new SingleCouponLoader(this, mCouponCode, "https://stat.couponapp.example/api/v34/coupons/receive");
                } catch (Exception e) {
                    // Any exception is logged and swallowed, so this case then returns a null
                    // loader.
                    log.e(e, false);
                }
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<DiscountResponse> loader, DiscountResponse data) {
        switch (loader.getId()) {
            case LOADER_SINGLE_COUPON_ID:
                gifAnimatedProgress.setVisibility(View.GONE);
                // A null result is treated as a failed load; the dialog's positive button reruns
                // the same loader, and the negative button closes the screen.
                if (data == null) {
                    Dialogs.showLoadingErrorDialog(this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    getSupportLoaderManager().restartLoader(LOADER_SINGLE_COUPON_ID, null, SingleCouponActivity.this).forceLoad();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.cancel();
                                    SingleCouponActivity.this.finish();
                                    break;
                            }
                        }
                    });
                } else {
                    // Stored before the views are filled, so sharing and the claim analytics event
                    // can use the loaded coupon.
                    mCoupon = data;
                    String referrer = getIntent().getStringExtra(SINGLE_COUPON_REFERRER);
                    if (referrer != null)
                        sendReferrerStatistic(referrer, data);

                    // When isInStock is true, the claim button is hidden and a toast is shown;
                    // otherwise the button stays visible and only its label is set.
                    if (data.isInStock()) {
                        mDiscountButton.setVisibility(View.GONE);
                        Toast.makeText(this, getResources().getString(R.string.account_promotion_coupon_added), Toast.LENGTH_SHORT).show();
                    } else
                        mDiscountButton.setText(getResources().getString(R.string.account_promotion_discount_button));
                    // A null or empty image URL loads the local placeholder drawable directly
                    // instead of a remote image.
                    if (data.getImageUrl() == null || data.getImageUrl().isEmpty()) {
                        Picasso.with(this).load(R.drawable.loading_coupon).error(R.drawable.loading_coupon).fit().into(imageView);
                    } else {
                        Picasso.with(this).load(data.getImageUrl())
                                .placeholder(R.drawable.loading_coupon)
                                .fit().centerCrop()
                                .error(R.drawable.loading_coupon).into(imageView);
                    }

                    // Only the first destination decides the label. Entity 1 and 2 each set a
                    // title, and any other value, or no destination, leaves the type text
                    // unchanged.
                    switch (data.getDestinations().isEmpty() ? 0 : data.getDestinations().get(0).getEntity()) {
                        case 1:
                            type.setText(getResources().getString(R.string.account_promotion_rubric_coupon_title));
                            break;
                        case 2:
                            type.setText(getResources().getString(R.string.account_promotion_goods_coupon_title));
                            break;
                    }
                    name.setText(data.getName());
                    date.setText("Дата окончания: " + TimeStampUtils.getDateFromTimeStamp(data.getDate_end(), "dd.MM.yyyy"));
                    // The description is wrapped in a white font tag so the text stands out
                    // against the app background color given to the WebView in onCreate.
                    String formattedDescription = "<font color='white'>" + data.getDescription() + "</font>";
                    // The listener is registered before the content loads, so the first layout
                    // with a nonzero height reveals the content.
                    fixLongLoad(mDescriptionWebView);
                    ContentUtils.loadDataInWebView(formattedDescription, mDescriptionWebView, data.getName());
                }
                break;
            case LOADER_SINGLE_COUPON_RECEIVE_ID:
                // The dismiss is posted to the handler rather than done inline, because the
                // support library does not allow fragment transactions inside onLoadFinished.
                handler.sendEmptyMessage(HANDLER_SEND_COUPON_RECEIVE_DIALOG_DISMISS);
                // A null result only dismisses the dialog; no error is shown and the screen stays
                // open.
                if (data != null) {
                    // On success the event is logged with the coupon name only if the first load
                    // stored a coupon, and then the screen closes.
                    if (data.getStatus()) {
                        if (mCoupon != null) {
                            GA.trackEvent("Профиль", "Активировали купон", mCoupon.getName());
                        }
                        finish();
                    } else {
                        // A false status offers a retry of the claim; the negative button only
                        // closes the dialog and leaves the screen open.
                        Dialogs.showLoadingErrorDialog(this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        getSupportLoaderManager().restartLoader(LOADER_SINGLE_COUPON_RECEIVE_ID, null, SingleCouponActivity.this).forceLoad();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.cancel();
                                        break;
                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<DiscountResponse> loader) {

    }

    private final static int HANDLER_SEND_COUPON_RECEIVE_DIALOG_DISMISS = 1;
    /**
     * Handles only the dismiss message, which runs the fragment transaction on a later pass of the
     * main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SEND_COUPON_RECEIVE_DIALOG_DISMISS:
                    ProgressDialogFragment longProgressDialogFragment = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("dialog_user_data");
                    if (longProgressDialogFragment != null) {
                        longProgressDialogFragment.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * REQUEST_SINGLE_COUPONS is what onActivityResult checks, so that a successful registration
     * automatically retries the claim.
     */
    public void clickDiscount(View view) {
        // A signed-out user gets the registration prompt; a signed-in user claims at once.
        if (!User.isAuth()) {
            RegistrationUtils.showRegisterAlertWithCode(this, RegistrationUtils.REQUEST_SINGLE_COUPONS);
        } else {
            getSupportLoaderManager()
                    .restartLoader(LOADER_SINGLE_COUPON_RECEIVE_ID, null, this)
                    .forceLoad();
        }
    }

    /**
     * Opens the info screen with a fixed URL and two key names, passed as extras.
     */
    public void clickInfo(View view) {
        Intent i = new Intent(this, InfoActivity.class);
        i.putExtra("info_url", "http://api.couponapp.example/api/v33/coupons/information");
        i.putExtra("info_message", "promotion_info_message");
        i.putExtra("info_timestamp", "promotion_info_timestamp");
        startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the registration request code triggers the claim; other
        // results are passed to super and nothing more happens.
        if (requestCode == RegistrationUtils.REQUEST_SINGLE_COUPONS && resultCode == RESULT_OK) {
            if (isFromGcm) {
                // For a launch from a push message, this flag is set before claiming; commit
                // writes it synchronously.
                SharedPreferences.Editor editor = MyApplication.getAppSharedPreferences().edit();
                editor.putBoolean("gcm_reload_messages", true).commit();
            }
            getSupportLoaderManager()
                    .restartLoader(LOADER_SINGLE_COUPON_RECEIVE_ID, null, this)
                    .forceLoad();
        }
    }

    private void fixLongLoad(android.webkit.WebView webView) {
        View.OnLayoutChangeListener l = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Heights come from the layout bounds. For example, top 0 and bottom 0 give 0 and
                // the listener keeps waiting, while bottom 480 gives 480.
                final int oldHeight = oldBottom - oldTop;
                final int newHeight = bottom - top;
                MyLog.L.v("WebView onLayoutChange oldHeight=", oldHeight, "newHeight=", newHeight);
                if (newHeight > 0) {
                    // The listener removes itself at the first positive height, so each successful
                    // load reveals the content exactly once.
                    v.removeOnLayoutChangeListener(this);
                    mContentLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        webView.addOnLayoutChangeListener(l);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_test_start, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the two items handled here; every other item takes super's answer.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.share:
                // Sharing does nothing until a coupon has loaded.
                if (mCoupon != null) {
                    // The share text is a template whose format placeholder is filled with the
                    // coupon name, and the link ends with the coupon code.
                    String text = String.format(GtmUtils.getString("user_coupon_share_text"), mCoupon.getName());
                    IntentUtils.createShareIntent(this, text, "http://couponapp.example/mlink/coupon/" + mCoupon.getCode());
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
