/*
 * Turns post text and HTML into displayable, clickable content. It wraps search matches in red
 * underlined bold markup, turns the first occurrence of a glossary word into an in-app link, and
 * trims trailing CRLF pairs from a post body. Both loadDataInWebView overloads and
 * loadUrlInWebView go through initWebView, which applies font and display settings and installs
 * the client from getMyWebViewClient. That client routes clicks by prefix: in-app links (the form
 * getInAppLink produces) go to IntentUtils, YouTube links open a fullscreen player, and other
 * links leave the WebView only when isGotoExternalApp is true.
 */
package ru.oblerel.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import ru.oblerel.app.Preferences;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.gcm.GcmMessagesActivity;
import ru.oblerel.app.glossary.KeyWordDialogActivity;
import ru.oblerel.app.youtube.FullscreenYoutubeActivity;

public class ContentUtils {
    /**
     * Three %s slots: the activity class name, the data1 value and the visible link text. The href
     * starts with Constants.IN_APP_HOST, which is how the WebView client recognizes these links.
     */
    public static final String IN_APP_LINK_FORMAT = "<a href=\"http://www.mainsite.example/inapp/?android=%s&data1=%s\">%s</a>";
    private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
    private static final int REQ_START_STANDALONE_PLAYER = 1;
    private static final String FORMAT_COLOR = "<font color ='#ff0000'><u><b>%s</b></u></font>";
    static MyLog L = new MyLog("ContentUtils");

    /**
     * %s formats data1 through toString() and writes a null as the text null; neither value is
     * URL-encoded.
     */
    public static String getInAppLink(Class<?> classActivity, Object data1, String highlightWord) {
//        ?android=[имя класса, который обрабатывает это событие]&data1=[одна не обязательная строка]
        return String.format(IN_APP_LINK_FORMAT, classActivity.getName(), data1, highlightWord);

    }

    public static String getHighlightHtmlString(String searchText, String text) {

        // An empty or null search text returns the text unchanged, which also avoids an empty
        // pattern that would match at every position.
        return !android.text.TextUtils.isEmpty(searchText) ? getHighlightHtmlString0(searchText, text) : text;
    }

    public static String replaceKeyWordToLink(String word, String text) {
        Pattern p;
        try {
            // Pattern.quote makes the word match literally, so characters like . or ( are not
            // regex syntax. If compilation still fails, the catch returns the text unmodified.
            p = Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException e) {
            L.d("pattern error ", e);
            L.e(e, true);
            return text;
        }
        Matcher m = p.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String g = m.group();
            L.v("g=", g);
            String replacement = getInAppLink(KeyWordDialogActivity.class, word, g);
            // quoteReplacement keeps $ and \ in the generated link from being read as group
            // references.
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
            // The break stops after the first match, so only the first occurrence becomes a link,
            // and appendTail copies later ones unchanged. For example, the word "cell" in "Cell
            // and cell" links only "Cell": the link text keeps the matched case, while data1 gets
            // the word as passed.
            break;
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String getHighlightHtmlString0(String searchText, String text) {
        Pattern p = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(text);
        StringBuffer sb = new StringBuffer();
        // Unlike replaceKeyWordToLink, this loop replaces every match, keeping each match's
        // original case inside the markup.
        while (m.find()) {
            String g = m.group();
            String replacement = String.format(FORMAT_COLOR, g);
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static WebViewClient getMyWebViewClient(final Context context, final boolean isGotoExternalApp,
                                                    final String curentView) {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Returning true tells the WebView the click was handled here. Returning false
                // lets the WebView load the URL itself, which happens for ordinary links when
                // isGotoExternalApp is false.
                boolean isConsumeClick = false;
                if (url.startsWith(Constants.IN_APP_HOST)) {
                    if (context instanceof GcmMessagesActivity) {
                        // GCM push
                        Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN"));
                    }
                    // The cast requires the WebView's context to be an Activity; any other context
                    // fails here with ClassCastException.
                    IntentUtils.createInAppIntent((Activity) context, url);
                    isConsumeClick = true;
                } else if (url.startsWith(Constants.IN_APP_YOUTUBE)) {
                    L.d("Youtube reff");
                    String mVideoId = getYoutubeId(url);
                    // getYoutubeId returns null when the URL has no watch?v=, /videos/ or embed/
                    // part. Then only a toast is shown, but the click is still consumed.
                    if (mVideoId != null) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("youtube_video_id", mVideoId);
                        Intent intent = new Intent(context, FullscreenYoutubeActivity.class);
                        intent.putExtras(mBundle);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Не удалось загрузить видео", Toast.LENGTH_SHORT).show();
                    }
                    isConsumeClick = true;
                } else {
                    L.d("url=" + url);
                    if (isGotoExternalApp) {
                        IntentUtils.gotoSite(url, context);
                        isConsumeClick = true;
                    }
                }
                return isConsumeClick;
            }
        };
        return webViewClient;
    }

    public static void loadDataInWebView(String body, WebView webView, String curentView) {
        loadDataInWebView(body, webView, curentView, true);
    }

    public static void loadDataInWebView(String body, WebView webView, String curentView, boolean isGotoExternalApp) {
        initWebView(webView, curentView, isGotoExternalApp);
        // With a null base URL, relative links inside body are not resolved against any site.
        webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
    }

    private static void initWebView(WebView webView, String curentScreen, boolean isGotoExternalApp) {
        Preferences preferences = Preferences.getInstance(webView.getContext());
        // getFontSize must return text that parses as an integer, or parseInt throws
        // NumberFormatException. The WebView default font is set 4 below it, e.g. 18 gives 14.
        int fontSize = Integer.parseInt(preferences.getFontSize());
        WebSettings webSetting = webView.getSettings();
        webSetting.setBuiltInZoomControls(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultFontSize(fontSize - 4);
        webSetting.setAppCacheEnabled(false);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setGeolocationEnabled(false);
        webSetting.setNeedInitialFocus(false);
        webSetting.setSaveFormData(false);
        webView.setWebViewClient(getMyWebViewClient(webView.getContext(), isGotoExternalApp, curentScreen));
        webView.setWebChromeClient(new WebChromeClient());
    }

    public static void loadUrlInWebView(String url, WebView webView, String nameScreen) {
        // Loaded pages always pass false for isGotoExternalApp, so ordinary links in them open
        // inside the WebView rather than in another app.
        initWebView(webView, nameScreen, false);
        webView.loadUrl(url);
    }

    public static void removeUselessSymbolsFromEndBody(Post post) {
        // Strips trailing CRLF pairs one per pass, e.g. "text\r\n\r\n" becomes "text"; a lone
        // trailing \n or \r stays. getBody() must not return null.
        while (post.getBody().endsWith("\r\n")) {
            post.setBody(post.getBody().substring(0, post.getBody().length() - 2));
            L.w("removeUselessSymbolsFromEndBody bodyStrings.endsWith(rn)", post);
        }
    }

    private static boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = MyApplication.contextApp.getPackageManager()
                .queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    private static String getYoutubeId(String url) {
        // The lookbehind finds text after watch?v=, /videos/ or embed/ and takes characters up to
        // the first #, & or ?, so watch?v=abc123&t=5 yields abc123. An empty id such as watch?v=&x
        // yields an empty string, not null.
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return null;
        }
    }

    private static String getYoutubeRef(String url) {
        String pattern = "<a(.*?)(?:href=\"https?://)?(?:www\\.)?(?:youtu\\.be/|youtube\\.com(?:/embed/|/v/|/watch?.*?v=))([\\w\\-]{10,12}).*</a>";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(url);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return null;
        }
    }
}
