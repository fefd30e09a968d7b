/*
 * Shows a single post in a WebView, picked by a numeric id passed as a string in the "data1"
 * extra. The post is taken from the local database when it is found there. Otherwise it is loaded
 * through startLoadPost, but only when a connection is available.
 */
package ru.oblerel.app.activities;

import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.Toast;

import ru.oblerel.app.R;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.ContentUtils;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.MyLog;

public class PostWebActivity extends BasePostsActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mWebView = (WebView) findViewById(R.id.webView);

        int nid;
        try {
            // A missing or non-numeric extra throws NumberFormatException, which closes the screen
            // with an error message.
            nid = Integer.parseInt(getIntent().getStringExtra("data1"));

        } catch (NumberFormatException e) {
            MyLog.L.e(e, true);
            finish();
            Toast.makeText(this,
                    "Ошибка",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // When the post is not stored and there is no connection, the screen stays open with
        // nothing attached.
        curentPost = Database.getInstance().getPostByNid(nid);
        if (curentPost == null) {
            if (ConnectionUtils.isConnected(this))
                startLoadPost(nid);
        } else
            attachPost(curentPost);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The share item from the inherited menu is hidden on this screen.
        menu.findItem(R.id.share).setVisible(false);
        return true;
    }

    @Override
    protected void attachPost(Post curentPost) {
        super.attachPost(curentPost);
        setTitle(curentPost.getTitle());
        invalidateOptionsMenu();
        // The post body and title are passed to ContentUtils for display in the WebView.
        ContentUtils.loadDataInWebView(curentPost.getBody(), mWebView,
                curentPost.getTitle());
    }
}
