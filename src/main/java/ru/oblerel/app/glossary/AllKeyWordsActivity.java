/*
 * Shows every glossary term in a list, with a drop-down menu in a custom action bar that narrows
 * the list to one rubric. onCreate wires the views and asks the Glossary singleton for the data.
 * The result arrives through onReceiveAllKeyWords, which builds the term adapter and the rubric
 * menu once and ignores later deliveries. Tapping a term opens KeyWordActivity with that term's
 * tid. isOpenMenu must stay in step with the visibility of mMenuLayout, because both the action
 * bar button and a rubric tap change them together.
 */
package ru.oblerel.app.glossary;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.internal.CustomAbMenuAdapter;
import ru.oblerel.app.R;
import ru.oblerel.app.gtm.GtmUtils;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.IntentUtils;
import ru.oblerel.app.utils.MyLog;

public class AllKeyWordsActivity extends BaseActivityForTests implements Glossary.OnReceiveAllKeyWordsListener, AdapterView.OnItemClickListener {
    GlossaryMainAdapter glossaryMainAdapter;
    /**
     * Rubrics from the received data, with an all-terms entry inserted at index 0 so that menu
     * positions map straight to indexes in this list.
     */
    private ArrayList<AllWords.GlossaryRubric> glossaryRubricArrayList;
    private ListView mListView;
    private FrameLayout mMenuLayout;
    private ListView mMenuList;
    TextView menuTitle;
    //переходе в глоссарий посредством перехода по ссылке на сайте
    private boolean isFromExternal;
    //состояние меню фильтров
    private boolean isOpenMenu;

    @Override
    protected void onResume() {
        super.onResume();
        GA.trackScreenView("Глоссарий");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.glossary_list);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setCustomView(R.layout.custom_ab_layout);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        setListenerForActionBarCustomView(actionBar.getCustomView());


        mListView = (ListView) findViewById(R.id.ListView01);
        mListView.setOnItemClickListener(this);

        mMenuList = (ListView) findViewById(R.id.glossary_list_custom_menu);

        mMenuLayout = (FrameLayout) findViewById(R.id.glossary_menu_frame_layout);
        menuTitle = (TextView) getActionBar().getCustomView().findViewById(R.id.custom_menu_text);
        menuTitle.setText("Все термины");


        Uri data = getIntent().getData();
        if (data != null && "http".equals(data.getScheme())) {
            isFromExternal = true;
        }

        final View abc = findViewById(R.id.sideIndex);

