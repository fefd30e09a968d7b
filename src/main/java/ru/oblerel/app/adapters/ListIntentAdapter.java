package ru.oblerel.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ru.oblerel.app.utils.UIUtils;

/**
 * List of the activities that can handle an intent, each row with the app's icon and label. The
 * row position is the index in getListResolveInfo().
 */
public class ListIntentAdapter extends BaseAdapter {
    private final Context mContext;
    private final PackageManager mPackageManager;
    private final List<ResolveInfo> mListResolveInfo;

    public ListIntentAdapter(Context context, Intent intent) {
        mContext = context;
        mPackageManager = context.getPackageManager();
        mListResolveInfo = mPackageManager.queryIntentActivities(intent, 0);
    }

    public List<ResolveInfo> getListResolveInfo() {
        return mListResolveInfo;
    }

    @Override
    public int getCount() {
        return mListResolveInfo.size();
    }

    @Override
    public ResolveInfo getItem(int position) {
        return mListResolveInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            int padding = UIUtils.dp2Px(12, mContext);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setCompoundDrawablePadding(padding);
            textView.setTextSize(18);
        }
        ResolveInfo info = getItem(position);
        textView.setText(info.loadLabel(mPackageManager));
        Drawable icon = info.loadIcon(mPackageManager);
        if (icon != null) {
            int size = UIUtils.dp2Px(32, mContext);
            icon.setBounds(0, 0, size, size);
        }
        textView.setCompoundDrawables(icon, null, null, null);
        return textView;
    }
}
