/*
 * Runs a paged news search in a view pager. The search view in the options menu records typed
 * text, and on submit performSearch cleans the query, resets the adapter and calls loadOldPosts.
 * That restarts loader 0, whose PostsLoader fetches the URL from getUrl using the adapter's oldest
 * creation time as a cursor. onLoadFinished then appends the page and marks the end once a page
 * holds fewer than 10 posts. Pull to refresh is off, so loading only moves toward older posts;
 * collapsing the search item finishes the activity.
 */
package ru.oblerel.app.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.oblerel.app.OnFeedClickListener;
import ru.oblerel.app.R;
import ru.oblerel.app.activities.PostOneActivity;
import ru.oblerel.app.adapters.FeedPostPagerAdapter;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.posts.AbstractionPostsFragment;
import ru.oblerel.app.posts.loader.PostsLoader;
import ru.oblerel.app.utils.CacheManager;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.MyLog;

public class SearchFragment extends AbstractionPostsFragment implements LoaderManager.LoaderCallbacks<ArrayList<Post>>, OnFeedClickListener
{
	public MenuItem searchItem;
	
	/**
	 * Holds the raw text from onQueryTextChange until performSearch overwrites it with the cleaned
	 * form; it is also handed to the adapter and to PostOneActivity.
	 */
	private String searchText;
	static MyLog log = new MyLog("SearchFragment"); 
	private FeedPostPagerAdapter adapter;
	
	private SearchView mSearchView;
    private String mLastFragmentType;
    
    /**
     * Allows expand and collapse with no side effects; onDetach installs it so that collapsing
     * does not run the menu listener that finishes the activity.
     */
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
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
        // Must run before any loading, since loadOldPosts and getUrl both use the adapter.
        setPostAdapter(getActivity());
		
