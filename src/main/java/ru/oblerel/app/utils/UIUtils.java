package ru.oblerel.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.oblerel.app.R;
import ru.oblerel.app.data.Fragments;

/**
 * Screen sizes, unit conversions and the shared switching of the main section fragments.
 */
public class UIUtils {

    public static final String DEVICE_PHONE = "phone";
    public static final String DEVICE_TABLET = "tablet";

    public static int dp2Px(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float px2Dp(int px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenPixelsWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenPixelsHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Height of the action bar from the theme (android:actionBarSize), 0 if the theme has none.
     */
    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * "tablet" for screens of 600dp and wider (smallest width), "phone" otherwise.
     */
    public static String getDeviceType(Context context) {
        Configuration c = context.getResources().getConfiguration();
        return c.smallestScreenWidthDp >= 600 ? DEVICE_TABLET : DEVICE_PHONE;
    }

    /**
     * Adds to result every view with the given id in the tree of root (root included).
     */
    public static void findViewsWithId(View root, int id, List<View> result) {
        if (root == null) return;
        if (root.getId() == id) {
            result.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                findViewsWithId(group.getChildAt(i), id, result);
            }
        }
    }

    /**
     * Makes a list view as high as all its rows, for lists inside a scroll view.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int width = listView.getWidth() > 0 ? listView.getWidth() : getScreenPixelsWidth(listView.getContext());
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the number of unread messages (pref "noread_messages") on the messages button: its
     * own label, followed by the count when there are unread ones.
     */
    public static void updateMessagesCount(Activity activity, TextView messages) {
        if (messages == null) return;
        Object tag = messages.getTag(R.id.messages_button_label);
        CharSequence label;
        if (tag instanceof CharSequence) {
            label = (CharSequence) tag;
        } else {
            label = messages.getText();
            messages.setTag(R.id.messages_button_label, label);
        }
        int count = MyApplication.getAppSharedPreferences().getInt(Constants.PREF_NOREAD_MESSAGES, 0);
        if (count > 0) {
            messages.setText(label + " (" + count + ")");
        } else {
            messages.setText(label);
        }
    }

    /**
     * Puts the fragment of the section type (see {@link Fragments#getGridFragment(String)}) into
     * R.id.content_fragment of the activity.
     */
    public static void setMainFragment(FragmentActivity activity, String type) {
        if (activity == null || type == null) return;
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_fragment, Fragments.getGridFragment(type), type)
                .commitAllowingStateLoss();
    }

    /**
     * Puts the account tab fragment of the type (lk_profile, lk_bonus, lk_promotion, lk_history,
     * lk_email_feed) into the container of ProfileMainActivity (R.id.content_fragment).
     */
    public static void setProfileFragment(FragmentActivity activity, String type) {
        setMainFragment(activity, type);
    }
}
