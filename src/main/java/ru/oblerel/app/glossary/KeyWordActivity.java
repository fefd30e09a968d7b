/*
 * Shows one glossary term in full. onCreate takes the term id from a link URI or an intent extra
 * and asks Glossary for its description. onReceiveDescription then fills the title, the optional
 * top and bottom images, the HTML definition in a WebView and up to four linked news items, or
 * closes the screen when nothing came back. The loaded name enables sharing and goes into the
 * analytics screen name; the listener is removed in onDestroy.
 */
package ru.oblerel.app.glossary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.oblerel.app.R;
import ru.oblerel.app.activities.PostOneActivity;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.gtm.GtmUtils;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.ui.GridViewGroup;
import ru.oblerel.app.ui.LinkedNews;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.ContentUtils;
import ru.oblerel.app.utils.IntentUtils;
import ru.oblerel.app.utils.MyLog;

/**
 * Объяснялка терминов
 */
public class KeyWordActivity extends BaseActivityForTests implements
        Glossary.OnReceiveDescriptionListener,
        View.OnClickListener {

    private WebView mBodyWebView;
    private ImageView topImageView;
    private ImageView botImageView;
    public static final String EXTRA_KEYWORD = "data1";
    public static final String EXTRA_KEYWORD_ID = "extra_keyword_id";


    /**
     * 0 when the extra is missing or a link's last segment fails to parse.
     */
    private int keywordID;
    /**
     * Null until a description arrives; guards sharing and the analytics name.
     */
    private String keyword;
    private Glossary mGlossary;
    private boolean isFromExternal;

    @Override
    protected void onResume() {
        super.onResume();
        GA.trackScreenView("Глоссарий описание слова");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_keyword);

        Uri data = getIntent().getData();
        if (data != null) {
            // For a path ending in /125, the last segment "125" becomes id 125. The "http" scheme
            // marks the link as external and the other named scheme as internal; any other scheme
            // falls back to the extra.
            if ("http".equals(data.getScheme())) {
                isFromExternal = true;
                try {
                    keywordID = Integer.parseInt(data.getLastPathSegment());

                } catch (Exception e) {
                    MyLog.L.e(e, false);
                    // The screen closes here without requesting a description.
                    finish();
                    return;
                }
            } else if ("renteno".equals(data.getScheme())) {
                isFromExternal = false;
                try {
                    keywordID = Integer.parseInt(data.getLastPathSegment());
                } catch (Exception e) {
                    MyLog.L.e(e, false);
                    finish();
                    return;
                }
            } else {
                keywordID = getIntent().getIntExtra(EXTRA_KEYWORD_ID, 0);
            }
        } else {
            keywordID = getIntent().getIntExtra(EXTRA_KEYWORD_ID, 0);
        }
        // Views are found before the request because a cached description is delivered
        // synchronously inside requestDescription.
        mBodyWebView = (WebView) findViewById(R.id.glossary_webView);
        topImageView = (ImageView) findViewById(R.id.glossary_top_image);
        botImageView = (ImageView) findViewById(R.id.glossary_bottom_image);


        mGlossary = Glossary.getInstance();
        if (mGlossary.requestDescription(keywordID, this)) {
            // Shown only when a load started; onReceiveDescription hides it again.
            showProgressBar(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a response arriving later from reaching this finished activity.
        if (mGlossary != null) {
            mGlossary.removeOnReceiveDescriptionListener(this);
        }

        super.onDestroy();
    }

    @Override
    public void onReceiveDescription(AllWords.GlossaryRubric.Word word) {
        if (word == null) {
            // Null means a failed or empty response; the toast distinguishes a server error from
            // missing connectivity.
            Toast.makeText(this, ConnectionUtils.isConnected() ? R.string.error : R.string.no_conectivity, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            showProgressBar(false);
            keyword = word.getName();
            ((TextView) findViewById(R.id.textView1)).setText(word.getName());
            // Each image is shown only for a non-empty URL; otherwise it is hidden with GONE so it
            // takes no space.
            if (word.getTopImage() != null && !word.getTopImage().isEmpty()) {
                ImageLoader.getInstance().displayImage(word.getTopImage(), topImageView);
                topImageView.setVisibility(View.VISIBLE);
            } else {
                topImageView.setVisibility(View.GONE);
            }
            if (word.getBottomImage() != null && !word.getBottomImage().isEmpty()) {
                ImageLoader.getInstance().displayImage(word.getBottomImage(), botImageView);
                botImageView.setVisibility(View.VISIBLE);
            } else {
                botImageView.setVisibility(View.GONE);
            }
            ContentUtils.loadDataInWebView(word.getDefinition(), mBodyWebView, word.getName());
            showLinkedNewsView(word.getNews());
        }
    }

    @Override
    public String getNameScreenForAnalytics() {
        // For example, keyword "Актив" gives TITLE_SCREEN + ": Актив"; before loading, the name is
        // just TITLE_SCREEN.
        return keyword == null ? TITLE_SCREEN : TITLE_SCREEN + ": " + keyword;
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
                finish();
                break;
            case R.id.share:
                // Share does nothing until the description has loaded; the shared link carries
                // keywordID.
                if (keyword != null) {
                    IntentUtils.createShareIntent(this, String.format(GtmUtils.getString("glossary_word_share_text"), keyword), "http://shop.example/mlink/glossary/" + keywordID);
                }
                break;
        }
        // Handled items still fall through to super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Показать блок связанных новостей
     *
     * @throws NullPointerException
     */
    private void showLinkedNewsView(ArrayList<Post> postList) throws NullPointerException {
        // Nothing is added for a null or empty list, leaving the block's parent as laid out.
        if (postList != null && !postList.isEmpty()) {
            GridViewGroup linkedLayout = (GridViewGroup) findViewById(R.id.linkedLayout);
            for (int i = 0; i < postList.size(); i++) {
                // Caps the block at four items, indices 0 to 3; six posts give four views.
                if (i > 3)
                    break;
                Post post = postList.get(i);
                LinkedNews linkedNews = new LinkedNews(this);
                linkedLayout.addView(linkedNews);
                // This activity handles clicks only for LinkedNews views, which is what onClick
                // relies on for its cast.
                linkedNews.setOnClickListener(this);
                linkedNews.setPost(post);
            }
            ((View) linkedLayout.getParent()).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        LinkedNews linkedNews = (LinkedNews) view;
        Post post = linkedNews.getPost();
        Intent intent = new Intent(this, PostOneActivity.class);
        // Passes the post id as a string under "data1".
        intent.putExtra("data1", "" + post.getNid());
        startActivity(intent);
    }
}
