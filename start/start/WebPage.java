// No engine lays out a page here: Robolectric's WebView takes no frame (it stays 0 by 0). As a device's engine does,
// this shadow gives it the frame it is laid out in, and lays out a page loaded with loadDataWithBaseURL again once it
// is loaded, as high as its text at the view's width in the page's font size. Registered for every run in
// src/test/resources/robolectric.properties.
package start;

import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(WebView.class)
public class WebPage extends ShadowWebView {
    @RealObject
    private WebView view;

    @Override
    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        view.requestLayout();
    }

    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        reflector(Measure.class, view).onMeasure(widthSpec, heightSpec);
        LoadDataWithBaseURL page = getLastLoadDataWithBaseURL();
        if (page == null || View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) return;
        float density = view.getResources().getDisplayMetrics().density;
        int margin = (int) (8 * density), width = view.getMeasuredWidth();
        TextPaint paint = new TextPaint();
        paint.setTextSize(getSettings().getDefaultFontSize() * density);
        int text = new StaticLayout(Html.fromHtml(page.data), paint, Math.max(width - 2 * margin, 1),
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false).getHeight() + 2 * margin;
        reflector(Measured.class, view).setMeasuredDimension(width,
                View.resolveSize(Math.max(text, view.getMeasuredHeight()), heightSpec));
    }

    @ForType(WebView.class)
    interface Measure {
        @Direct
        void onMeasure(int widthSpec, int heightSpec);
    }

    /** The engine takes the frame the view is laid out in (here it would stay 0 by 0). */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(Measured.class, view).setFrame(left, top, right, bottom);
    }

    @ForType(View.class)
    interface Measured {
        void setMeasuredDimension(int width, int height);

        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