        // Shared by the side index and the term list. ACTION_DOWN hides the side index only when
        // the touched view is an ImageView, while ACTION_UP and ACTION_CANCEL always show it
        // again. Returning false leaves the event to the view's normal handling, so list scrolling
        // and clicks keep working.
        View.OnTouchListener l = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                MyLog.L.d("onTouch event.getAction()=", event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (v instanceof ImageView) {
                            abc.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        abc.setVisibility(View.VISIBLE);
                        break;
                }
                return false;
            }
        };
        abc.setOnTouchListener(l);
        mListView.setOnTouchListener(l);

        // A true return is handled as a load already under way, so only the progress bar is shown.
        // Otherwise a refresh is requested only on a first creation with a connection, so a
        // recreated or offline start does not trigger one.
        boolean isLoading = Glossary.getInstance().requestAllKeyWords(this);
        if (isLoading) {
            showProgressBar(true);
        } else if (savedInstanceState == null && ConnectionUtils.isConnected()) {
            Glossary.getInstance().updateAllKeyWords();
        }
    }


    /**
     * The menu item toggles the rubric drop-down, and the custom back button behaves like the
     * system back key.
     */
    private void setListenerForActionBarCustomView(View actionBarView) {
        ActionBarCustomViewOnClickListener actionBarCustomViewOnClickListener = new ActionBarCustomViewOnClickListener();
        actionBarView.findViewById(R.id.custom_menu_item).setOnClickListener(actionBarCustomViewOnClickListener);
        actionBarView.findViewById(R.id.custom_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Flips isOpenMenu together with the menu frame's visibility, between VISIBLE and GONE.
     */
    private class ActionBarCustomViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            MyLog.L.d("CLICKED MENU");
            if (!isOpenMenu) {

                mMenuLayout.setVisibility(View.VISIBLE);
                isOpenMenu = true;

            } else {
                mMenuLayout.setVisibility(View.GONE);
                isOpenMenu = false;

            }
        }

    }

    @Override
    public void onReceiveAllKeyWords(final AllWords keyWords) {
        MyLog.L.d("onReceiveAllKeyWords");
        // Both branches require that no adapter exists yet, so only the first delivery builds the
        // screen. A null result before that closes the activity with a toast: an error message
        // when connected, a no-connection message otherwise.
        if (keyWords == null && glossaryMainAdapter == null) {
            Toast.makeText(this, ConnectionUtils.isConnected() ? R.string.error : R.string.no_conectivity, Toast.LENGTH_SHORT).show();
            finish();
        } else if (keyWords != null && glossaryMainAdapter == null) {
            showProgressBar(false);
            glossaryRubricArrayList = keyWords.rubrics;
            ArrayList<String> rubrics = new ArrayList<>();

            if (glossaryRubricArrayList != null) {
                // Inserted into the received list itself, so menu position n is index n here:
                // position 0 is all terms, position 1 the first rubric from the server. If rubrics
                // is null, the menu stays empty.
                AllWords.GlossaryRubric t = new AllWords.GlossaryRubric(-1, "Все термины");
                glossaryRubricArrayList.add(0, t);

                for (AllWords.GlossaryRubric rubric : glossaryRubricArrayList) {
                    rubrics.add(rubric.getName());
                    MyLog.L.d("add rubric: " + rubric.getName());
                }
            }
            glossaryMainAdapter = new GlossaryMainAdapter(this);
            // The inserted entry has no words, so merging across all rubrics is unaffected by it.
            glossaryMainAdapter.setData(keyWords.getAllWord());
            mListView.setAdapter(glossaryMainAdapter);

            mMenuList.setAdapter(new CustomAbMenuAdapter(this, rubrics));
            mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MyLog.L.d("Click position " + position);

                    // Position 0 reloads the merged list, and any other position shows that
                    // rubric's words; for example, position 2 shows the second server rubric. The
                    // title then follows the choice and the menu closes.
                    glossaryMainAdapter.clear();
                    if (position == 0) {
                        glossaryMainAdapter.setData(keyWords.getAllWord());
                    } else {
                        glossaryMainAdapter.setData(glossaryRubricArrayList.get(position).getWords());
                    }
                    menuTitle.setText(glossaryRubricArrayList.get(position).getName());
                    mMenuLayout.setVisibility(View.GONE);
                    isOpenMenu = false;
                }
            });

        }

    }

    @Override
    protected void onDestroy() {
        // Removes this activity as the all-keywords listener before teardown, matching the request
        // made in onCreate.
        Glossary.getInstance().removeOnReceiveAllKeyWordsListener(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the current adapter contents, which change with the selected
        // rubric, so the tid is read from the adapter and not from the full list.
        Intent intent = new Intent(this, KeyWordActivity.class);
        intent.putExtra("extra_keyword_id", glossaryMainAdapter.getItem(position).getTid());
        startActivity(intent);
    }


    @Override
    public String getNameScreenForAnalytics() {
        return TITLE_SCREEN;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_glossary, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and share sends a glossary link with text from the GTM key
        // glossary_share_text. Search overlays GlossarySearchFragment on the content area and adds
        // it to the back stack, so back removes it. Every case still passes on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.share:
                IntentUtils.createShareIntent(this, GtmUtils.getString("glossary_share_text"), "http://company.example/mlink/glossary");
                break;
            case R.id.action_search:
                Fragment fragment = new GlossarySearchFragment();
                getSupportFragmentManager().beginTransaction().addToBackStack(null).add(android.R.id.content, fragment, "fragment").commit();

                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
