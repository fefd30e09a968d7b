/*
 * A base fragment for paged post lists. It wraps a pull-to-refresh DirectionalViewPager, tilts the
 * pager's items with a Rotate3dAnimation while the user drags, and greys out read posts when the
 * "allocate read news" preference is on. When the last page is selected it asks the subclass to
 * load older posts. A BannerTask can fetch an ad banner in the background and show it over the
 * posts behind a click blocker. Subclasses supply the URL, the adapter, the loading of older posts
 * and, optionally, refresh.
 */
package ru.oblerel.app.posts;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.directionalviewpager.DirectionalViewPager;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.oblerel.app.Preferences;
import ru.oblerel.app.R;
import ru.oblerel.app.Rotate3dAnimation;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.ui.FineDrawable;
import ru.oblerel.app.ui.FixedAspectRatioImageView;
import ru.oblerel.app.utils.Database;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.IntentUtils;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.UIUtils;

public abstract class AbstractionPostsFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<ArrayList<Post>> {
	public static final String EXTRA_URL = "nid";
	
	protected final String TAG = getClass().getName();
	protected static final int LOADER_HUBS = 0;
	public static int COUNT_POST_IN_PORTION;
	private DirectionalViewPager viewPager;
	private PullToRefreshViewPager mPullToRefreshViewPager;
	private ArrayList<Post> posts;
	private FixedAspectRatioImageView mBannerImage;
	private RelativeLayout mBannerLayout;
	private FrameLayout mCloseButton;
	private FrameLayout mClickBlocker;
	protected GifAnimatedView gifAnimatedProgress;
	private boolean isStarted = false;
	private boolean isScrollingWithTouch;
	private float gestureOffset;
	/**
	 * Integer.MIN_VALUE is a sentinel meaning no start Y is recorded for the current gesture; the
	 * touch listener sets it on the first event and resets it on up or cancel.
	 */
	private float actionDownPosition = Integer.MIN_VALUE;
	/**
	 * The last tilt offset applied, already divided by 30; the next animation starts from it so
	 * the tilt changes continuously.
	 */
	private float currentOffset = 0.0f;
	String imageUrl;
	String activityUrl;
	private View v_root;
	protected String titleActivity = "unknow";
	Context context;
	private boolean isRefreshColor;

