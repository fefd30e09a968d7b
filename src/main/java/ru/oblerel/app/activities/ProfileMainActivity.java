/*
 * Hosts the personal account area, where a bar of five buttons switches between profile, bonus,
 * coupons, history and subscription views. Each button maps to a type string, and currentType
 * holds the one now shown. A new type replaces the fragment through UIUtils and recolors the bar,
 * so only the selected button is orange. The first type comes from the launching intent's data1
 * extra. An intent delivered to a running instance can switch the tab without recreating the
 * activity.
 */
package ru.oblerel.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import ru.oblerel.app.R;
import ru.oblerel.app.utils.UIUtils;

public class ProfileMainActivity extends FragmentActivity implements View.OnClickListener {

    TextView profile, bonus, coupons, history, subscription;
    /**
     * Compared with each new type so the fragment is replaced only on a real change, not on a
     * repeat selection.
     */
    public String currentType;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String name = getTypeFromIntent(intent);
        // Relies on onCreate having set currentType, which it always does. The highlight is
        // refreshed below even when the type is the same.
        if (!currentType.equals(name)) {
            currentType = name;
            UIUtils.setMainFragment(this, currentType);
        }
        checkSelectedMenuItem(currentType);
    }

    /**
     * Returns the data1 extra as it stands, with no check against the known types; if reading it
     * throws, the default "lk_profile" is kept.
     */
    private String getTypeFromIntent(Intent intent) {
        String name = "lk_profile";
        try {
            String extra = intent.getStringExtra("data1");
            // keep the profile tab when the intent carries no type
            if (extra != null) {
                name = extra;
            }
        } catch (Exception e) {
        }
        return name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_main);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        profile = (TextView) findViewById(R.id.button_profile);
        profile.setOnClickListener(this);
        bonus = (TextView) findViewById(R.id.button_bonus);
        bonus.setOnClickListener(this);
        coupons = (TextView) findViewById(R.id.button_coupons);
        coupons.setOnClickListener(this);
        history = (TextView) findViewById(R.id.button_history);
        history.setOnClickListener(this);
        subscription = (TextView) findViewById(R.id.button_subscription);
        subscription.setOnClickListener(this);

        // Opens on the tab named by the launching intent's "data1", the profile tab without one.
        currentType = getTypeFromIntent(getIntent());
        // The fragment is set before the bar is recolored, so both follow the same currentType.
        UIUtils.setProfileFragment(this,currentType);
        checkSelectedMenuItem(currentType);
    }

    /**
     * Each known type turns exactly one button orange, icon and text, and sets the other four
     * white. An unknown name matches no case and leaves the bar as it was. Example: "lk_promotion"
     * highlights the coupons button.
     */
    public void checkSelectedMenuItem(String name){
        switch (name){
            case "lk_profile":
                profile.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_profile_orange, 0, 0);
                profile.setTextColor(ContextCompat.getColor(this, R.color.menu_orange));
                bonus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_bonus, 0, 0);
                bonus.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                coupons.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_coupons, 0, 0);
                coupons.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                history.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_history, 0, 0);
                history.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                subscription.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_subscription, 0, 0);
                subscription.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                break;
            case "lk_bonus":
                profile.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_profile, 0, 0);
                profile.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                bonus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_bonus_orange, 0, 0);
                bonus.setTextColor(ContextCompat.getColor(this, R.color.menu_orange));
                coupons.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_coupons, 0, 0);
                coupons.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                history.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_history, 0, 0);
                history.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                subscription.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_subscription, 0, 0);
                subscription.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                break;
            // The coupons button maps to this type, and the subscription button to "lk_email_feed"
            // below.
            case "lk_promotion":
                profile.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_profile, 0, 0);
                profile.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                bonus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_bonus, 0, 0);
                bonus.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                coupons.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_coupons_orange, 0, 0);
                coupons.setTextColor(ContextCompat.getColor(this, R.color.menu_orange));
                history.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_history, 0, 0);
                history.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                subscription.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_subscription, 0, 0);
                subscription.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                break;
            case "lk_history":
                profile.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_profile, 0, 0);
                profile.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                bonus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_bonus, 0, 0);
                bonus.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                coupons.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_coupons, 0, 0);
                coupons.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                history.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_history_orange, 0, 0);
                history.setTextColor(ContextCompat.getColor(this, R.color.menu_orange));
                subscription.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_subscription, 0, 0);
                subscription.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                break;
            case "lk_email_feed":
                profile.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_profile, 0, 0);
                profile.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                bonus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_bonus, 0, 0);
                bonus.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                coupons.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_coupons, 0, 0);
                coupons.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                history.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_history, 0, 0);
                history.setTextColor(ContextCompat.getColor(this, R.color.color_white));
                subscription.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_subscription_orange, 0, 0);
                subscription.setTextColor(ContextCompat.getColor(this, R.color.menu_orange));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Stays "unknown" only for view ids that have no case below.
        String type = "unknown";
        switch (v.getId()) {
            case R.id.button_profile:
                type = "lk_profile";
                break;
            case R.id.button_bonus:
                type = "lk_bonus";
                break;
            case R.id.button_coupons:
                type = "lk_promotion";
                break;
            case R.id.button_history:
                type = "lk_history";
                break;
            case R.id.button_subscription:
                type = "lk_email_feed";
                break;
        }
        // Tapping the already selected button does nothing. Otherwise the fragment is replaced and
        // the bar recolored, in the same order as in onCreate.
        if (!type.equals(currentType)){
            currentType = type;
            UIUtils.setProfileFragment(this,type);
            checkSelectedMenuItem(currentType);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow acts as back and the item is reported as handled; other items go to
            // the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
