package ru.oblerel.app.ui.menuleft;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.oblerel.app.R;

/**
 * MenuItemView - This is root item in menu container. Creates necessary
 * animation to open and close mChildView.
 */
public class MenuItemView extends RelativeLayout implements View.OnClickListener {
    private static final int RES_LAYOUT = R.layout.menu_item;

    /**
     * This is mChildView menu container, usually a RadioGroup with
     * RadioButtons.
     */
    private View mChildView;
    protected ViewGroup mParent;

    /**
     * This is identification for mChildView layout. mChildId set in XML
     * configuration.
     */
    private int mChildId;
    private int mIconId;

    /**
     * This is color which will set in item menu in label(circle).
     */
    private int mColorBackground = Color.BLUE;
    /** Round value for the color label, in pixels. */
    private int mRoundColorBackground;
    private RoundView mColorBackgroundView;
    private Drawable mTitleBackground;
    private View mItemView;
    private String mTitleItem;

    /**
     * Hide/Show animation use on Android ver < 11.
     */
    private Animation mHideAnimation;
    private Animation mShowAnimation;

    private OnStateMenuRootItemListner mStateMenuRootItemListner;

    private boolean isSelected = false;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Initialize MenuItemView
     * 
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // read structur and value from attr.xml
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView);
        // Attributes are read by index, so these numbers must follow the order of the MenuItemView
        // styleable attributes.
        mColorBackground = typedArray.getColor(0, Color.MAGENTA);
        mTitleBackground = typedArray.getDrawable(1);
        // -1 means no child container; the later checks compare against this same value.
        mChildId = typedArray.getResourceId(5, -1);
        mIconId = typedArray.getResourceId(4, R.drawable.no_favor);
        mRoundColorBackground = typedArray.getDimensionPixelSize(3, 0);
        mTitleItem = typedArray.getString(2);
        typedArray.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);

        // inflate layout for menu item
        mItemView = inflater.inflate(RES_LAYOUT, this, true);

        ((ImageView) mItemView.findViewById(R.id.menu_item_imageView)).setImageResource(mIconId);
        ((TextView) mItemView.findViewById(R.id.menu_item_textView)).setText(Html.fromHtml(mTitleItem));
        if (mTitleBackground != null) {
            mItemView.findViewById(R.id.menu_item_textView).setBackgroundDrawable(mTitleBackground);
        }
        // set color for label(circle)
        mColorBackgroundView = (RoundView) mItemView.findViewById(R.id.menu_item_colorBackground);
        mColorBackgroundView.setColor(mColorBackground);
        mColorBackgroundView.setRoundValue(mRoundColorBackground);
        // set listener for item menu
        if (mItemView.getId() == R.id.menu_buttonShop) {
            mItemView.setOnClickListener(this);
        }
        // inflate layout for mChildView if mChildId != -1
        if (mChildId != -1) {
            mItemView.setOnClickListener(this);
            // The container is inflated without a parent. It is added to this item's parent later,
            // because the parent is not yet known in the constructor.
            mChildView = inflater.inflate(mChildId, null);
            if (mChildView instanceof RadioGroup) {
                RadioGroup radioGroup = (RadioGroup) mChildView;
                // Passing -1 clears any check, so no button starts out selected.
                radioGroup.check(-1);
                // set color for RadioButton of mChildView
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    final View item = radioGroup.getChildAt(i);
                    if (item instanceof MenuRadioButton) {
                        ((MenuRadioButton) item).setCheckedColor(mColorBackground);
                    }
                }
            }
        }
        // add view to main layout, on main thread
        ViewTreeObserver.OnGlobalLayoutListener gll = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Runs once, after the first layout, when the parent is known. The child is placed
                // directly after this item so it opens beneath it, and it starts hidden.
                mParent = (ViewGroup) MenuItemView.this.getParent();
                if (mChildView != null) {
                    mChildView.setVisibility(View.GONE);
                    mParent.addView(mChildView, mParent.indexOfChild(MenuItemView.this) + 1);
                }
                // Sets the hidden or shown state now that a parent exists; setSelectedItem does
                // nothing while the parent is null.
                setSelectedItem(isSelected);
                // removeOnGlobalLayoutListener exists only from API 16; older versions need the
                // deprecated name.
                if (Build.VERSION.SDK_INT < 16) {
                    MenuItemView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    MenuItemView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(gll);

    }

    public void onClick(View v) {
        // The state is toggled before the listener is told, so a listener that calls open or close
        // sees the new state.
        setSelectedItem(!isSelected);
        if (mStateMenuRootItemListner != null) {
            mStateMenuRootItemListner.onClickMenuRootItem(this);
        }
    }

    public void open() {
        if (!isOpen()) {
            setSelectedItem(true);
        }
    }

    public void close() {
        if (isOpen()) {
            setSelectedItem(false);
        }
    }

    private void setSelectedItem(boolean isShowChild) {
        isSelected = isShowChild;
        // The parent is read again each time because the item may be detached. When it is, only
        // the flag changes, with no animation or callback.
        mParent = (ViewGroup) getParent();
        // hide/show container
        if (mParent != null) {
            MenuAnimations.startAnimation(isShowChild, this);
            if (mStateMenuRootItemListner != null) {
                mStateMenuRootItemListner.onChangeVisibleChild(this, isSelected);
            }
        }
    }

    /**
     * This returns the mChildView container.
     * 
     * @return child container view
     */
    public View getChildView() {
        return mChildView;
    }

    /**
     * This set icon(drawable) on MenuItemView.
     * 
     * @param mDrawable
     *            drawable
     */
    public void setIcon(Drawable mDrawable) {
        ImageView img = (ImageView) mItemView.findViewById(R.id.menu_item_imageView);
        img.setImageDrawable(mDrawable);
    }

    /**
     * This sets a menu item title name.
     * 
     * @param title
     *            title menu item
     */
    public void setTitle(String title) {
        TextView tv = (TextView) mItemView.findViewById(R.id.menu_item_textView);
        tv.setText(title);
    }

    /**
     * This sets a menu item title color.
     * 
     * @param color
     *            color string for the title
     */
    public void setTitleColor(String color) {
        TextView tv = (TextView) mItemView.findViewById(R.id.menu_item_textView);
        tv.setTextColor(Color.parseColor(color));
    }

    public void setOnStateMenuRootItemListner(OnStateMenuRootItemListner stateMenuRootItemListner) {
        this.mStateMenuRootItemListner = stateMenuRootItemListner;
    }

    public boolean isOpen() {
        return isSelected;
    }

    public RoundView getColorBackgroundView() {
        return mColorBackgroundView;
    }

    @Deprecated
    public Animation getHideAnimation() {
        return mHideAnimation;
    }

    @Deprecated
    public void setHideAnimation(Animation hideAnim) {
        this.mHideAnimation = hideAnim;
    }

    @Deprecated
    public Animation getShowAnimation() {
        return mShowAnimation;
    }

    @Deprecated
    public void setShowAnimation(Animation showAnim) {
        this.mShowAnimation = showAnim;
    }

    /**
     * Listener for state changes of the root menu item.
     */
    public interface OnStateMenuRootItemListner {

        /**
         * Called when visibility of mChildView changes.
         * 
         * @param rootMenuItem
         *            root item menu
         * @param isVisible
         *            state
         */
        void onChangeVisibleChild(MenuItemView rootMenuItem, boolean isVisible);

        /**
         * Called when the root item is clicked.
         * 
         * @param rootMenuItem
         *            root item menu
         */
        void onClickMenuRootItem(MenuItemView rootMenuItem);
    }
}
