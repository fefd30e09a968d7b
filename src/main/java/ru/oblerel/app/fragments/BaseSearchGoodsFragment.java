/*
 * Lets the user search goods from the action bar and lists the results. Typing stores the query;
 * submitting checks the connection, then performSearch trims and validates it and restarts the
 * search loader, whose callbacks show a progress animation, clear the list and fill it with the
 * returned goods. Tapping a result passes that item as JSON to GoodsActivity. Collapsing the
 * search item pops the fragment off the back stack, and onDetach swaps in a no-op listener first
 * so its own collapse does not pop again.
 */
package ru.oblerel.app.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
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

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.renteno.app.mobileshop.internal.FavoriteGoodsListAdapter;
import ru.renteno.app.mobileshop.internal.GoodsActivity;
import ru.renteno.app.mobileshop.internal.SearchGoodsAsyncLoader;
import ru.renteno.app.mobileshop.objects.Goods;
import ru.oblerel.app.R;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.MyLog;

public class BaseSearchGoodsFragment extends Fragment implements  LoaderManager.LoaderCallbacks<ArrayList<Goods>>, AdapterView.OnItemClickListener {

    /**
     * Loader id used on the activity's LoaderManager, not the fragment's, so it must stay distinct
     * from other loaders run on that activity.
     */
    static final int LOADER_SEARCH_GOODS = 4;
    FavoriteGoodsListAdapter mFavoriteGoodsListAdapter;
    private ListView mListView;
    GifAnimatedView gifAnimatedProgress;
    MyLog log = new MyLog("BaseSearchGoodsFragment");
    public MenuItem searchGoodsItem;
    public SearchView searchGoodsView;
    /**
     * Latest text from the search view, read by performSearch and handed to the loader when it is
     * created.
     */
    private String searchText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called and the search item is not added.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_search_goods, container, false);

        mFavoriteGoodsListAdapter = new FavoriteGoodsListAdapter(getActivity());
        mListView = (ListView)rootView.findViewById(R.id.search_goods_list);
        mListView.setAdapter(mFavoriteGoodsListAdapter);
        mListView.setOnItemClickListener(this);

        gifAnimatedProgress = (GifAnimatedView) rootView.findViewById(R.id.gifProgressBar);

        return rootView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String goodsJson = null;
        try {
            // Converting the tapped item to JSON lets it travel as a string extra; if this throws,
            // goodsJson stays null and the tap does nothing.
            goodsJson = new Gson().toJson(parent.getAdapter().getItem(position));
        } catch (Exception e) {

            log.e(e, false);
        }
        if (goodsJson != null) {
            try {
                Goods sGoods = new Gson().fromJson(goodsJson,Goods.class);

            } catch (Exception e) {
                log.e(e, false);
            }

            Intent intent = new Intent(getActivity(), GoodsActivity.class);
            intent.putExtra("from_cache", true);
            intent.putExtra("src_goods", goodsJson);
            // The new screen scales up from the bounds of the tapped row.
            Bundle translateBundle = ActivityOptionsCompat.makeScaleUpAnimation(
                    view, 0,
                    0,
                    view.getWidth(),
                    view.getHeight()).toBundle();
            ActivityCompat.startActivity(getActivity(), intent, translateBundle);
        }
    }
    @Override
    public Loader<ArrayList<Goods>> onCreateLoader(int id, Bundle args) {
        Loader<ArrayList<Goods>> loader = null;
        if (id == LOADER_SEARCH_GOODS) {
            // Runs from restartLoader in performSearch, so searchText is the already trimmed and
            // checked query; clearing the adapter removes the previous results while the new ones
            // load.
            loader = new SearchGoodsAsyncLoader(getActivity(), searchText);
            gifAnimatedProgress.setVisibility(View.VISIBLE);
            mFavoriteGoodsListAdapter.clearAdapter();
        }
        return loader;
    }


    @Override
    public void onLoadFinished(Loader<ArrayList<Goods>> loader, ArrayList<Goods> data) {

        gifAnimatedProgress.setVisibility(View.GONE);
        // A null result and an empty list both end in the same "no goods" toast.
        if (data != null) {

            if (data.size() == 0) {
                Toast.makeText(getActivity(), R.string.no_more_goods_for_search, Toast.LENGTH_SHORT).show();
            } else {

                mFavoriteGoodsListAdapter.setGoods(data);

                // анимируем добавление
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    View v = mListView.getChildAt(i);
                    v.clearAnimation();
                }
                mListView.startLayoutAnimation();
            }
        } else {
            Toast.makeText(getActivity(), R.string.no_more_goods_for_search, Toast.LENGTH_SHORT).show();

        }

    }
    @Override
    public void onLoaderReset(Loader<ArrayList<Goods>> loader) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);


        searchGoodsItem = menu.findItem(R.id.action_search);
        searchGoodsView = (SearchView)searchGoodsItem.getActionView();

        if (searchGoodsView != null) {
            // Binds the search view to the searchable configuration of the hosting activity.
            searchGoodsView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }

        searchGoodsView.setOnQueryTextListener(queryTextListener);
        initExpandListener();
        super.onPrepareOptionsMenu(menu);
    }

    private void initExpandListener(){

        if (searchGoodsItem != null) {
            searchGoodsItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    log.d("expand");

                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    log.d("collapse");
                    // Closing the search field leaves the search screen by popping the back stack.
                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;
                }

            });
        }
    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {

            searchText = newText;
            log.i("onQueryTextChange searchText=" + searchText);
            return true;
        }
        @Override
        public boolean onQueryTextSubmit(String query) {

            log.i("onQueryTextSubmit query=" + query);
            searchGoodsView.clearFocus();
            // Without a connection no loader is started and only a toast is shown.
            if (ConnectionUtils.isConnected(getActivity()))
                performSearch();
            else
                Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
            return true;
        }
    };

    @Override
    public void onDetach() {
        //выключим  возвращение назад
        searchGoodsItem.setOnActionExpandListener(sDefaultExpandListener);
        searchGoodsItem.collapseActionView();
        super.onDetach();
    }
    private MenuItem.OnActionExpandListener sDefaultExpandListener = new MenuItem.OnActionExpandListener() {
        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            return true;
        }
        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            return true;
        }
    };

    private void performSearch() {

        // Example: "  ab " trims to "ab", which is under 3 characters and gets the too-short
        // toast; "   " trims to empty, which also clears the query text.
        searchText = searchText.trim();
        if (TextUtils.isEmpty(searchText)) {
            searchGoodsView.setQuery("",false);
            Toast.makeText(getActivity(), R.string.no_more_goods_for_search, Toast.LENGTH_SHORT).show();

        } else if (searchText.length() < 3) {
            Toast.makeText(getActivity(), "Слишком короткий запрос", Toast.LENGTH_SHORT).show();

        } else {
            // начинаем грузить данные
            Loader<ArrayList<Goods>> loader = getActivity().getSupportLoaderManager().restartLoader(LOADER_SEARCH_GOODS, null, this);
            // restartLoader drops any earlier loader under this id and creates a new one through
            // onCreateLoader with the current searchText; forceLoad then starts loading it.
            loader.forceLoad();
        }
    }

}