	SharedPreferences sp = MyApplication.getAppSharedPreferences();
	MyLog L = new MyLog("AbstractionPostFragment");
	/**
	 * One shared animation, reused by animateItemsViewPager through setOffsets; currentOffset is
	 * still 0.0f when this initializer runs.
	 */
	private Rotate3dAnimation mRotate3dAnimation = new Rotate3dAnimation(
			currentOffset, 0.0f, 0.5f, 1.0f, 0.0f, 500, false, true);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fragment created without arguments fails here; a bundle without "fragment_title"
		// replaces the "unknow" default with null.
		titleActivity = getArguments().getString("fragment_title");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		getActivity().setTitle(titleActivity);
		getActivity().setProgressBarIndeterminateVisibility(false);
		context = getActivity();
		// Snapshot of the preference, compared in onResume to find out whether it changed while
		// the fragment was not showing.
		allocNewsChangeDetect = Preferences.getInstance(context)
				.isAllocateReadNews();
	}

	private boolean allocNewsChangeDetect;

	@Override
	public void onResume() {
		super.onResume();
		if (allocNewsChangeDetect != Preferences.getInstance(context)
				.isAllocateReadNews()) {
			// Repaints only when the setting was toggled, then takes a new snapshot so the next
			// resume compares against the current value.
			refreshColor();
			allocNewsChangeDetect = Preferences.getInstance(context)
					.isAllocateReadNews();
		}
	}

	/**
	 * Walks every R.id.q_imageView1 under the pager whose tag is a Post. With the preference on,
	 * read posts get the no-saturation filter and unread ones keep their current filter. With it
	 * off, every tagged image has its filter cleared.
	 */
	private void refreshColor() {
		List<View> forResult = new ArrayList<View>();
		UIUtils.findViewsWithId(getViewPager(), R.id.q_imageView1, forResult);
		for (View view : forResult) {
			if (view.getTag() instanceof Post) {
				Post oldPost = (Post) view.getTag();
				if (Preferences.getInstance(context).isAllocateReadNews()) {
					if (oldPost.isRead()) {
						Drawable drawable = ((ImageView) view).getDrawable();
						drawable.setColorFilter(FineDrawable
								.getNoSaturationColorFilter());
					}
				} else {
					((ImageView) view).getDrawable().setColorFilter(null);
				}

			}
		}
	}

	protected void animateItemsViewPager(float offset) {
		// The dp offset is scaled down before use; a 90 dp drag gives a tilt offset of 3.
		offset = offset / 30;
		mRotate3dAnimation.setOffsets(currentOffset, offset);
		currentOffset = offset;
		// Every child of the pager is cast to ViewGroup, so each page view must be a ViewGroup;
		// the animation runs on each item inside each page.
		for (int i = 0; i < getViewPager().getChildCount(); i++) {
			ViewGroup view = (ViewGroup) getViewPager().getChildAt(i);
			for (int j = 0; j < view.getChildCount(); j++) {
				View item = view.getChildAt(j);
				item.startAnimation(mRotate3dAnimation);
			}
		}
	}

	private void restoreAngleItemsViewPager() {
		// A separate animation from the current offset back to 0, so the shared drag animation's
		// offsets are left as they were.
		Rotate3dAnimation mRotate3dAnimation = new Rotate3dAnimation(
				currentOffset, 0.0f, 0.5f, 1.0f, 0.0f, 500, false, true);
		currentOffset = 0.0f;
		for (int i = 0; i < getViewPager().getChildCount(); i++) {
			ViewGroup quiltView = (ViewGroup) getViewPager().getChildAt(i);
			for (int j = 0; j < quiltView.getChildCount(); j++) {
				View item = quiltView.getChildAt(j);
				item.startAnimation(mRotate3dAnimation);
			}
		}
	}

	/**
	 * Needs the pager and its adapter to be set already: the manual onPageSelected(0) call reads
	 * the adapter count. If the adapter holds one page, that call loads older posts at once.
	 */
	protected void setViewPagerListener() {
		getViewPager().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (actionDownPosition == Integer.MIN_VALUE) {
					actionDownPosition = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// The offset is the signed vertical distance from where the gesture started;
					// onPageScrolled uses its absolute value.
					setGestureOffset(event.getY() - actionDownPosition);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {

					if (Preferences.getInstance(getActivity())
							.getAnimation()) {
						restoreAngleItemsViewPager();
					}
					setScrollingWithTouch(false);
					actionDownPosition = Integer.MIN_VALUE;
				}

				// Returning false lets the pager still handle every touch; this listener only
				// observes them.
				return false;

			}
		});

		getViewPager().setOnPageChangeListener(pageChangeListener);
		pageChangeListener.onPageSelected(0);
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		int lastPage;

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// For example, if px2Dp turns a 300-pixel drag into 150, no tilt is applied; only
			// offsets under 150 animate, and only while dragging with the animation preference on.
			float px = UIUtils.px2Dp((int) Math.abs(getGestureOffset()),
					getActivity());
			if ((px < 150.0f) && (isScrollingWithTouch()) && Preferences.getInstance(getActivity()).getAnimation()) {
				animateItemsViewPager(px);
			}
		}

		@Override
		public void onPageSelected(int position) {
			L.d("PagerAdapterPosition = " + position);
			lastPage = position;
			// With 20 pages, selecting position 19 triggers loadOldPosts; each new last page
			// selected after the adapter grows triggers it again.
			if (getViewPager().getAdapter().getCount() - 1 == position) {
				
				loadOldPosts();
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				// Only dragging sets the flag; it is cleared by the touch listener on up or
				// cancel, not by other scroll states.
				setScrollingWithTouch(true);
				break;
			default:
				break;
			}
		}
	};
	protected void showProgressBar(boolean isShow){
		// The activity can be null once the fragment is detached, for example when a load finishes
		// late.
		if (getActivity() != null) {
			getActivity().setProgressBarIndeterminateVisibility(isShow);
		}
	}
	protected abstract void loadOldPosts();
	/**
	 * Called by pull-to-refresh; the base version does nothing, so subclasses override it to
	 * reload.
	 */
	public void refresh() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		v_root = inflater.inflate(R.layout.pager, container, false);
		mPullToRefreshViewPager = (PullToRefreshViewPager) v_root
				.findViewById(R.id.pager);
		mPullToRefreshViewPager
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DirectionalViewPager>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<DirectionalViewPager> refreshView) {
						refresh();
					}

				});
		mPullToRefreshViewPager
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<DirectionalViewPager>() {
					@Override
					public void onPullEvent(
							PullToRefreshBase<DirectionalViewPager> refreshView,
							PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
					}
				});
		mBannerImage = (FixedAspectRatioImageView) v_root
				.findViewById(R.id.front_banner_image);
		mCloseButton = (FrameLayout) v_root.findViewById(R.id.close_image_button);
		mBannerLayout = (RelativeLayout) v_root
				.findViewById(R.id.front_banner_layout);
		mClickBlocker = (FrameLayout) v_root.findViewById(R.id.post_click_blocker);
		// Swallows clicks so posts under the banner cannot be tapped
		mClickBlocker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		gifAnimatedProgress = (GifAnimatedView) v_root.findViewById(R.id.gifProgressBar);
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBannerLayout.setVisibility(View.GONE);
				mClickBlocker.setVisibility(View.GONE);
				// Saves false under "front_closer" in the app's shared preferences when the user
				// closes the banner.
				sp.edit().putBoolean("front_closer", false).apply();
			}
		});
		// Stores the inner pager, which getViewPager and the listeners use from here on.
		setViewPager(mPullToRefreshViewPager.getRefreshableView());

		String type = getArguments().getString("fragment_type");
		L.d("TYPE :" + type);
		return v_root;
	}

	public PullToRefreshViewPager getmPullToRefreshViewPager() {
		return mPullToRefreshViewPager;
	}

	public boolean isRefreshColor() {
		return isRefreshColor;
	}

	public void setRefreshColor(boolean isRefreshColor) {
		this.isRefreshColor = isRefreshColor;
	}

	public List<Post> getPosts() {
		// Returns a read-only view over the list from setPosts; calling it before setPosts throws,
		// because the list is still null.
		return Collections.unmodifiableList(posts);
	}

	public void setPosts(ArrayList<Post> posts) {
		this.posts = posts;
	}

	public boolean isStarted() {
		return isStarted;
	}

	public void setStarted(boolean isStarted) {
		this.isStarted = isStarted;
	}

	public boolean isScrollingWithTouch() {
		return isScrollingWithTouch;
	}

	public void setScrollingWithTouch(boolean isScrollingWithTouch) {
		this.isScrollingWithTouch = isScrollingWithTouch;
	}

	public float getGestureOffset() {
		return gestureOffset;
	}

	public void setGestureOffset(float gestureOffset) {
		this.gestureOffset = gestureOffset;
	}

	protected abstract String getUrl();

	protected abstract void setPostAdapter(Context context);

	public DirectionalViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(DirectionalViewPager viewPager) {
		this.viewPager = viewPager;
	}

	/**
	 * Runs the request and the wait off the main thread. It returns true only when the response
	 * has both "link_transition" and "landscape", the linked post is not read and the fragment is
	 * still attached. onPostExecute then shows the banner with the URLs kept in imageUrl and
	 * activityUrl.
	 */
	class BannerTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// Width and height stay 0 if reading the screen size fails, and the request is sent
			// with those values.
			int width = 0, height = 0;
			try {
				width = UIUtils.getScreenPixelsWidth(getActivity());
				height = UIUtils.getScreenPixelsHeight(getActivity());
			} catch (Exception e) {
				L.e(e, false);
			}
			String json = new HttpBuilder().addAppName().addPlatform()
					.addVersion().addMap("width", width)
					.addMap("height", height).addMap("type", "all_news")
					.setTypeRequest(HttpBuilder.GET)
					.downloadUrl("https://api.app.example/api/v33/ad/banner");
			// A null response, malformed JSON or an interrupted sleep all end in false, and the
			// banner stays hidden.
			if (json != null) {
				try {
					JSONObject banner = new JSONObject(json);
					if (banner.has("link_transition")
							&& banner.has("landscape")) {
						L.d("link_transaction true");
						try {
							// Show the banner only after a minute
							Thread.sleep(60000);
							if (!isIntentRead(banner.getString("link_transition"))) {
								// Checked after the wait because the fragment may have been
								// detached during it.
								if (getActivity() != null) {
									imageUrl = banner.getString("landscape");
									activityUrl = banner
											.getString("link_transition");
									return true;

								}

							}
						} catch (InterruptedException e) {
							L.e(e, true);
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					L.e(e, true);
					e.printStackTrace();
				}
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The views are only touched here, on the main thread, once the background step
			// succeeded.
			if (result) {
				mBannerLayout.setVisibility(View.VISIBLE);
				mClickBlocker.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(imageUrl, mBannerImage);
				mBannerImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the banner link in the app and hides the banner; unlike the close
						// button, it does not write "front_closer".
						IntentUtils.createInAppIntent(getActivity(),
								activityUrl);
						mBannerLayout.setVisibility(View.GONE);
						mClickBlocker.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	/**
	 * The linked post's nid comes from the "data1" query parameter. A missing or non-numeric
	 * value is treated as an unknown post, which counts as unread.
	 */
	public boolean isIntentRead(String url) {
		boolean isRead = false;
		Uri uri = Uri.parse(url);
		String key = "data1";
		String value = uri.getQueryParameter(key);
		L.i("key=" + key + "/value=" + value);

		int nid;
		try {
			nid = Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return isRead;
		}
		// A nid with no stored post also counts as unread.
		if (Database.getInstance().getPostByNid(nid) != null) {
			if (Database.getInstance().getPostByNid(nid)
					.isRead()) {
				L.d(value + " : readed");
				isRead = true;
			} else
				L.d(value + " : not readed");
		}

		return isRead;
	}

	@Override
	public void onDestroy() {
		// Removes the page listener registered in setViewPagerListener; this expects the pager to
		// have been set in onCreateView.
		getViewPager().removeOnPageChangeListener(pageChangeListener);
		super.onDestroy();
	}
}
