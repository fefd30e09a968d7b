/*
 * Robolectric tests walk the glossary: the full term list and its rubric drop-down, search over
 * term names, a term's own screen with related posts, and keyword links inside a post's HTML that
 * open a definition dialog. Before each test the Glossary singleton field is cleared by reflection
 * so the next launch builds it anew. Expected values come from the backend's GlossaryApi tables
 * and its request log, so the assertions follow whatever data those hold.
 */
package ru.oblerel.app.glossary;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import backend.GlossaryApi;
import ru.oblerel.app.R;
import ru.oblerel.app.TestSupport;
import ru.oblerel.app.activities.PostOneActivity;
import ru.oblerel.app.activities.PostShowSwipeActivity;
import ru.oblerel.app.ui.GridViewGroup;
import ru.oblerel.app.ui.LinkedNews;
import start.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlossaryTest {
    /** The glossary is one instance a process, holding that process's preferences; each test starts a new app. */
    @Before
    public void newProcess() throws Exception {
        // The field is private and static, so access must be opened and a null target is passed.
        // With the field cleared, the next Glossary use creates a fresh instance with the new
        // process's preferences.
        Field instance = Glossary.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Collects item names in adapter order; an item that isn't a Word fails the test with
     * ClassCastException.
     */
    private static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((AllWords.GlossaryRubric.Word) adapter.getItem(i)).getName());
        }
        return names;
    }

    /** The news menu's glossary item lists every term from the server; the rubric drop-down narrows it to one rubric. */
    @Test
    public void allTermsAndOneRubric() {
        App app = TestSupport.launch();
        // Counted before opening, so the later "greater than" check proves that opening the
        // glossary itself asked the server, not the launch.
        int asked = Backend.get().received("/api/v33/glossary").size();
        app.menu("action_glossary");
        assertEquals(AllKeyWordsActivity.class, app.top().getClass());
        assertTrue(Backend.get().received("/api/v33/glossary").size() > asked);
        Adapter list = ((android.widget.ListView) app.find("ListView01")).getAdapter();
        assertEquals(GlossaryApi.TERMS.size(), list.getCount());
        assertTrue(app.screen(), app.screen().contains("\"браузер\""));

        app.tap("custom_menu_item");
        app.tap("Космос");
        assertEquals("Космос", ((TextView) app.find("custom_menu_text")).getText().toString());
        List<String> space = new ArrayList<>();
        // Builds the expected list from the second rubric's term ids, each looked up in TERMS for
        // its name, then sorted, because the screen lists them in sorted order.
        for (JsonElement tid : GlossaryApi.RUBRICS.get(1).getAsJsonArray("terms")) {
            space.add(GlossaryApi.TERMS.get(tid.getAsInt()).get("name").getAsString());
        }
        Collections.sort(space);
        // The adapter fetched before filtering is reused, so this also requires the filter to
        // change that same adapter rather than replace it.
        assertEquals(space, names(list));
        // back to all terms
        app.tap("custom_menu_item");
        app.tap("Все термины");
        assertEquals(GlossaryApi.TERMS.size(), list.getCount());
    }

    /** Search in the glossary filters the terms by any part of their name, any case; no match keeps the last result. */
    @Test
    public void searchFindsTermsByPartOfTheName() {
        App app = TestSupport.launch();
        app.menu("action_glossary");
        app.tap("action_search");
        // Upper-case "ПЛАН" matches terms where it appears in lower case and mid-word, so matching
        // ignores case and position.
        app.type("search_src_text", "ПЛАН");
        Adapter found = ((android.widget.ListView) app.find("listView")).getAdapter();
        assertEquals(List.of("планшет", "экзопланета"), names(found));

        // The search result lives in "listView", a different list from the full one; a miss shows
        // a toast and leaves it unchanged.
        app.type("search_src_text", "нет такого");
        assertEquals(app.top().getString(R.string.word_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("планшет", "экзопланета"), names(found));

        // Narrows the list so the tapped name is on screen.
        app.type("search_src_text", "экзо");
        app.tap("экзопланета");
        assertEquals(KeyWordActivity.class, app.top().getClass());
        assertEquals("экзопланета", ((TextView) app.find("textView1")).getText().toString());
    }

    /** A term opens with its definition and the posts that name it; a related post opens on tap. */
    @Test
    public void termShowsItsDefinitionAndRelatedPosts() {
        App app = TestSupport.launch();
        app.menu("action_glossary");
        app.tap("марсоход");
        assertEquals(KeyWordActivity.class, app.top().getClass());
        assertEquals("марсоход", ((TextView) app.top().findViewById(R.id.textView1)).getText().toString());
        WebView definition = (WebView) app.top().findViewById(R.id.glossary_webView);
        assertTrue(shadowOf(definition).getLastLoadDataWithBaseURL().data.contains("самоходный аппарат"));
        // The newest term request carries the id the term screen asked for.
        assertEquals("4", Backend.get().received("/api/v33/glossary/term").get(
                Backend.get().received("/api/v33/glossary/term").size() - 1).param("id"));

        GridViewGroup related = (GridViewGroup) app.top().findViewById(R.id.linkedLayout);
        assertEquals(1, related.getChildCount());
        LinkedNews post = (LinkedNews) related.getChildAt(0);
        assertEquals("Марсоход прислал новые снимки", post.getPost().getTitle());
        // Clicking starts an activity, and settle lets it become top before the check.
        post.performClick();
        app.settle();
        assertEquals(PostOneActivity.class, app.top().getClass());
        // The post id travels as the string extra data1.
        assertEquals("6", app.top().getIntent().getStringExtra("data1"));
    }

    /** A post's keyword is a link in its text; following it shows the term's definition in a dialog, also when the device turns. */
    @Test
    public void keywordLinkInAPostShowsItsDefinition() {
        App app = TestSupport.launch();
        app.tap("Запущен новый спутник связи");
        assertEquals(PostShowSwipeActivity.class, app.top().getClass());
        WebView body = null;
        // The swipe screen can hold several WebViews for neighbouring pages, so the test picks the
        // one whose loaded HTML has this post's text.
        for (WebView page : pages(app.top().getWindow().getDecorView(), new ArrayList<WebView>())) {
            if (shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Текст новости номер 2.")) body = page;
        }
        assertNotNull(body);
        // Group 1 captures an href pointing at KeyWordDialogActivity; group 2 captures the link
        // text up to the next tag.
        Matcher link = Pattern.compile("href=\"([^\"]*KeyWordDialogActivity[^\"]*)\">([^<]*)<")
                .matcher(shadowOf(body).getLastLoadDataWithBaseURL().data);
        assertTrue(link.find());
        assertEquals("спутник", link.group(2));

        app.follow(link.group(1));
        assertEquals(KeyWordDialogActivity.class, app.top().getClass());
        Dialog dialog = app.dialog();
        assertNotNull(dialog);
        assertEquals("спутник", ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("аппарат"));
        assertTrue(app.screen(), TestSupport.textsWhole(dialog.getWindow().getDecorView()));
        // Rotation recreates the activity; it must stay on top and not finish.
        app.rotate(); // the definition stays
        assertEquals(KeyWordDialogActivity.class, app.top().getClass());
        assertFalse(app.top().isFinishing());
        app.tap("closeButton");
        assertEquals(PostShowSwipeActivity.class, app.top().getClass());

        // a keyword the glossary lacks: an error, and the post stays
        app.follow(link.group(1).replace("спутник", "квазар"));
        assertEquals(PostShowSwipeActivity.class, app.top().getClass());
        assertEquals(app.top().getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first walk that adds each WebView already loaded through loadDataWithBaseURL; unloaded
     * ones are skipped, and the same list passed in is returned.
     */
    private static List<WebView> pages(android.view.View v, List<WebView> found) {
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null) found.add((WebView) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                pages(((android.view.ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }
}
