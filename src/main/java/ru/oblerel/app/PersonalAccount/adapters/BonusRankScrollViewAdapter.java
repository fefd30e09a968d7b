/*
 * Supplies the eight rows of a bonus-rank list, each position drawn from its own layout resource
 * and its own highlighted image. getView asks getItemViewType for the row's type, which equals the
 * position. It then inflates or reuses that position's layout, caches its views in a ViewHolder
 * stored as the view's tag, plays a slide-in animation, and swaps in the highlighted image and
 * circle when the item at that position is active. Tapping a row's text block opens
 * DialogInfoRankFragment for that item. getActiveItem and getActivePosition scan the eight items
 * for the first active one. Items must be added through the inherited ArrayAdapter methods before
 * the list is shown, since getCount always reports eight.
 */
package ru.oblerel.app.PersonalAccount.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.oblerel.app.PersonalAccount.data.BonusRankResponse;
import ru.oblerel.app.PersonalAccount.fragments.DialogInfoRankFragment;
import ru.oblerel.app.R;
import ru.oblerel.app.utils.MyLog;

/**
 * Rows are the ArrayAdapter items in order: position n (0..7) shows rank n+1's layout and, when
 * active, drawable y_robot_(n+1). Because getCount is fixed at eight, at least eight
 * BonusRankResponse items must be present for every row to bind.
 */
public class BonusRankScrollViewAdapter extends ArrayAdapter<BonusRankResponse> {

    /**
     * Used to load animations and, in the click listeners, cast to Activity for its
     * FragmentManager, so the adapter must be built with an Activity context.
     */
    private Context mContext;

    /**
     * View-type ids, one per rank. Their values 0..7 are the range getViewTypeCount promises the
     * list, so each must stay below eight.
     */
    private static final int TYPE_RANK1 = 0;
    private static final int TYPE_RANK2 = 1;
    private static final int TYPE_RANK3 = 2;
    private static final int TYPE_RANK4 = 3;
    private static final int TYPE_RANK5 = 4;
    private static final int TYPE_RANK6 = 5;
    private static final int TYPE_RANK7 = 6;
    private static final int TYPE_RANK8 = 7;

