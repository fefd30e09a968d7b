/*
 * Builds one message entry as a vertical LinearLayout inflated from message_root_element, filled
 * from a GcmMid in the constructor. The message body is rendered in a transparent WebView through
 * ContentUtils, with the date from getCreated2 shown in a text view. A non-null title adds a
 * header from a ViewStub and records a read event. A null title instead picks a background
 * drawable from the admin flag. A coupon button appears only when the app is initialised and the
 * message carries a non-empty coupon.
 */
package ru.oblerel.app.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.oblerel.app.PersonalAccount.activities.SingleCouponActivity;
import ru.oblerel.app.R;
import ru.oblerel.app.gcm.objects.GcmMid;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.utils.ContentUtils;
import ru.oblerel.app.utils.MyLog;

public class MessageElementView extends LinearLayout {


    private static final SimpleDateFormat SDF_DATE = new SimpleDateFormat("dd.MM.yyyy    HH:mm");

    public MessageElementView(Context context, GcmMid me, String title, String labelForAnalytics) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.message_root_element, this);

        final WebView rootMeassageWebView = (WebView) findViewById(R.id.element_webView);
        rootMeassageWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // getCoupon must return non-null here, since isEmpty is called on it directly.
        if (LaunchManager.isInitApp() && !me.getCoupon().isEmpty()) {

            Button couponButton = (Button) findViewById(R.id.gcm_coupon_button);
            couponButton.setVisibility(View.VISIBLE);
            couponButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SingleCouponActivity.class);
                    // The coupon code, a from-GCM flag and a referrer naming the message title are
                    // passed to the coupon screen.
                    intent.putExtra("singel_coupon_code", me.getCoupon());
                    intent.putExtra("singel_coupon_from_gcm", true);
                    intent.putExtra("single_coupon_referrer", "Сообщение: " + me.getTitle());
                    getContext().startActivity(intent);
                }
            });
        }
        // addOnLayoutChangeListener exists only from API level 11, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // Redraw the web view once it has been laid out with a non-zero height
            rootMeassageWebView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                           int oldTop, int oldRight, int oldBottom) {
                    int h = bottom - top;
                    MyLog.L.i("onLayoutChange h=", h);

                    if (h != 0)
                        rootMeassageWebView.invalidate();

                }
            });
        }

        if (title != null) {
            // The stub is inflated only in this branch, so untitled entries never create the title
            // view.
            TextView titleTV = (TextView) ((ViewStub) findViewById(R.id.viewStub1)).inflate().findViewById(R.id.element_Title);
            titleTV.setText(title);
            GA.trackEvent("Сообщения", "Прочитали", title);
        }


        TextView dataTextView = (TextView) findViewById(R.id.element_textViewDate);
        CharSequence dateTimeCS = me.getCreated2();

        dataTextView.setText(dateTimeCS);


        Log.d("MessageViewText", me.getMessage());
        ContentUtils.loadDataInWebView(me.getMessage(), rootMeassageWebView, labelForAnalytics);


        if (title == null) {
            // Values other than 0 and 1 keep the layout's own background.
            if (me.getIsAdmin() == 0)
                this.setBackgroundResource(R.drawable.user_message);
            else if (me.getIsAdmin() == 1)
                this.setBackgroundResource(R.drawable.operator_message);
        }


        // Fully transparent ARGB, so the entry's background shows through the web content.
        rootMeassageWebView.setBackgroundColor(0x00000000);

    }

    private CharSequence getStringDateAndTime(long saveDate) {
        Date date = new Date(saveDate);
        return SDF_DATE.format(date);
    }

}
