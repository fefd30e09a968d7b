/*
 * Lays a flat list of feed posts out as ViewPager pages. Each page is a vertical stack of rows
 * that together fill the screen height measured in the constructor. Posts come in through
 * addPosts, replaceAllPosts and the clear methods, and getCount turns the list size into a page
 * count using the pager_count resource. instantiateItem takes one page's slice of the list and
 * picks a row arrangement by slice size: phone rows when layout_type is 0 and tablet rows
 * otherwise. Each row binder fills titles, badges and images through Picasso and forwards clicks
 * to the listener. isUpdateAllView, set by addPosts, makes getItemPosition rebuild every page
 * after posts are inserted at the top.
 */
package ru.oblerel.app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import ru.oblerel.app.OnFeedClickListener;
import ru.oblerel.app.Preferences;
import ru.oblerel.app.R;
import ru.oblerel.app.data.Fragments;
import ru.oblerel.app.data.Post;
import ru.oblerel.app.ui.FineDrawable;
import ru.oblerel.app.utils.ContentUtils;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.UIUtils;

public class FeedPostPagerAdapter extends PagerAdapter {
	/**
	 * Logger tagged with the adapter name; its v/d/i calls only trace sizes and state.
	 */
	MyLog L = new MyLog("FeedPostPagerAdapter");
	// Список с постами
	private List<Post> pages;
	// Количество постов на одной странице
	private final int postCount;
	/**
	 * Read from the layout_type integer resource. A value of 0 selects the q_item_view rows in
	 * instantiateItem; any other value selects the tablet rows.
	 */
	private final int layoutType;

	/**
	 * True once the caller has marked the feed as fully loaded. getCount only counts a partial
	 * last page while this is set.
	 */
	private boolean mTheEnd;
	/**
	 * One dp converted to pixels. It is used as the gap between rows and between cards, so every
	 * size below subtracts it.
	 */
	public int padding = 0;
	private int screenW;
	private int screenH_noPaddings;
	private int imageSizeW2;
	/**
	 * imageSizeH_1or3 is the height of a short row and imageSizeH2 is the height of the row that
	 * takes the remaining space. mActionBarHeight is what the constructor subtracts from the
	 * screen height.
	 */
	private int imageSizeH_1or3, imageSizeH2, mActionBarHeight;
	private int screenW_noPadding;
	private Context context;
	private OnFeedClickListener listener;
	private LayoutInflater layoutInflater;
	/**
	 * When false, read posts are never desaturated, even if the read-news preference is on.
	 */
	private final boolean mIsCheckReedPosts;

    /**
     * Set by addPosts and read by getItemPosition. While true, every page is reported as changed,
     * so the pager rebuilds all pages on the next notifyDataSetChanged.
     */
    public boolean isUpdateAllView;
    /**
     * Text passed to ContentUtils to highlight matches in the titles built by attachToViewPost. A
     * null value is passed through as is.
     */
    public String searchText;
    private int mCornerRadius;

    /**
     * Badges are drawn only when this is "tablet_with_bage" or "news". The first constructor keeps
     * this default.
     */
    private String newsType = "tablet_with_bage";

