/*
 * Shows one coupon (a DiscountResponse passed as a serializable intent extra) and lets the user
 * either follow it or receive it. onCreate fills the title, image, name, end date and HTML
 * description. fixLongLoad reveals the content only once the description WebView has a real
 * height. If the coupon is in stock, the action button opens its first destination. Otherwise it
 * asks a signed-out user to register, or runs loadData. loadData shows a progress dialog tagged
 * dialog_coupon and starts a background receive request under a fixed task id. onFinish then
 * destroys that task, dismisses the dialog and acts on the returned status string.
 */
package ru.oblerel.app.PersonalAccount.activities;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import by.fentaria.libs.async.AsyncTaskManager;
import by.fentaria.libs.async.AsyncTaskWithCallback;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import ru.renteno.app.mobileshop.internal.GoodsActivity;
import ru.renteno.app.mobileshop.internal.MainActivity;
import ru.renteno.app.mobileshop.objects.DiscountResponse;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.PersonalAccount.data.StatusResponse;
import ru.oblerel.app.PersonalAccount.fragments.PromotionDiscountsFragment;
import ru.oblerel.app.R;
import ru.oblerel.app.gtm.GtmUtils;
import ru.oblerel.app.registration.Utils.RegistrationDialogFragment;
import ru.oblerel.app.registration.Utils.RegistrationUtils;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.ContentUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.IntentUtils;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.TimeStampUtils;

public class PromotionActivity extends FragmentActivity implements AsyncTaskWithCallback.AsyncTaskCallback<Void, String> {

    /**
     * Extra key for the serialized DiscountResponse. The coupon read from it is used by every
     * screen element and action below.
     */
    public static final String EXTRA_PROMOTION_DISCOUNT = "extra_promotion_discount";
    private DiscountResponse mCoupon;
    private Button mDiscountButton;
    private boolean reloadPromotion = false;
    /**
     * Made visible by the layout listener in fixLongLoad once the description WebView has a
     * non-zero height.
     */
    private View mContentLayout;

