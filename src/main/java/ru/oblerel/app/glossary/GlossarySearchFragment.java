/*
 * Lets the user search the glossary words by name. The full word list is read from the JSON that
 * Glossary caches in SharedPreferences. Each change of the search text filters the list
 * case-insensitively and replaces the adapter's contents, and a click opens KeyWordActivity for
 * that word. Collapsing the search action pops this fragment off the back stack; onDetach swaps in
 * a no-op listener so that its own collapse does not pop again.
 */
package ru.oblerel.app.glossary;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

import ru.oblerel.app.R;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

/**
 * Фрагмент поиска слова в глосарии
 */
public class GlossarySearchFragment extends Fragment implements AdapterView.OnItemClickListener {

    MyLog log;
    private ListView mListView;
    GlossaryMainAdapter glossaryMainAdapter;
    private SharedPreferences mSP;
    private AllWords allKeyWords;
    ArrayList<AllWords.GlossaryRubric.Word> allWords;
    private SearchView searchView;
    private MenuItem searchItem;

    public GlossarySearchFragment() {
        log = new MyLog("SearchGlossary");
        // Empty until onCreateView loads the cached list.
        allWords = new ArrayList<AllWords.GlossaryRubric.Word>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_glossary_search, container, false);
        mSP = MyApplication.getAppSharedPreferences();
        // Reads the cache directly rather than through Glossary, so the list must already be
        // cached; a null string makes Gson return null here.
        String src = mSP.getString(Glossary.PREF_ALL_KEY_WORDS_SET, null);
        allKeyWords = new Gson().fromJson(src, AllWords.class);
        allWords = allKeyWords.getAllWord();


        mListView = (ListView) rootView.findViewById(R.id.listView);
        // Starts empty; rows appear only after the first change of the query text.
        glossaryMainAdapter = new GlossaryMainAdapter(getActivity());
        mListView.setAdapter(glossaryMainAdapter);
        mListView.setOnItemClickListener(this);
        log.d("Words count = " + allWords.size());
        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is not inflated here, so it must already contain action_search, supplied by the
        // host.
        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling, using the
                // searchable info set above.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters on every keystroke; an empty query matches every word because
                // contains("") is true.
                callSearch(s);
                return true;
            }

            public void callSearch(String query) {
                log.d("Query = " + query);
                ArrayList<AllWords.GlossaryRubric.Word> foundWords = new ArrayList<AllWords.GlossaryRubric.Word>();
                for (AllWords.GlossaryRubric.Word word : allWords) {
                    // For example, the query "АКТ" matches both "Актив" and "Факт", since both
                    // lowercase forms contain "акт".
                    if (word.getName().toLowerCase().contains(query.toLowerCase())) {
                        foundWords.add(word);
                    }
                }
                // With no match, the previous results stay on screen and only a toast is shown.
                if (foundWords.size() == 0) {
                    Toast.makeText(getActivity(), R.string.word_not_found, Toast.LENGTH_LONG).show();
                } else {
                    // Cleared first because setData appends.
                    glossaryMainAdapter.clear();
                    glossaryMainAdapter.setData(foundWords);
                    glossaryMainAdapter.notifyDataSetChanged();
                }
            }


        };
        searchView.setOnQueryTextListener(queryTextListener);

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                log.d("expand");
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                log.d("collapse");
                // Closing the search view also leaves this fragment.
                getActivity().getSupportFragmentManager().popBackStack();
                return true;
            }
        });

    }

    @Override
    public void onDetach() {
        // Swapped before collapsing so that this collapse does not pop the back stack a second
        // time. This relies on onCreateOptionsMenu having already set searchItem.
        searchItem.setOnActionExpandListener(sDefaultExpandListener);
        searchItem.collapseActionView();
        super.onDetach();
    }

    private MenuItem.OnActionExpandListener sDefaultExpandListener = new MenuItem.OnActionExpandListener() {
        @Override
        public boolean onMenuItemActionExpand(MenuItem menuItem) {
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem menuItem) {
            return true;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(getActivity(), KeyWordActivity.class);
        // The position indexes the adapter's current sorted results, not allWords; KeyWordActivity
        // reads the id back with getIntExtra.
        intent.putExtra(KeyWordActivity.EXTRA_KEYWORD_ID, glossaryMainAdapter.getItem(position).getTid());
        startActivity(intent);
    }
}