    /**
     * paddingTop multiplies the action bar height: 0 subtracts no action bar from the usable
     * height, and 1 subtracts one.
     */
    public FeedPostPagerAdapter(final Context context, final boolean isReadPost, int paddingTop) {
        this.context = context;
        layoutType = context.getResources().getInteger(R.integer.layout_type);
        postCount = context.getResources().getInteger(R.integer.pager_count);
        mIsCheckReedPosts = isReadPost;
        mCornerRadius = context.getResources().getDimensionPixelSize(R.dimen.round_radius);
        layoutInflater = LayoutInflater.from(context);
        pages = new ArrayList<>();
        padding = UIUtils.dp2Px(1, this.context);
        mActionBarHeight = UIUtils.getActionBarHeight(context) * paddingTop;
        int screenH = UIUtils.getScreenPixelsHeight(this.context) - mActionBarHeight - UIUtils.getStatusBarHeight(context);
        L.v("screenH="+screenH);

        final int screenWidth = UIUtils.getScreenPixelsWidth(this.context);
        this.screenW = screenWidth;
        // Four paddings are removed for the top margins of the rows and a spare pixel row. Three
        // stacked rows use three of them.
        screenH_noPaddings = screenH - padding * 4;

        final int multiplicityOfHeight = context.getResources().getInteger(R.integer.pager_height_w);

        // The integer division happens before the multiply. For example, 1000 px of height with
        // pager_height_w 8 gives 1000/8 = 125, times 3 = 375 px per short row.
        imageSizeH_1or3 = screenH_noPaddings / multiplicityOfHeight * 3;
        // The middle row takes whatever the two short rows leave. Continuing the example, 1000 -
        // 2*375 = 250 px, so short, middle and short rows add up exactly to the usable height.
        imageSizeH2 = screenH_noPaddings - imageSizeH_1or3 * 2;
        // A row is full width minus two paddings: one for its own left margin and one spare on the
        // right.
        imageSizeW2 = screenW - padding * 2;
        // The total width of the cards inside a two-card row. Adding the padding that separates
        // the second card gives back imageSizeW2, so the row is filled exactly.
        screenW_noPadding = screenW - padding * 3;
    }
    /**
     * Same sizing as the other constructor, except the height also loses the status bar, one
     * action bar and a further 56 dp, and newsType is taken from the caller.
     */
    public FeedPostPagerAdapter(final Context context, final boolean isReadPost, String newsType) {
        this.context = context;
        this.newsType = newsType;
        layoutType = context.getResources().getInteger(R.integer.layout_type);
        postCount = context.getResources().getInteger(R.integer.pager_count);
        mIsCheckReedPosts = isReadPost;
        mCornerRadius = context.getResources().getDimensionPixelSize(R.dimen.round_radius);
        layoutInflater = LayoutInflater.from(context);
        pages = new ArrayList<>();
        padding = UIUtils.dp2Px(1, this.context);
        mActionBarHeight = UIUtils.getActionBarHeight(context);
        // Everything taken off the bottom and top of the screen before the rows are sized.
        int bottomHeight = mActionBarHeight + UIUtils.getStatusBarHeight(context) + UIUtils.dp2Px(56, context);
        int screenH = UIUtils.getScreenPixelsHeight(this.context) - bottomHeight;
        L.v("screenH="+screenH);

        final int screenWidth = UIUtils.getScreenPixelsWidth(this.context);
        this.screenW = screenWidth;
        screenH_noPaddings = screenH - padding * 4;

        final int multiplicityOfHeight = context.getResources().getInteger(R.integer.pager_height_w);

        imageSizeH_1or3 = screenH_noPaddings / multiplicityOfHeight * 3;
        imageSizeH2 = screenH_noPaddings - imageSizeH_1or3 * 2;
        imageSizeW2 = screenW - padding * 2;
        screenW_noPadding = screenW - padding * 3;
    }

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		// instantiateItem returns the page root view itself, so the object can be removed from the
		// container directly.
		container.removeView((View) object);
	}

    public void sendShowPosts(String searchString, int position){
        int fromIndex =  postCount * position;
        int endIndex =  Math.min(fromIndex + postCount, pages.size());
        pages.subList(fromIndex, endIndex);
    }

    @Override
	public int getCount() {
		// Full pages come from integer division. For example, 12 posts with postCount 5 give 2
		// full pages plus 2 leftover posts.
		final int count;
		// В зависимости от размера экрана, число постов, отображаемых на фрагменте, разное.
		count = pages.size() / postCount;
		// Неполная последняя страница учитывается, если достигнут конец ленты
		if ((pages.size() % postCount != 0) && mTheEnd) {
			// The leftover posts form one more page only once the end of the feed is reached. With
			// 12 posts and postCount 5 that gives 3 pages, and 2 pages before the end.
			return (count + 1);
		} else if (pages.size() >0 && pages.size() < this.postCount) {
			// Если меньше чем postCount, то 1 страница
			return (count + 1);
		}

		// An empty list gives 0 pages, and a list shorter than postCount gives 1 page even before
		// the end is reached.
		return count;
	}

	public void clear() {
		pages.clear();
	}

	// Создаем постранично
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		// The root view is both the value returned and the key that isViewFromObject compares
		// against.
		Object obj = null;

		if (layoutType == 0) {
			// The slice for page p covers posts [p*postCount, min((p+1)*postCount, size)). The
			// last page can be shorter, which is why the arrangement branches on the slice size.
			int fromIndex =  postCount * position;
			int endIndex =  Math.min(fromIndex + postCount, pages.size());
			List<Post> newPosts = pages.subList(fromIndex, endIndex);
			int index = 0;
			// Создаем корневой фрейм для каждой страницы
			final LinearLayout fragmentRoot = new LinearLayout(this.context);
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			fragmentRoot.setLayoutParams(params);
			fragmentRoot.setOrientation(LinearLayout.VERTICAL);

			// A single post gets one full-width card of the middle-row height. Two posts get one
			// double row, three get a double row and a single card, and four get two double rows.
			if (newPosts.size() == 1) {
				// Создаем страницу, по заданному паттерну иерархии размера отображения и наполняем
				View one = getView(newPosts.get(index));
				index++;
				fragmentRoot.addView(one);
			} else if (newPosts.size() == 4) {
				//Первые два элемента
				View doubleView = getDoubleView(newPosts.get(index), newPosts.get(index + 1));
				// Advances past the two posts just placed, so the next row starts at the third
				// post of the slice.
				index += 2;
				fragmentRoot.addView(doubleView);
				//Последние два элемента, последняя строка
				View doubleView2 = getDoubleView(newPosts.get(index), newPosts.get(index + 1));
				fragmentRoot.addView(doubleView2);
			}else if (newPosts.size() == 3){
				// Создаем страницу, по заданному паттерну иерархии размера отображения и наполняем
				View doubleView = getDoubleView(newPosts.get(index), newPosts.get(index + 1));
				index = index + 2;
				fragmentRoot.addView(doubleView);

				View one = getView(newPosts.get(index));
				index++;
				fragmentRoot.addView(one);
			} else if (newPosts.size() == 2) {
                View doubleView = getDoubleView(newPosts.get(index), newPosts.get(index + 1));
                index = index + 2;
                fragmentRoot.addView(doubleView);
            } else {
				// Создаем страницу, по заданному паттерну иерархии размера отображения и наполняем
				View doubleView = getDoubleView(newPosts.get(index), newPosts.get(index + 1));
				// Five or more posts are laid out as double row, single card, double row. This
				// uses the first five posts of the slice, and their heights (short + middle +
				// short) fill the page.
				index = index + 2;
				fragmentRoot.addView(doubleView);

				View one = getView(newPosts.get(index));
				index++;
				fragmentRoot.addView(one);

				//Последние два элемента, последняя строка
				View doubleView2 = getDoubleView(newPosts.get(index), newPosts.get(index + 1));
				fragmentRoot.addView(doubleView2);
			}
			// The page root is added to the container the pager passes in and tagged with its page
			// index.
			container.addView(fragmentRoot, 0);
			fragmentRoot.setTag(position);
			obj = fragmentRoot;
		}else {
            L.d("position = ",position);
            L.d("pages count = ",pages.size());
			// The tablet branch slices the list the same way as the phone branch.
			int fromIndex =  postCount * position;
			int endIndex =  Math.min(fromIndex + postCount, pages.size());
			List<Post> newPosts = pages.subList(fromIndex, endIndex);
			int index = 0;
			// Создаем корневой фрейм для каждой страницы
			final LinearLayout fragmentRoot = new LinearLayout(this.context);
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			fragmentRoot.setLayoutParams(params);
			fragmentRoot.setOrientation(LinearLayout.VERTICAL);
			boolean isInverted = false;

			// Even pages inflate triple_item_view and odd pages triple_item_view_inverted, so the
			// three-post block alternates its layout from page to page.
			if(position % 2 == 0) isInverted = true;

            // Each case stacks short and middle rows so that a full slice fills the height. For
            // example, 6 posts give single (short) + triple (middle) + double (short).
            switch (newPosts.size()){
                case 1:
                    View single = getTabletView(newPosts.get(index));
                    index++;
                    fragmentRoot.addView(single);
                    break;
                case 2:
                    View doubleView = getTabletDoubleView(newPosts.get(index), newPosts.get(index + 1));
                    index = index + 2;
                    fragmentRoot.addView(doubleView);
                    break;
                case 3:

                    View trippleView = getTabletTrippleView(newPosts.get(index), newPosts.get(index + 1), newPosts.get(index + 2), isInverted);
                    index = index + 3;
                    fragmentRoot.addView(trippleView);
                    break;
                // Order for six posts: one wide card, one three-post block, then a pair of cards,
                // which uses all six posts.
                case 6:
                    View single3 = getTabletView(newPosts.get(index));
                    index++;
                    fragmentRoot.addView(single3);

                    View trippleView3 = getTabletTrippleView(newPosts.get(index), newPosts.get(index + 1), newPosts.get(index + 2), isInverted);
                    index = index + 3;
                    fragmentRoot.addView(trippleView3);

                    View doubleView6 = getTabletDoubleView(newPosts.get(index), newPosts.get(index + 1));
                    index = index + 2;
                    fragmentRoot.addView(doubleView6);
                    break;
                // Four posts give one wide card over a three-post block.
                case 4:
                    View single2 = getTabletView(newPosts.get(index));
                    index++;
                    fragmentRoot.addView(single2);

                    View trippleView4 = getTabletTrippleView(newPosts.get(index), newPosts.get(index + 1), newPosts.get(index + 2), isInverted);
                    index = index + 3;
                    fragmentRoot.addView(trippleView4);
                    break;
                // Five posts give a pair of cards over a three-post block.
                case 5:
                    View doubleView3 = getTabletDoubleView(newPosts.get(index), newPosts.get(index + 1));
                    index = index + 2;
                    fragmentRoot.addView(doubleView3);

                    View trippleView5 = getTabletTrippleView(newPosts.get(index), newPosts.get(index + 1), newPosts.get(index + 2), isInverted);
                    index = index + 3;
                    fragmentRoot.addView(trippleView5);
                    break;
            }
			container.addView(fragmentRoot, 0);
			fragmentRoot.setTag(position);
			obj = fragmentRoot;
		}
		return obj;
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		// Each page object is its own root view, so identity equality is enough.
		return (view.equals(object));
	}

	@Override
	public int getItemPosition(Object object) {
		int position = 0;
		// POSITION_NONE makes the ViewPager destroy and re-create every page. Otherwise the base
		// PagerAdapter result (POSITION_UNCHANGED) keeps the existing pages.
		if (isUpdateAllView) {
			position = POSITION_NONE;
		} else{
			position = super.getItemPosition(object);
		}
		return position;
	}

	// из одной картинки
	private View getView(final Post post) {
		// A single phone card spans the full row width and uses the middle-row height imageSizeH2,
		// with the same top and left margins as the other rows.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.imageSizeW2, this.imageSizeH2);// ширина высота
		params.topMargin = padding;
        params.leftMargin = padding;
		// Из xml вьюшки создается соответствующий объект. Первый аргумент идентификатор шаблона
		final View view = layoutInflater.inflate(R.layout.q_item_view, null);

		// Для самого обьекта расстояния отступа задаем
		view.setLayoutParams(params);

        attachToViewPost(view, post);

		return view;
	}

	// Строка из двух постов со случайным соотношением ширины
	private View getDoubleView(final Post post1, final Post post2) {
		// Корневой горизонтальный контейнер для двух постов
		final LinearLayout root = new LinearLayout(this.context);
		root.setOrientation(LinearLayout.HORIZONTAL);
        // The row container holds two cards at the short-row height.
        LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams(imageSizeW2, imageSizeH_1or3);// ширина высота
		lpRoot.topMargin = padding;
        lpRoot.leftMargin = padding;
		root.setLayoutParams(lpRoot);
		// Делаем размеры в разнобой
		final Random r = new Random();
		// Минимальная ширина карточки — треть экрана
		int minSizeCard = this.screenW_noPadding /3;
		// Random.nextInt needs a positive bound, so this relies on screenW_noPadding being at
		// least 1. For example, 1077 px gives min 359 and bound 1077 - 718 = 359, so the first
		// card is 359..717 px wide.
		int imageSizeW1 = r.nextInt(this.screenW_noPadding - minSizeCard*2) + minSizeCard;
		// The second card takes the rest (360..718 px in that example), so both cards are at least
		// a third of the width and together fill the row.
		int imageSizeW2 = this.screenW_noPadding - imageSizeW1;
		final View view1 = layoutInflater.inflate(R.layout.q_item_view, null);
        final View view2 = layoutInflater.inflate(R.layout.q_item_view, null);

		view1.setLayoutParams(new LinearLayout.LayoutParams(imageSizeW1, imageSizeH_1or3));
		view2.setLayoutParams(new LinearLayout.LayoutParams(imageSizeW2, imageSizeH_1or3));

        // The padding between the two cards is set on the second card only, so the total stays
        // screenW_noPadding + padding.
        LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) view2.getLayoutParams());
        lp.leftMargin = padding;
        root.addView(view1);
        root.addView(view2);

        attachToViewPost(view1,post1);
        attachToViewPost(view2,post2);

		return root;
	}

    private void attachToViewPost(View view, final Post post){
        TextView mTextView = (TextView) view.findViewById(R.id.q_textView2);
        // The title is turned into an HTML string with search matches highlighted, then rendered
        // with Html.fromHtml.
        String strTitle = ContentUtils.getHighlightHtmlString(searchText, post.getTitle());


        mTextView.setText(Html.fromHtml(strTitle));

        // The click handler calls the listener before anything else, so setOnFeedClickListener
        // must be called before any item can be clicked. It then marks the post as read in memory.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFeedClick(post);
                post.setIsRead(true);
                final Preferences prefs = Preferences.getInstance(context);
                final boolean isShowReadNews = prefs.isAllocateReadNews();
                if (isShowReadNews){
                    // The onClick parameter is the clicked item view, so this finds that card's
                    // own image.
                    final View v = view.findViewById(R.id.q_imageView1);
                    // mutate() gives this view its own drawable state, so the grey filter does not
                    // spread to other views sharing the same drawable.
                    Drawable d = ((ImageView) v).getDrawable().mutate();
                    d.setColorFilter(FineDrawable.getNoSaturationColorFilter());
                }
            }
        });
        // The image gets the card's width and height so that Picasso's fit() has a measured size
        // to scale to.
        ImageView mImageView = (ImageView) view.findViewById(R.id.q_imageView1);
        int imageW1 = view.getLayoutParams().width;
        int imageH1 = view.getLayoutParams().height;
        mImageView.getLayoutParams().height = view.getLayoutParams().height;
        mImageView.getLayoutParams().width = view.getLayoutParams().width;


        // The post is stored on the image and read back below to decide its grey state.
        mImageView.setTag(post);

        // An empty or missing URL loads the placeholder resource itself. Otherwise the placeholder
        // shows while loading and again on error, and centerCrop fills the card.
        if ((post.getPicUrl() != null) && (!post.getPicUrl().isEmpty())) {
            Picasso.with(context).load(post.getPicUrl()).placeholder(R.drawable.loadingpic).fit().centerCrop().error(R.drawable.loadingpic).into(mImageView);
        } else {
            Picasso.with(context).load(R.drawable.loadingpic).error(R.drawable.loadingpic).fit().centerCrop().into(mImageView);
        }
        final Preferences prefs = Preferences.getInstance(context);
        final boolean isShowReadNews = prefs.isAllocateReadNews();

        // Read posts are drawn greyed and the others have their filter cleared. Nothing is changed
        // when the preference is off.
        if (isShowReadNews) {
            if (mIsCheckReedPosts && ((Post) mImageView.getTag()).isRead()) {
                mImageView.setColorFilter(FineDrawable.getNoSaturationColorFilter());
            } else {
                mImageView.setColorFilter(null);
            }

        }
    }
	public boolean isTheEnd() {
		return mTheEnd;
	}

	/**
	 * Добавляет в список новые посты
	 *
	 * @param newPosts список новых постов
	 * @param toTop    true - посты добавляются в начало, иначе в конец
	 * @return кол-во пропущенных постов, которые уже были в списке
	 */
	public int addPosts(List<Post> newPosts, boolean toTop) {
		// A null or empty input returns 0 and leaves the list and pager untouched.
		if ((newPosts != null) && (!newPosts.isEmpty())) {
			int skipped = 0;
            if (pages.size()==0){

            }
			// Top inserts place fresh posts above the current ones. Bottom inserts append.
			if (toTop) {

				// For example, pages [A,B] and newPosts [C,A,D]: C goes to index 0, A is skipped
				// (skipped = 1), and D goes to index 2 - 1 = 1. The result is [C,D,A,B] and the
				// method returns 1.
				for (int i = 0; i < newPosts.size(); i++) {

					Post post = newPosts.get(i);
					// Duplicates are detected with List.contains, so Post.equals decides what
					// counts as already present.
					if (!pages.contains(post)) {
						// Inserting at index i - skipped keeps the new posts in their incoming order
						// above the old ones. A skipped duplicate does not use up an index.
						this.pages.add(i - skipped,post);
					} else {
						skipped++;
					}

				}
                // A full rebuild is requested only if at least one post was actually inserted. In
                // that case pinned posts are also moved back to their fixed slots, because the
                // inserts shifted them.
                isUpdateAllView = skipped < newPosts.size();
                if (isUpdateAllView) {
                    movePostWithPositionToPlaces(pages);
                }
			} else {
                // Appending never shifts existing posts, so pages already built can be kept.
                isUpdateAllView = false;
				for (Post p : newPosts) {
					if (!pages.contains(p)) {
                        pages.add(p);
					} else {
						skipped++;
					}
				}
			}
			L.i("call notifyDataSetChanged isUpdateAllView=" , isUpdateAllView);
            // The notification is sent whether or not anything was added, as long as the input was
            // non-empty.
            notifyDataSetChanged();
			return skipped;
		}
		return 0;
	}

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        L.v("notifyDataSetChanged isUpdateAllView=", isUpdateAllView);
    }

    private void movePostWithPositionToPlaces(List<Post> arrayPosts) {
        L.d("movePostWithPositionToPlaces");
        // Collects every post with a positive position. Position 0 marks an ordinary post.
        List<Post> list = new ArrayList<>();
        for (Post post : arrayPosts) {
            if (post.getPosition() > 0) {
                list.add(post);
                L.d("postsWithPosition:",post);
            }
        }
        // The comparator decides which pinned post is placed first. Each later insert can shift
        // the posts placed before it.
        PostsWithPositionComporator comporator = new PostsWithPositionComporator();
        Collections.sort(list, comporator);
        // Each pinned post is removed and reinserted at position - 1, so positions are 1-based.
        // For example, a post with position 3 in a list of 10 ends up at index 2.
        for (Post post : list) {
            arrayPosts.remove(post);
            // The index is clamped to the current size, so a position past the end, such as 20 in
            // a list of 9, simply appends the post.
            arrayPosts.add(Math.min(post.getPosition() - 1, arrayPosts.size()), post);
        }
        L.v("movePostWithPositionToPlaces total:", pages);
    }

    public void setOnFeedClickListener(final OnFeedClickListener listener) {
		this.listener = listener;
	}

	public int getPostCount() {
		return pages.size();
	}

	public void setTheEnd(final boolean theEnd) {
		this.mTheEnd = theEnd;
	}

    public void setTheEnd() {
        this.mTheEnd = true;
    }

    /**
	 * Возвращает копию списка постов
	 */
	public List<Post> getCopyPosts() {
		// The new list holds the same Post objects, so changing a post through the copy also
		// changes it in the adapter.
		List<Post> copy = new ArrayList<>();
		if (pages != null) {
			copy.addAll(pages);
		}
		return copy;
	}

	/**
	 * Полностью заменяет хранилище постов
	 */
	public void replaceAllPosts(List<Post> arrayPosts) {
		// The pager is not notified here, so the caller must call notifyDataSetChanged for the
		// pages to reflect the new list.
		if (pages != null) {
			pages.clear();
			pages.addAll(arrayPosts);
		}
	}

	/**
	 * Очищает постраничный лист
	 */
	public void clearPagers(){
		// Unlike clear(), this also notifies the pager, so the page count drops to 0 at once.
		if (pages != null)	{
			pages.clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Функция возвращает позицию поста в соц. ленте
	 */
	public int indexOf(Post post) {
		return pages.indexOf(post);
	}

	/**
	 * Возвращает минимальное время создания поста в соц. ленте
	 */
	public long getMinCreateTime() {
		Post p;
		// Returns Long.MAX_VALUE when the list is empty or holds only pinned posts.
		long createTime = Long.MAX_VALUE;
		// Scans from the end and stops at the last post whose position is 0, skipping pinned
		// posts. This is the minimum only while unpinned posts are ordered newest first.
		for (int i=pages.size()-1; i>=0; i--) {
			p = pages.get(i);
			if (p.getPosition()==0) {
				createTime= p.getCreate();
				break;
			}
		}
		return createTime;
	}

	/**
	 * Возвращает максимальное время создания поста в соц. ленте
	 */
	public long getMaxCreateTime() {
		// The mirror of getMinCreateTime: the first unpinned post from the start, or 0 if there is
		// none.
		long createTime = 0;
		for (Post p: pages) {
            if (p.getPosition() == 0 ) {
				createTime= p.getCreate();
				break;
			}
		}
		return createTime;
	}


    // Планшетная разметка

    private View getTabletView(final Post post) {
        // The wide tablet card spans the full row at the short-row height.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.imageSizeW2, this.imageSizeH_1or3);// ширина высота
        params.topMargin = padding;
        params.leftMargin = padding;
        // Из xml вьюшки создается соответствующий объект. Первый аргумент идентификатор шаблона
        final View view = layoutInflater.inflate(R.layout.q_item_tablet_view, null);

        // Для самого обьекта расстояния отступа задаем
        view.setLayoutParams(params);

        attachSingleTabletViewPost(view, post, true);

        return view;
    }

    private View getTabletDoubleView(final Post post1, final Post post2) {
        // Корневой горизонтальный контейнер для двух постов
        final LinearLayout root = new LinearLayout(this.context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams(imageSizeW2, imageSizeH_1or3);// ширина высота
        lpRoot.topMargin = padding;
        lpRoot.leftMargin = padding;
        root.setLayoutParams(lpRoot);

        final View view1 = layoutInflater.inflate(R.layout.q_item_tablet_view, null);
        final View view2 = layoutInflater.inflate(R.layout.q_item_tablet_view, null);
        // Both cards are exactly half of screenW_noPadding, unlike the random split used by the
        // phone rows.
        view1.setLayoutParams(new LinearLayout.LayoutParams(screenW_noPadding/2, imageSizeH_1or3));
        view2.setLayoutParams(new LinearLayout.LayoutParams(screenW_noPadding/2, imageSizeH_1or3));
        LinearLayout.LayoutParams lp = ((LinearLayout.LayoutParams) view2.getLayoutParams());
        lp.leftMargin = padding;
        root.addView(view1);
        root.addView(view2);

        attachSingleTabletViewPost(view1, post1, false);
        attachSingleTabletViewPost(view2, post2, false);

        return root;
    }

    public View getTabletTrippleView(final Post post1, final Post post2, final Post post3, final boolean isInverted) {
        // Корневой горизонтальный контейнер для трех постов
        final LinearLayout root = new LinearLayout(this.context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        // The three-post block uses the middle-row height, so it fills the space left between the
        // short rows.
        LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams(imageSizeW2, imageSizeH2);// ширина высота
        lpRoot.topMargin = padding;
        lpRoot.leftMargin = padding;
        root.setLayoutParams(lpRoot);

        final View view1;
        // A single inflated layout holds all three posts. attachTrippleItemPost looks up its
        // children by id.
        if(isInverted) view1 = layoutInflater.inflate(R.layout.triple_item_view, null);
        else  view1 = layoutInflater.inflate(R.layout.triple_item_view_inverted, null);

        attachTrippleItemPost(view1, post1, post2, post3);

        root.addView(view1);

        return root;
    }

	private void attachSingleTabletViewPost(View view, final Post post, boolean isBigBlock){
		// The title is parsed as HTML and then flattened to plain text, so no markup or
		// highlighting survives.
		TextView mTextView1 = (TextView) view.findViewById(R.id.q_textView);

		String strTitle1 = Html.fromHtml(post.getTitle()).toString();

		mTextView1.setText(strTitle1);


		TextView mDescriptionView = (TextView) view.findViewById(R.id.q_textView_description);

		// Only the wide single card shows a description and the wider title padding. Double-row
		// cards keep the layout defaults.
		if(isBigBlock) {
            String body = post.getBody();
            // The body is cut to its first 400 characters before HTML parsing, so the result is
            // never longer than that source prefix.
            String strDescription = Html.fromHtml(body.substring(0, Math.min(400, body.length()))).toString();
            mDescriptionView.setText(strDescription);
            mDescriptionView.setVisibility(View.VISIBLE);

            // This local 16 dp value shadows the one-dp padding field and only sets the title's
            // side padding.
            int padding = UIUtils.dp2Px(16, context);
            mTextView1.setPadding(padding, 0, padding, 0);
		}

        // The badge text and background come from Fragments for the post type. If no text is
        // returned, the badge view is left untouched.
        if(newsType.equals("tablet_with_bage") || newsType.equals("news")) {
            String bageText = Fragments.getLinkedObject(post.getType());
            if (bageText != null) {
                final TextView mBage = (TextView) view.findViewById(R.id.bage);
                mBage.setBackgroundResource(Fragments.getBageColorByType(post.getType()));
                final String uppercaseText = bageText.toUpperCase();
                mBage.setText(uppercaseText);
            }
        }
		// Clicking a tablet card only notifies the listener. It does not mark the post as read or
		// grey the image.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onFeedClick(post);
			}
		});
		final ImageView mImageView = (ImageView) view.findViewById(R.id.q_imageView);

        // The image gets the card's size so that Picasso's fit() can scale to it.
        mImageView.getLayoutParams().height = view.getLayoutParams().height;
        mImageView.getLayoutParams().width = view.getLayoutParams().width;

		mImageView.setTag(post);

        // Uses the banner placeholder, unlike the phone cards and three-post blocks, which use
        // loadingpic.
        if ((post.getPicUrl() != null) && (!post.getPicUrl().isEmpty())) {
            Picasso.with(context).load(post.getPicUrl()).placeholder(R.drawable.loading_banner_pic).fit().centerCrop().error(R.drawable.loading_banner_pic).into(mImageView);
		} else {
            Picasso.with(context).load(R.drawable.loading_banner_pic).error(R.drawable.loading_banner_pic).fit().centerCrop().into(mImageView);
		}
		final Preferences prefs = Preferences.getInstance(context);
		final boolean isAllocateReadNews = prefs.isAllocateReadNews();

		// Same grey rule as the phone cards: greyed only when the preference is on, read checking
		// is enabled and the tagged post is read.
		if (isAllocateReadNews) {
			if (mIsCheckReedPosts && ((Post) mImageView.getTag()).isRead()) {
				mImageView.setColorFilter(FineDrawable.getNoSaturationColorFilter());
			} else {
				mImageView.setColorFilter(null);
			}

		}
	}

    private void attachTrippleItemPost(View view, final Post post1, final Post post2, final Post post3){
        TextView mTextView1 = (TextView) view.findViewById(R.id.q_textView1);
        TextView mTextView2 = (TextView) view.findViewById(R.id.q_textView2);
        TextView mTextView3 = (TextView) view.findViewById(R.id.q_textView3);
        // All three titles are rendered from HTML as styled text, not flattened like the single
        // tablet card.
        mTextView1.setText(Html.fromHtml(post1.getTitle()));
        mTextView2.setText(Html.fromHtml(post2.getTitle()));
        mTextView3.setText(Html.fromHtml(post3.getTitle()));

        TextView mDescription1 = (TextView) view.findViewById(R.id.q_textView1_description);
        TextView mDescription2 = (TextView) view.findViewById(R.id.q_textView2_description);
        // Only the first two posts get a description, each cut to its first 200 characters of raw
        // body before parsing.
        String body1 = post1.getBody();
        String strDescription1 = Html.fromHtml(body1.substring(0, Math.min(200, body1.length()))).toString();
        mDescription1.setText(strDescription1);
        String body2 = post2.getBody();
        String strDescription2 = Html.fromHtml(body2.substring(0, Math.min(200, body2.length()))).toString();
        mDescription2.setText(strDescription2);

        // Each of the three posts gets its own badge when Fragments returns text for its type.
        if(newsType.equals("tablet_with_bage") || newsType.equals("news")) {
            String bageText1 = Fragments.getLinkedObject(post1.getType());
            if (bageText1 != null) {
                TextView mBage1 = (TextView) view.findViewById(R.id.bage1);
                mBage1.setBackgroundResource(Fragments.getBageColorByType(post1.getType()));
                String uppercaseText = bageText1.toUpperCase();
                mBage1.setText(uppercaseText);
            }
            String bageText2 = Fragments.getLinkedObject(post2.getType());
            if (bageText2 != null) {
                TextView mBage2 = (TextView) view.findViewById(R.id.bage2);
                mBage2.setBackgroundResource(Fragments.getBageColorByType(post2.getType()));
                final String uppercaseText = bageText2.toUpperCase();
                mBage2.setText(uppercaseText);
            }
            String bageText3 = Fragments.getLinkedObject(post3.getType());
            if (bageText3 != null) {
                TextView mBage3 = (TextView) view.findViewById(R.id.bage3);
                mBage3.setBackgroundResource(Fragments.getBageColorByType(post3.getType()));
                final String uppercaseText = bageText3.toUpperCase();
                mBage3.setText(uppercaseText);
            }
        }

        // Clicks for the first two posts are taken by the whole block1 and block2 views. The third
        // post is clicked through its image alone.
        View block1 = view.findViewById(R.id.block1);
        View block2 = view.findViewById(R.id.block2);
        final ImageView mImageView1 = (ImageView) view.findViewById(R.id.q_imageView1);
        mImageView1.setTag(post1);
        block1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFeedClick(post1);
            }
        });
        final ImageView mImageView2 = (ImageView) view.findViewById(R.id.q_imageView2);
        mImageView2.setTag(post2);
        block2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFeedClick(post2);
            }
        });
        final ImageView mImageView3 = (ImageView) view.findViewById(R.id.q_imageView3);
        mImageView3.setTag(post3);
        mImageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFeedClick(post3);
            }
        });
        // The three images load independently, each falling back to the placeholder resource when
        // its URL is missing or empty.
        if ((post1.getPicUrl() != null) && (!post1.getPicUrl().isEmpty())) {
            Picasso.with(context).load(post1.getPicUrl()).placeholder(R.drawable.loadingpic).fit().centerCrop().error(R.drawable.loadingpic).into(mImageView1);
        } else {
            Picasso.with(context).load(R.drawable.loadingpic).error(R.drawable.loadingpic).fit().centerCrop().into(mImageView1);
        }

        if ((post2.getPicUrl() != null) && (!post2.getPicUrl().isEmpty())) {
            Picasso.with(context).load(post2.getPicUrl()).placeholder(R.drawable.loadingpic).fit().centerCrop().error(R.drawable.loadingpic).into(mImageView2);
        } else {
            Picasso.with(context).load(R.drawable.loadingpic).error(R.drawable.loadingpic).fit().centerCrop().into(mImageView2);
        }
        if ((post3.getPicUrl() != null) && (!post3.getPicUrl().isEmpty())) {
            Picasso.with(context).load(post3.getPicUrl()).placeholder(R.drawable.loadingpic).fit().centerCrop().error(R.drawable.loadingpic).into(mImageView3);
        } else {
            Picasso.with(context).load(R.drawable.loadingpic).error(R.drawable.loadingpic).fit().centerCrop().into(mImageView3);
        }

        // Обесцвечиваем картинки прочитанных постов
        final Preferences prefs = Preferences.getInstance(context);
        final boolean isAllocateReadNews = prefs.isAllocateReadNews();
        // Each image reads its own tagged post, so every one of the three is greyed or cleared
        // separately.
        if (isAllocateReadNews) {
            if (mIsCheckReedPosts && ((Post) mImageView1.getTag()).isRead()) {
                mImageView1.setColorFilter(FineDrawable.getNoSaturationColorFilter());
            } else {
                mImageView1.setColorFilter(null);
            }
            if (mIsCheckReedPosts && ((Post) mImageView2.getTag()).isRead()) {
                mImageView2.setColorFilter(FineDrawable.getNoSaturationColorFilter());
            } else {
                mImageView2.setColorFilter(null);
            }
            if (mIsCheckReedPosts && ((Post) mImageView3.getTag()).isRead()) {
                mImageView3.setColorFilter(FineDrawable.getNoSaturationColorFilter());
            } else {
                mImageView3.setColorFilter(null);
            }
        }


    }
}