    /**
     * One id is used both to register the receive task and to destroy it in onFinish, so only one
     * such task is tracked at a time.
     */
    private static final int ADD_TO_MY_PROMOTION_TASK_ID = 232;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_promotion_single_view);
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mCoupon = (DiscountResponse) bundle.getSerializable(EXTRA_PROMOTION_DISCOUNT);
            }
        } catch (Exception e) {
            MyLog.L.e(e, false);
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Купон " + mCoupon.getName());
        }

        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        TextView name = (TextView) findViewById(R.id.name);
        TextView date = (TextView) findViewById(R.id.date);
        mContentLayout = findViewById(R.id.content_layout);

        WebView mDescriptionWebView = (WebView) findViewById(R.id.webView1);
        mDescriptionWebView.setBackgroundColor(getResources().getColor(R.color.color_background_app));


        mDiscountButton = (Button) findViewById(R.id.button_discount);
        // The button label follows the same isInStock test that chooses the branch in
        // clickDiscount.
        if (mCoupon.isInStock()) {
            mDiscountButton.setText(getResources().getString(R.string.account_promotion_button_shop));
        } else {
            mDiscountButton.setText(getResources().getString(R.string.account_promotion_discount_button));
        }
        // A remote image is requested only for a non-null, non-empty URL. Otherwise the local
        // coupon drawable is shown; the same drawable also serves as placeholder and error image.
        if (mCoupon.getImageUrl() != null && !mCoupon.getImageUrl().isEmpty()) {
            Picasso.with(this)
                    .load(mCoupon.getImageUrl())
                    .placeholder(R.drawable.loading_coupon)
                    .fit()
                    .centerCrop()
                    .error(R.drawable.loading_coupon)
                    .into(imageView);
        } else {
            Picasso.with(this)
                    .load(R.drawable.loading_coupon)
                    .error(R.drawable.loading_coupon)
                    .fit()
                    .into(imageView);
        }

        // The description is wrapped in a white font tag so it is readable against the app
        // background colour set on the WebView above.
        String message = "<font color='white'>" + mCoupon.getDescription() + "</font>";
        ContentUtils.loadDataInWebView(message, mDescriptionWebView, mCoupon.getName());

        fixLongLoad(mDescriptionWebView);

        name.setText(mCoupon.getName());
        // The end-date timestamp is formatted with the pattern dd.MM.yyyy before display.
        date.setText("Дата окончания: " + TimeStampUtils.getDateFromTimeStamp(mCoupon.getDate_end(), "dd.MM.yyyy"));
    }

    private void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_test_start, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                break;
            case R.id.share:
                // The share text is the GTM string user_coupon_share_text formatted with the
                // coupon name. The link ends with the coupon code.
                IntentUtils.createShareIntent(this, String.format(GtmUtils.getString("user_coupon_share_text"), mCoupon.getName()), "http://coupons.example/mlink/coupon/" + mCoupon.getCode());
                break;

        }
        // The superclass result is returned even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the first destination is examined. Entity 1 opens the shop MainActivity with its
     * entity_id as selected_tid and from_notification set. Entity 2 opens GoodsActivity with the
     * id as a string. Any other value, or no destination, opens the app's own MainActivity.
     */
    public void clickDiscount(View view) {
        if (mCoupon.isInStock()) {
            int entity = mCoupon.getDestinations().isEmpty() ? 0 : mCoupon.getDestinations().get(0).getEntity();
            if (entity == 1) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("selected_tid", mCoupon.getDestinations().get(0).getEntity_id());
                intent.putExtra("from_notification", true);
                startActivity(intent);
            } else if (entity == 2) {
                Intent intent = new Intent(this, GoodsActivity.class);
                // Concatenating with an empty string sends the id as a String extra, not a number.
                intent.putExtra("data1", "" + mCoupon.getDestinations().get(0).getEntity_id());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ru.oblerel.app.activities.MainActivity.class);
                startActivity(intent);
            }
        } else {
            if (!User.isAuth()) {
                // REQUEST_COUPONS is the request code that onActivityResult checks to retry the receive
                // request after registration.
                RegistrationUtils.showRegisterAlertWithCode(this, RegistrationUtils.REQUEST_COUPONS);
            } else {
                loadData();
            }
        }
    }

    public void clickInfo(View view) {
        Intent intent = new Intent(this, InfoActivity.class);
        // The URL and two promotion-specific preference key names are passed, so InfoActivity
        // caches this page separately from other callers.
        intent.putExtra(InfoActivity.INFO_URL, "http://api.coupons.example/api/v33/coupons/information");
        intent.putExtra(InfoActivity.PREF_INFO_MESSAGE, "promotion_info_message");
        intent.putExtra(InfoActivity.PREF_INFO_TIMESTAMP, "promotion_info_timestamp");
        startActivity(intent);
    }

    @Override
    public void onFinish(String status) {
        // The finished task is released under its id before the result is handled, so the next
        // loadData can register a new one.
        AsyncTaskManager.getInstance().destroy(ADD_TO_MY_PROMOTION_TASK_ID, true);
        RegistrationDialogFragment pdf = (RegistrationDialogFragment) getFragmentManager().findFragmentByTag("dialog_coupon");
        if (pdf != null) {
            pdf.dismiss();
        }
        // A null status means offline or a failed request or parse, and offers retry. "successful"
        // adds PromotionDiscountsFragment over the whole content. "added" reports the coupon as
        // already activated. Any other status only dismisses the progress dialog.
        if (status != null) {
            if (status.equals("successful")) {
                PromotionDiscountsFragment fragment = new PromotionDiscountsFragment();
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
                reloadPromotion = true;
            } else if (status.equals("added")) {
                Dialogs.showCustomSingleButtonDialog(this, getString(R.string.loading_error_dialog_title), "Купон уже был активирован", getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.cancel();
                                break;
                        }
                    }
                });
            }
        } else {
            Dialogs.showLoadingErrorDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            loadData();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.cancel();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onProgressUpdate(Void... values) {

    }

    public void loadData() {
        // The tag check keeps a retry from stacking a second progress dialog over one that is
        // still showing.
        if (getFragmentManager().findFragmentByTag("dialog_coupon") == null) {
            RegistrationDialogFragment.createInstance("Получение купона...", null, false).show(getFragmentManager(), "dialog_coupon");
        }

        AsyncTaskManager.getInstance().init(ADD_TO_MY_PROMOTION_TASK_ID, new AsyncTaskWithCallback<Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // s stays null when there is no connection or any step throws. onFinish treats
                // that as a failure and offers a retry.
                String s = null;
                if (ConnectionUtils.isConnected()) {
                    try {
                        String response = new HttpBuilder()
                                .checkConnected()
                                .addAccessToken()
                                .addMap("code", mCoupon.getCode())
                                .addDeviceId()
                                .addAppName()
                                .downloadUrl("https://stat.coupons.example/api/v34/coupons/receive");


                        // Only the string status from the parsed StatusResponse is passed on;
                        // onFinish compares it against successful and added.
                        StatusResponse statusResponse = new Gson().fromJson(response, StatusResponse.class);
                        s = statusResponse.getStringStatus();
                    } catch (Exception e) {
                        MyLog.L.e(e, false);
                    }
                }
                return s;
            }
        }, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_COUPONS matches the registration alert in clickDiscount. On RESULT_OK the receive
        // request is started again without another tap.
        if (requestCode == RegistrationUtils.REQUEST_COUPONS) {
            if (resultCode == RESULT_OK) {
                reloadPromotion = true;
                loadData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Показывает контент, когда WebView получает ненулевую высоту
     */
    private void fixLongLoad(WebView webView) {
        // For example, layouts with newHeight 0 while the HTML is still loading keep the content
        // hidden. The first layout with a positive height removes this listener and shows the
        // content, so it fires only once.
        View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                final int oldHeight = oldBottom - oldTop;
                final int newHeight = bottom - top;

                MyLog.L.v("WebView onLayoutChange oldHeight=", oldHeight, "newHeight=", newHeight);

                if (newHeight > 0) {
                    v.removeOnLayoutChangeListener(this);
                    mContentLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        webView.addOnLayoutChangeListener(listener);
    }
}