    /**
     * Passes 0 as the layout resource because getView inflates every row itself. The item list
     * starts empty and is filled with add or addAll.
     */
    public BonusRankScrollViewAdapter(Context context) {
        super(context, 0);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Both animations are loaded fresh on every call, so each bound row gets its own Animation
        // instance. Left-in is used for positions 0, 2, 3, 4 and 6, and right-in for 1, 5 and 7.
        Animation anim_l = AnimationUtils.loadAnimation(mContext, R.anim.card_flip_left_in);
        Animation anim_r = AnimationUtils.loadAnimation(mContext, R.anim.card_flip_right_in);

        // Type equals position for 0..7. The list only hands back a recycled view for a slot of
        // the same type, so a non-null convertView here always came from the same rank layout,
        // which is what lets the tag casts below hold.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_RANK1:
                // Only this first branch is wrapped. Any exception while building or binding rank
                // 1 is passed to MyLog.L.e, and the method still returns whatever convertView
                // holds at that point.
                try {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.rank1_layout, parent, false);
                        // holder1 to holder8 are adapter fields, each overwritten by whichever row
                        // of that type was last bound. They act only as working variables within
                        // one call.
                        holder1 = new ViewHolder();
                        holder1.textLayout = (LinearLayout) convertView.findViewById(R.id.rank_layout);
                        // The listener is attached once, at inflation, and captures the position
                        // of that first bind. Because type and position map one to one, a view of
                        // this layout is only ever reused at the same position, so the captured
                        // position keeps matching the layout's rank.
                        holder1.textLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // getItem(position) is read at tap time, so the dialog gets
                                // whatever item sits at that position when clicked.
                                DialogInfoRankFragment dialog = DialogInfoRankFragment.newInstance(getItem(position));
                                // Casts the stored context to Activity and shows the dialog
                                // through its framework FragmentManager under the tag
                                // dialogBonusFragment.
                                dialog.show(((Activity)mContext).getFragmentManager(), "dialogBonusFragment");

                            }
                        });
                        holder1.rankImage = (ImageView) convertView.findViewById(R.id.rank_image);
                        holder1.rankSmallCircle = (ImageView) convertView.findViewById(R.id.rank_small_circle);
                        // Read before any active drawable is set, so these hold the layout's own
                        // inactive image and circle for this view instance. The else branch below
                        // restores them on each rebind.
                        holder1.defaultImage = holder1.rankImage.getDrawable();
                        holder1.defaultCircle = holder1.rankSmallCircle.getDrawable();
                        holder1.rankName = (TextView) convertView.findViewById(R.id.rank_name);
                        holder1.rankPoints = (TextView) convertView.findViewById(R.id.rank_points);

                        convertView.setTag(holder1);
                    } else {
                        holder1 = (ViewHolder) convertView.getTag();
                    }

                    // Runs on every bind, including a reused view, so the text block slides in
                    // each time the row is shown.
                    holder1.textLayout.startAnimation(anim_l);

                    // Inactive ranks get back the image and circle the layout defined when the
                    // view was inflated, so a reused view does not keep the selected drawables.
                    if (getItem(position).isActive()) {
                        holder1.rankImage.setImageResource(R.drawable.y_robot_1);
                        holder1.rankSmallCircle.setImageResource(R.drawable.rank_circle_selected);
                    } else {
                        holder1.rankImage.setImageDrawable(holder1.defaultImage);
                        holder1.rankSmallCircle.setImageDrawable(holder1.defaultCircle);
                    }

                    holder1.rankName.setText(getItem(position).getName());
                    // The points value fills the account_bonus_rank_points_text format string. The
                    // rank image depends only on position, while the active state and the text
                    // come from the item.
                    holder1.rankPoints.setText(getContext().getString(R.string.account_bonus_rank_points_text, getItem(position).getPoints()));

                } catch (Exception e) {
                    MyLog.L.e(e, false);
                }
                break;
            // Positions 1 to 7 repeat the first branch without the try/catch, differing only in
            // layout, animation direction and active drawable. An exception in these branches
            // propagates to the caller.
            case TYPE_RANK2:
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.rank2_layout, parent, false);
                    holder2 = new ViewHolder();
                    holder2.textLayout = (LinearLayout) convertView.findViewById(R.id.rank_layout);
                    holder2.textLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogInfoRankFragment dialog = DialogInfoRankFragment.newInstance(getItem(position));
                            dialog.show(((Activity)mContext).getFragmentManager(), "dialogBonusFragment");
                        }
                    });
                    holder2.rankImage = (ImageView) convertView.findViewById(R.id.rank_image);
                    holder2.rankSmallCircle = (ImageView) convertView.findViewById(R.id.rank_small_circle);
                    holder2.defaultImage = holder2.rankImage.getDrawable();
                    holder2.defaultCircle = holder2.rankSmallCircle.getDrawable();
                    holder2.rankName = (TextView) convertView.findViewById(R.id.rank_name);
                    holder2.rankPoints = (TextView) convertView.findViewById(R.id.rank_points);

                    convertView.setTag(holder2);
                } else {
                    holder2 = (ViewHolder) convertView.getTag();
                }

                // Right-in animation; the same direction is used at positions 5 and 7.
                holder2.textLayout.startAnimation(anim_r);

                // Active items show y_robot_2 with the selected circle. Otherwise the drawables
                // captured at inflation are put back, as in the first branch.
                if (getItem(position).isActive()) {
                    holder2.rankImage.setImageResource(R.drawable.y_robot_2);
                    holder2.rankSmallCircle.setImageResource(R.drawable.rank_circle_selected);
                } else {
                    holder2.rankImage.setImageDrawable(holder2.defaultImage);
                    holder2.rankSmallCircle.setImageDrawable(holder2.defaultCircle);
                }

                holder2.rankName.setText(getItem(position).getName());
                holder2.rankPoints.setText(getContext().getString(R.string.account_bonus_rank_points_text, getItem(position).getPoints()));

                break;
            case TYPE_RANK3:
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.rank3_layout, parent, false);
                    holder3 = new ViewHolder();
                    holder3.textLayout = (LinearLayout) convertView.findViewById(R.id.rank_layout);
                    holder3.textLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogInfoRankFragment dialog = DialogInfoRankFragment.newInstance(getItem(position));
                            dialog.show(((Activity)mContext).getFragmentManager(), "dialogBonusFragment");
                        }
                    });
                    holder3.rankImage = (ImageView) convertView.findViewById(R.id.rank_image);
                    holder3.rankSmallCircle = (ImageView) convertView.findViewById(R.id.rank_small_circle);
                    holder3.defaultImage = holder3.rankImage.getDrawable();
                    holder3.defaultCircle = holder3.rankSmallCircle.getDrawable();
                    holder3.rankName = (TextView) convertView.findViewById(R.id.rank_name);
                    holder3.rankPoints = (TextView) convertView.findViewById(R.id.rank_points);

                    convertView.setTag(holder3);
                } else {
                    holder3 = (ViewHolder) convertView.getTag();
                }

                holder3.textLayout.startAnimation(anim_l);

                if (getItem(position).isActive()) {
                    holder3.rankImage.setImageResource(R.drawable.y_robot_3);
                    holder3.rankSmallCircle.setImageResource(R.drawable.rank_circle_selected);
                } else {
                    holder3.rankImage.setImageDrawable(holder3.defaultImage);
                    holder3.rankSmallCircle.setImageDrawable(holder3.defaultCircle);
                }

                holder3.rankName.setText(getItem(position).getName());
                holder3.rankPoints.setText(getContext().getString(R.string.account_bonus_rank_points_text, getItem(position).getPoints()));

                break;
            case TYPE_RANK4:
                if (convertView == null) {
                    // Each branch inflates its own layout resource. The shared ids rank_layout,
                    // rank_image, rank_small_circle, rank_name and rank_points must exist in all
                    // eight layouts, or findViewById returns null and the next call on that view
                    // fails.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.rank4_layout, parent, false);
                    holder4 = new ViewHolder();
                    holder4.textLayout = (LinearLayout) convertView.findViewById(R.id.rank_layout);
                    holder4.textLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogInfoRankFragment dialog = DialogInfoRankFragment.newInstance(getItem(position));
                            dialog.show(((Activity)mContext).getFragmentManager(), "dialogBonusFragment");
                        }
                    });
                    holder4.rankImage = (ImageView) convertView.findViewById(R.id.rank_image);
                    holder4.rankSmallCircle = (ImageView) convertView.findViewById(R.id.rank_small_circle);
                    holder4.defaultImage = holder4.rankImage.getDrawable();
                    holder4.defaultCircle = holder4.rankSmallCircle.getDrawable();
                    holder4.rankName = (TextView) convertView.findViewById(R.id.rank_name);
                    holder4.rankPoints = (TextView) convertView.findViewById(R.id.rank_points);

                    convertView.setTag(holder4);
                } else {
                    holder4 = (ViewHolder) convertView.getTag();
                }

                holder4.textLayout.startAnimation(anim_l);

                if (getItem(position).isActive()) {
                    holder4.rankImage.setImageResource(R.drawable.y_robot_4);
                    holder4.rankSmallCircle.setImageResource(R.drawable.rank_circle_selected);
                } else {
                    holder4.rankImage.setImageDrawable(holder4.defaultImage);
                    holder4.rankSmallCircle.setImageDrawable(holder4.defaultCircle);
                }

                holder4.rankName.setText(getItem(position).getName());
                holder4.rankPoints.setText(getContext().getString(R.string.account_bonus_rank_points_text, getItem(position).getPoints()));

                break;
            case TYPE_RANK5:
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.rank5_layout, parent, false);
                    holder5 = new ViewHolder();
                    holder5.textLayout = (LinearLayout) convertView.findViewById(R.id.rank_layout);
                    holder5.textLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogInfoRankFragment dialog = DialogInfoRankFragment.newInstance(getItem(position));
                            dialog.show(((Activity)mContext).getFragmentManager(), "dialogBonusFragment");
                        }
                    });
                    holder5.rankImage = (ImageView) convertView.findViewById(R.id.rank_image);
                    holder5.rankSmallCircle = (ImageView) convertView.findViewById(R.id.rank_small_circle);
                    holder5.defaultImage = holder5.rankImage.getDrawable();
                    holder5.defaultCircle = holder5.rankSmallCircle.getDrawable();
                    holder5.rankName = (TextView) convertView.findViewById(R.id.rank_name);
                    holder5.rankPoints = (TextView) convertView.findViewById(R.id.rank_points);

                    convertView.setTag(holder5);
                } else {
                    holder5 = (ViewHolder) convertView.getTag();
                }

                holder5.textLayout.startAnimation(anim_l);

                if (getItem(position).isActive()) {
                    holder5.rankImage.setImageResource(R.drawable.y_robot_5);
                    holder5.rankSmallCircle.setImageResource(R.drawable.rank_circle_selected);
                } else {
                    holder5.rankImage.setImageDrawable(holder5.defaultImage);
                    holder5.rankSmallCircle.setImageDrawable(holder5.defaultCircle);
                }

                holder5.rankName.setText(getItem(position).getName());
                holder5.rankPoints.setText(getContext().getString(R.string.account_bonus_rank_points_text, getItem(position).getPoints()));

                break;
            case TYPE_RANK6:
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.rank6_layout, parent, false);
                    holder6 = new ViewHolder();
                    holder6.textLayout = (LinearLayout) convertView.findViewById(R.id.rank_layout);
                    holder6.textLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogInfoRankFragment dialog = DialogInfoRankFragment.newInstance(getItem(position));
                            dialog.show(((Activity)mContext).getFragmentManager(), "dialogBonusFragment");
                        }
                    });
                    holder6.rankImage = (ImageView) convertView.findViewById(R.id.rank_image);
                    holder6.rankSmallCircle = (ImageView) convertView.findViewById(R.id.rank_small_circle);
                    holder6.defaultImage = holder6.rankImage.getDrawable();
                    holder6.defaultCircle = holder6.rankSmallCircle.getDrawable();
                    holder6.rankName = (TextView) convertView.findViewById(R.id.rank_name);
                    holder6.rankPoints = (TextView) convertView.findViewById(R.id.rank_points);

                    convertView.setTag(holder6);
                } else {
                    holder6 = (ViewHolder) convertView.getTag();
                }

                holder6.textLayout.startAnimation(anim_r);

                if (getItem(position).isActive()) {
                    holder6.rankImage.setImageResource(R.drawable.y_robot_6);
                    holder6.rankSmallCircle.setImageResource(R.drawable.rank_circle_selected);
                } else {
                    holder6.rankImage.setImageDrawable(holder6.defaultImage);
                    holder6.rankSmallCircle.setImageDrawable(holder6.defaultCircle);
                }

                holder6.rankName.setText(getItem(position).getName());
                holder6.rankPoints.setText(getContext().getString(R.string.account_bonus_rank_points_text, getItem(position).getPoints()));

                break;
            case TYPE_RANK7:
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.rank7_layout, parent, false);
                    holder7 = new ViewHolder();
                    holder7.textLayout = (LinearLayout) convertView.findViewById(R.id.rank_layout);
                    holder7.textLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogInfoRankFragment dialog = DialogInfoRankFragment.newInstance(getItem(position));
                            dialog.show(((Activity)mContext).getFragmentManager(), "dialogBonusFragment");
                        }
                    });
                    holder7.rankImage = (ImageView) convertView.findViewById(R.id.rank_image);
                    holder7.rankSmallCircle = (ImageView) convertView.findViewById(R.id.rank_small_circle);
                    holder7.defaultImage = holder7.rankImage.getDrawable();
                    holder7.defaultCircle = holder7.rankSmallCircle.getDrawable();
                    holder7.rankName = (TextView) convertView.findViewById(R.id.rank_name);
                    holder7.rankPoints = (TextView) convertView.findViewById(R.id.rank_points);

                    convertView.setTag(holder7);
                } else {
                    holder7 = (ViewHolder) convertView.getTag();
                }

                holder7.textLayout.startAnimation(anim_l);

                if (getItem(position).isActive()) {
                    holder7.rankImage.setImageResource(R.drawable.y_robot_7);
                    holder7.rankSmallCircle.setImageResource(R.drawable.rank_circle_selected);
                } else {
                    holder7.rankImage.setImageDrawable(holder7.defaultImage);
                    holder7.rankSmallCircle.setImageDrawable(holder7.defaultCircle);
                }

                holder7.rankName.setText(getItem(position).getName());
                holder7.rankPoints.setText(getContext().getString(R.string.account_bonus_rank_points_text, getItem(position).getPoints()));

                break;
            case TYPE_RANK8:
                if (convertView == null) {
                    // Last type. A position beyond 7 never reaches here, because getItemViewType
                    // maps it to the rank 1 type.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.rank8_layout, parent, false);
                    holder8 = new ViewHolder();
                    holder8.textLayout = (LinearLayout) convertView.findViewById(R.id.rank_layout);
                    holder8.textLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogInfoRankFragment dialog = DialogInfoRankFragment.newInstance(getItem(position));
                            dialog.show(((Activity)mContext).getFragmentManager(), "dialogBonusFragment");
                        }
                    });
                    holder8.rankImage = (ImageView) convertView.findViewById(R.id.rank_image);
                    holder8.rankSmallCircle = (ImageView) convertView.findViewById(R.id.rank_small_circle);
                    holder8.defaultImage = holder8.rankImage.getDrawable();
                    holder8.defaultCircle = holder8.rankSmallCircle.getDrawable();
                    holder8.rankName = (TextView) convertView.findViewById(R.id.rank_name);
                    holder8.rankPoints = (TextView) convertView.findViewById(R.id.rank_points);

                    convertView.setTag(holder8);
                } else {
                    holder8 = (ViewHolder) convertView.getTag();
                }

                holder8.textLayout.startAnimation(anim_r);

                if (getItem(position).isActive()) {
                    holder8.rankImage.setImageResource(R.drawable.y_robot_8);
                    holder8.rankSmallCircle.setImageResource(R.drawable.rank_circle_selected);
                } else {
                    holder8.rankImage.setImageDrawable(holder8.defaultImage);
                    holder8.rankSmallCircle.setImageDrawable(holder8.defaultCircle);
                }

                // Text is set on every bind, so a reused view never keeps the previous name or
                // points.
                holder8.rankName.setText(getItem(position).getName());
                holder8.rankPoints.setText(getContext().getString(R.string.account_bonus_rank_points_text, getItem(position).getPoints()));

                break;
        }
        // Returns the view whose tag is the holder just filled. For a reused view this is the same
        // object the list passed in.
        return convertView;
    }


    /**
     * Per-row cache of looked-up views, plus the two drawables the layout started with. It is
     * stored as the row view's tag so that reuse skips findViewById.
     */
    static class ViewHolder {
        LinearLayout textLayout;
        ImageView rankImage;
        ImageView rankSmallCircle;
        TextView rankName;
        TextView rankPoints;
        Drawable defaultImage;
        Drawable defaultCircle;


    }

    /**
     * Shared slots written by getView. Only the holder of the branch currently running is
     * meaningful, and each is replaced on the next bind of that type.
     */
    ViewHolder holder1;
    ViewHolder holder2;
    ViewHolder holder3;
    ViewHolder holder4;
    ViewHolder holder5;
    ViewHolder holder6;
    ViewHolder holder7;
    ViewHolder holder8;

    /**
     * Fixed at eight regardless of how many items were added, matching the eight row types. With
     * fewer items, getItem has no entry for the missing positions; extra items are never shown.
     */
    @Override
    public int getCount() {
        return 8;
    }

    /**
     * Get current active bonus level
     *
     * @return BonusRankResponse item, or null if none is active
     */
    public BonusRankResponse getActiveItem() {
        // Scans positions 0..7 in order and returns the first item whose isActive is true, so if
        // several are active the lowest position wins. Example: if only position 3 is active, the
        // loop returns getItem(3) on the fourth pass.
        for (int i = 0; i < getCount(); i++) {
            BonusRankResponse item = getItem(i);
            if (item.isActive()) {
                return item;
            }
        }
        return null;
    }

    /**
     * get position of current active bonus level
     *
     * @return position of the active item, or -1 if none is active
     */
    public int getActivePosition() {
        // getPosition looks the item up in the backing list. With no active item it receives null,
        // which gives -1 as long as the list holds no null entry.
        return getPosition(getActiveItem());
    }

    /**
     * Every row reports id 0; hasStableIds is not overridden here.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Identity mapping for positions 0..7; any other position falls back to the rank 1 type.
        switch (position) {
            case 0:
                return TYPE_RANK1;
            case 1:
                return TYPE_RANK2;
            case 2:
                return TYPE_RANK3;
            case 3:
                return TYPE_RANK4;
            case 4:
                return TYPE_RANK5;
            case 5:
                return TYPE_RANK6;
            case 6:
                return TYPE_RANK7;
            case 7:
                return TYPE_RANK8;

            default:
                return TYPE_RANK1;
        }
    }

    /**
     * Must equal the number of distinct type values 0..7. A type at or above this count would
     * break the list's view recycling.
     */
    @Override
    public int getViewTypeCount() {
        return 8;
    }
}
