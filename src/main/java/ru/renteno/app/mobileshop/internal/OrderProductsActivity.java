/*
 * Hosts OrderProductsFragment, which shows one past order. The activity forwards the intent's
 * "object_history_order_item" extra to that fragment as an argument. The action bar's up button
 * behaves like back.
 */
package ru.renteno.app.mobileshop.internal;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import ru.renteno.app.mobileshop.analytics.GA;

public class OrderProductsActivity extends FragmentActivity {
    @Override
    protected void onResume() {
        super.onResume();
        // The screen name goes to GA.trackScreenView on every resume, including returns from other
        // screens.
        GA.trackScreenView("Просмотр заказа");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            OrderProductsFragment f = new OrderProductsFragment();
            Bundle args = new Bundle(1);
            args.putSerializable("object_history_order_item", getIntent().getSerializableExtra("object_history_order_item"));
            f.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, f, "fragment").commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home/up item takes the same path as the back key instead of navigating to a
            // parent activity.
            case android.R.id.home:
                onBackPressed();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
