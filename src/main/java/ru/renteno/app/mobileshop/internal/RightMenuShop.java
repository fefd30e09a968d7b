/*
 * Builds a side-menu view with a grid of goods for one fixed rubric, read from the shop database
 * through a cursor. The constructor inflates the layout, registers this object with the Shop
 * singleton as an update listener, and then either asks Shop for an update or falls back to the
 * cached data. onUpdateStart shows the progress bar. onUpdateEnd either records that the cache is
 * filled and starts a background cursor query, or falls back to the cache. onFinish puts the
 * resulting cursor into the adapter. relaseForDestroy undoes the listener registration and
 * detaches the cursor.
 */
package ru.renteno.app.mobileshop.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import by.fentaria.libs.async.AsyncTaskManager;
import by.fentaria.libs.async.AsyncTaskWithCallback;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.ShopDB;
import ru.renteno.app.mobileshop.objects.User;
import ru.renteno.app.mobileshop.views.GoodsCursorGridAdapter;
import ru.oblerel.app.OnShowLeftMenuListener;
import ru.oblerel.app.R;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

public class RightMenuShop implements AdapterView.OnItemClickListener,
                                      Shop.OnUpdateListener,
                                      IcsAdapterView.OnItemSelectedListener,
                                      AsyncTaskWithCallback.AsyncTaskCallback<Void,Cursor>,
                                      View.OnClickListener{
	
	MyLog l = new MyLog("RightMenuShop");
	private final View mView;
	private final ProgressBar mProgressBar;
	private final PullToRefreshGridView mGridView;
	private final LinearLayout mTitleLayout;
	private final GoodsCursorGridAdapter mGoodsGridAdapter;
	private RelativeLayout relativeErrorLayout;
	private Button mBackButton;
	private Button mTryAgainButton;
	/**
	 * ID under which the cursor query is registered with AsyncTaskManager; onFinish destroys the
	 * task by the same ID.
	 */
	private static final  int CURSOR_TASK_ID = 124; 
	private int mCurentRubricId;
	private Cursor mCursors;
	OnShowLeftMenuListener mCallback ;
	private final Context context;
	private PullToRefreshGridView mPullToRefreshViewPager;
	/**
	 * The rubric ID is used both for the grid query and as the "rubric_id" extra in onItemClick,
	 * so a clicked position refers to the same row set.
	 */
	private static final int NOVELTY = 18;
	private int idleStateCount;
	
	@SuppressLint("InflateParams")
	public RightMenuShop(final Context context) {
		l.d("OnCreate");
		this.context = context;
		// Inflated without a parent, so the root is unattached until the owner adds the view
		// returned by getView.
		mView = LayoutInflater.from(context).inflate(R.layout.right_menu_with_shop, null);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar1);
		mGridView = (PullToRefreshGridView) mView.findViewById(R.id.gridView1);
		mTitleLayout = (LinearLayout) mView.findViewById(R.id.rightMenuTitle);
		mTitleLayout.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		mGoodsGridAdapter = new GoodsCursorGridAdapter(context);
		// Pull-to-refresh does not reload the grid: it opens ShopFrontProducts and ends the
		// refresh at once so the indicator is not left spinning.
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            	l.d("PULLTOREFRESH");
            	    Intent intent = new Intent(context, ShopFrontProducts.class);
    		    	context.startActivity(intent);
    		    	mGridView.onRefreshComplete();
            }
        }); 	
       
		relativeErrorLayout = (RelativeLayout) mView.findViewById(R.id.error_layout);
		mBackButton = (Button) mView.findViewById(ru.renteno.app.mobileshop.R.id.button_back);
		mBackButton.setOnClickListener(this);
		mTryAgainButton = (Button) mView.findViewById(ru.renteno.app.mobileshop.R.id.button_try_again);
		mTryAgainButton.setOnClickListener(this);
		// The host context must implement OnShowLeftMenuListener, because the back button calls
		// closeMenu on it; otherwise the constructor throws with a message naming the context.
		try {
			mCallback = (OnShowLeftMenuListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnShowLeftMenuListener");
		}
		
		// Registered before the update is requested so that onUpdateStart and onUpdateEnd can
		// reach this instance; relaseForDestroy removes it.
		Shop.getInstance().addOnUpdateListener(this);
		mGridView.setAdapter(mGoodsGridAdapter);
		
		// Online, the data arrives through onUpdateEnd; offline, the grid is filled only if an
		// earlier update filled the cache.
		if(ConnectionUtils.isConnected()){
			l.d("RightMenu Update DataBase");
			Shop.getInstance().updateRightShop();
		}else{
			l.d("RightMenu LoadFromCache");
			loadFromCache();
		}
	}
	
	/**
	 * The "right_shop_cache" flag is set only after a successful update, so true means the
	 * database already holds rows to query; false hides the grid and shows the error layout with
	 * its retry and back buttons.
	 */
	private void loadFromCache(){
		mProgressBar.setVisibility(View.GONE);
		if(MyApplication.getAppSharedPreferences().getBoolean("right_shop_cache", false)){
			l.d("Cache is ok");
			initCursorsAsyncReqwest();
		}else{
			l.d("No cache");
			mGridView.setVisibility(View.GONE);
			relativeErrorLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Must be called when the owner goes away, so that the Shop singleton no longer calls back
	 * into this menu and the adapter lets go of its cursor.
	 */
	public void relaseForDestroy() {
		l.d("relaseForDestroy");
		Shop.getInstance().removeOnUpdateListener(this);
		mGoodsGridAdapter.changeCursor(null);
	}
	
	public View getView() {
		return mView;
	}

	@Override
	public void onUpdateEnd(boolean isSuccessful) {
		// On success the flag is set first, so a later offline start takes the cache path, and
		// then the grid is requeried.
		if(isSuccessful) {
			l.d("Update Successful");
			MyApplication.getAppSharedPreferences().edit().putBoolean("right_shop_cache", true).apply();
		    initCursorsAsyncReqwest();
	   }else{
			l.d("Update Error ");
			loadFromCache();
	   }
	}
	
	/**
	 * The query runs on the task's background thread, and its cursor is passed to onFinish because
	 * this object is the callback; the anonymous task keeps the cursor so onCancelled can close
	 * it.
	 */
	private void initCursorsAsyncReqwest(){
		AsyncTaskManager.getInstance().init(CURSOR_TASK_ID , new AsyncTaskWithCallback<Void,Cursor>(){
			Cursor cursor;
			@Override
			protected Cursor doInBackground(Void... params) {
				Shop shop = Shop.getInstance();
				cursor = shop.getDatabase().queryForRubrics(ShopDB.COLUMNS_FOR_CARD, NOVELTY);
				return cursor;
			}
			@Override
			protected void onCancelled() {
				l.d("initCursorsAsyncReqwest() onCancelled");
				if(cursor != null) {
					cursor.close();
				}
			}	
		},this);	
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Two activities are started as one stack: ShopFrontProducts (with CLEAR_TOP) underneath
		// and DescriptionActivity on top with the clicked position and rubric, so going back from
		// the description lands on the shop front; the scale-up starts from the clicked cell.
		Intent intent = new Intent(context,ShopFrontProducts.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		final Intent intent1 = new Intent(context,DescriptionActivity.class);
		intent1.putExtra("position", position);
		intent1.putExtra("rubric_id", NOVELTY);
		
			Bundle translateBundle = ActivityOptionsCompat
					.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight())
					.toBundle();
			ActivityCompat.startActivities(context, new Intent[] { intent , intent1 }, translateBundle);
		
	}

	private String getCurentTitle() {
            return "ПРАВОЕ МЕНЮ";
	}
	
	

	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
			// The query here runs on the calling thread; the new cursor replaces the adapter's
			// cursor, and the rubric is then counted in the user's rubric rates.
			mCurentRubricId = NOVELTY;
			mCursors = Shop.getInstance().getDatabase().queryForRubrics(ShopDB.COLUMNS_FOR_CARD, mCurentRubricId);
		mGoodsGridAdapter.changeCursor(mCursors);
		mGridView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
		User.addRubricsRate(MyApplication.getAppSharedPreferences(), new int[] { mCurentRubricId });
	}


	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {
		
	}

	@Override
	public void onUpdateStart() {
		l.d("onUpdateStart");
		// The grid stays hidden and the progress bar stays shown until onFinish runs, or until the
		// failure path in loadFromCache hides the progress bar.
		mGridView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);	
	}

	@Override
	public void onFinish(Cursor result) {
		l.d("onFinish");
		// Shows the loaded grid, keeps the cursor in mCursors, and then releases the finished task
		// from the manager under its ID.
		mGridView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mCursors = result;
		mGoodsGridAdapter.changeCursor(mCursors);
		AsyncTaskManager.getInstance().destroy(CURSOR_TASK_ID, true);
	}

	@Override
	public void onProgressUpdate(Void... values) {
	}

	@Override
	public void onClick(View v) {
		// The title opens the shop front. "Try again" hides the error layout, shows progress and
		// repeats the update, whose outcome returns through onUpdateEnd. "Back" asks the host to
		// close the menu.
		switch (v.getId()) {
		case R.id.rightMenuTitle:
			Intent intent = new Intent(context,ShopFrontProducts.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	context.startActivity(intent);
		break;
		case ru.renteno.app.mobileshop.R.id.button_try_again:
			mProgressBar.setVisibility(View.VISIBLE);	
			relativeErrorLayout.setVisibility(View.GONE);
			Shop.getInstance().updateRightShop();	
		break;
		case ru.renteno.app.mobileshop.R.id.button_back:
			mCallback.closeMenu();
		break;
		default:
		  break;
		}
		
	}
	
}