		getmPullToRefreshViewPager().setPullToRefreshEnabled(false);
	}
	
	@Override
	public void loadOldPosts()
	{
		// The end flag is set by onLoadFinished and cleared by performSearch for each new query.
		if (adapter.isTheEnd())
			return;
		
		if (ConnectionUtils.isConnected(getActivity()))
		{
			showProgressBar(true);
			// restartLoader, not initLoader, so every call builds a new PostsLoader with the URL
			// as it stands at that moment.
			getActivity().getSupportLoaderManager().restartLoader(0, null, this);
		}
		else
		{
			Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected String getUrl()
	{
		// If encoding throws, the single space stays and the request is still sent.
		String text = " ";
		try
		{
			text = URLEncoder.encode(searchText, "UTF-8");
		}
		catch (Exception e)
		{
			log.e(e, true);
		}
		// For the query "кот" the text becomes %D0%BA%D0%BE%D1%82; created_before is the oldest
		// creation time already loaded, and limit 10 matches the page-size check in
		// onLoadFinished.
		String urlStr = String.format("http://news.example/api/v33/news/search?query=%s&created_before=%d&limit=10", text,adapter.getMinCreateTime());
		log.i("url=" + urlStr);
		return urlStr;
	}
	
	@Override
	public Loader<ArrayList<Post>> onCreateLoader(int id, Bundle args)
	{
		Log.e("mydebug", "onCreateLoader " + this);
		return new PostsLoader(getActivity(), getUrl());
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<Post>> loader, ArrayList<Post> data)
	{
		showProgressBar(false);
		// An empty first page means no results at all; an empty page after earlier ones falls to
		// the last branch and only means the list is finished.
		if (data.isEmpty() && adapter.getPostCount()==0)
		{
			adapter.setTheEnd();
			Toast.makeText(getActivity(), R.string.no_more_pages_for_search, Toast.LENGTH_SHORT).show();
		}
		else if (!data.isEmpty())
		{
			addPosts(data);
			CacheManager.getInstance().updateCache(data);			
			//Если постов меньше 10 (limit запроса), то записи закончились
			if (data.size() < 10)
			{
				adapter.setTheEnd();
				// the incomplete last page counts from now on: the pager must learn of it
				adapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), R.string.no_more_pages, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			adapter.setTheEnd();
			adapter.notifyDataSetChanged();
			Toast.makeText(getActivity(), R.string.no_more_pages, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void addPosts(ArrayList<Post> data)
	{
		addPostsToEnd(data);		
	}
	
	private void addPostsToEnd(ArrayList<Post> data)
	{
		adapter.addPosts(data, false);		
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<Post>> loader)
	{
		log.w(this+ " onLoaderReset");
		// Hides the progress bar so it does not stay visible after the loader is dropped.
		showProgressBar(false);
		
	}
	
	
	private void performSearch()
	{
		// Every non-word character and underscore becomes a space, so a query made only of
		// punctuation becomes empty. Letters of any script are word characters (as \w is on
		// Android), so Russian queries keep their text on every host.
		searchText = searchText.replaceAll("([^\\p{L}\\p{N}_])", " ").replaceAll("_", " ").trim();

		// For example "!!!" becomes empty here, so the field is cleared and nothing is requested.
		if (TextUtils.isEmpty(searchText))
		{
			mSearchView.setQuery("", false);
			Toast.makeText(getActivity(), R.string.no_more_pages_for_search, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// For example "a_b" becomes "a b" (length 3) and passes, while "ab" is rejected.
		if (searchText.length() < 3)
		{
			Toast.makeText(getActivity(), "Слишком короткий запрос", Toast.LENGTH_SHORT).show();
			return;
		}

		GA.trackEvent("Новости", "Поисковой запрос", searchText);
		
		// The end flag must be cleared before loadOldPosts, which returns at once while it is set.
		getViewPager().setCurrentItem(0);
		adapter.searchText = searchText;
		adapter.clear();
		// every page of the previous query is dropped, not kept as it was
		adapter.isUpdateAllView = true;
		adapter.notifyDataSetChanged();
		adapter.setTheEnd(false);
		loadOldPosts();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach()
	{
		showProgressBar(false);
		// Swaps in the neutral listener before collapsing so that detaching does not also finish
		// the activity.
		searchItem.setOnActionExpandListener(sDefaultExpandListener);
		searchItem.collapseActionView();
        super.onDetach();
	}
	
	@Override
	public void setPostAdapter(Context context)
	{
		if (adapter == null)
		{
			// Created only once, so later calls keep the existing adapter and its loaded pages.
			adapter = new FeedPostPagerAdapter(context, true, "tablet_with_bage");
			adapter.searchText = searchText;
			adapter.setOnFeedClickListener(this);
			getViewPager().setAdapter(adapter);
			setViewPagerListener();
		}
	}
	
	@Override
	public void onFeedClick(Post post)
	{
		final Intent intent = new Intent(getActivity(), PostOneActivity.class);
		intent.putExtra("search_text", searchText);
		// The post id is passed as a string under "data1".
		intent.putExtra("data1", "" + post.getNid());
		getActivity().startActivity(intent);
	}
	
	 @Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	 inflater.inflate(R.menu.menu_search, menu);
	
	 searchItem = menu.findItem(R.id.action_search);
	 if (searchItem != null) {
	 // Collapsing the search field finishes the activity, so closing the search leaves this
	 // screen.
	 searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
	
	 public boolean onMenuItemActionExpand(MenuItem item) {
	 return true; // Разрешаем
	 }
	
	 public boolean onMenuItemActionCollapse(MenuItem item) {
	 if (getActivity() != null) {
	 getActivity().finish();
	 }
	
	 return true;
	 }
	 });
	 }
	
	 SearchManager searchManager = (SearchManager) getActivity()
	 .getSystemService(Context.SEARCH_SERVICE);
	
	 // The search view opens already expanded and focused, ready for typing.
	 mSearchView = (SearchView) searchItem.getActionView();
	 if (null != mSearchView) {
	 mSearchView.setSearchableInfo(searchManager
	 .getSearchableInfo(getActivity().getComponentName()));
	
	 mSearchView.setIconifiedByDefault(true);
	 mSearchView.setFocusable(true);
	 mSearchView.setIconified(false);
	 mSearchView.requestFocusFromTouch();
	 }
	
	 SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
	 @Override
	 public boolean onQueryTextChange(String newText) {
	 // A text change only records the text; the search itself runs only on submit.
	 searchText = newText;
	 log.i("onQueryTextChange searchText="+searchText);
	  return true;
	 }
	
	 @Override
	 public boolean onQueryTextSubmit(String query) {
	 log.i("onQueryTextSubmit query="+query);
	 mSearchView.clearFocus();
	 performSearch();
	 return true;
	 }
	 };
	 mSearchView.setOnQueryTextListener(queryTextListener);
	 super.onCreateOptionsMenu(menu, inflater);
	 }
	
}
