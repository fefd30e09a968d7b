/*
 * Renders one information page in a WebView. createInstance stores the page body and name in the
 * fragment's arguments, so they are restored if the fragment is recreated. onViewCreated wraps the
 * body in a white font tag and loads it as HTML on a dark background.
 */
package ru.renteno.app.mobileshop.internal;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import ru.oblerel.app.R;

public class DeliveryLicenseFragment extends Fragment {

    public static Fragment createInstance(String body, String name) {
        // The bundle is sized for its two entries, body_text and title_text.
        final Bundle args = new Bundle(2);
        args.putString("body_text", body);
        args.putString("title_text", name);

        final DeliveryLicenseFragment fragment = new DeliveryLicenseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.delivery_and_payments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final String bodyText = getArguments().getString("body_text");
        getArguments().getString("title_text");

        WebView mWebView = (WebView) getView().findViewById(R.id.menu_delivery_and_payments);
        // A dark background so the white text set below stays readable.
        mWebView.setBackgroundColor(Color.parseColor("#1c1c1c"));
        // The body is inserted as markup, so any HTML tags in it are rendered rather than shown as
        // text.
        String message = "<font color='white'>"+bodyText+"</font>";


        WebSettings webSetting = mWebView.getSettings();

        webSetting.setBuiltInZoomControls(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultFontSize(14);
        webSetting.setAppCacheEnabled(false);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setGeolocationEnabled(false);
        webSetting.setNeedInitialFocus(false);
        webSetting.setSaveFormData(false);

        mWebView.setWebChromeClient(new WebChromeClient());
        // Loads the string as UTF-8 HTML with no base URL, so nothing is fetched from a web
        // address to build the page.
        mWebView.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);
    }
}
