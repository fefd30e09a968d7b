package ru.oblerel.app.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * Plays the YouTube video of the extra {@link #EXTRA_VIDEO_ID} full screen, in the YouTube
 * embedded player shown by a WebView. Back closes it.
 */
public class FullscreenYoutubeActivity extends Activity {

    public static final String EXTRA_VIDEO_ID = "youtube_video_id";
    public static final String EMBED_URL = "https://www.youtube.com/embed/";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        if (TextUtils.isEmpty(videoId)) {
            Toast.makeText(this, "Не удалось загрузить видео", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        setContentView(mWebView);
        mWebView.loadUrl(getVideoUrl(videoId));
    }

    public static String getVideoUrl(String videoId) {
        return EMBED_URL + videoId + "?autoplay=1&fs=1";
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
