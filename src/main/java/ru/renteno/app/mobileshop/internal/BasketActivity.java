/*
 * Hosts BasketFragment as the screen's content. It forwards bonus amounts from the bonus dialog to
 * the fragment, and its menu shows only the delivery item.
 */
package ru.renteno.app.mobileshop.internal;

import android.os.Bundle;
import android.view.Menu;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.oblerel.app.PersonalAccount.fragments.DialogBonusFragment;
import ru.oblerel.app.utils.MyLog;

/**
 * экран корзины, наследуется от базового Магазинного экрана
 * но в меню оставляет только пункт доставки, см. {@link #onCreateOptionsMenu(Menu)}
 */
public class BasketActivity extends BaseShopActivity implements DialogBonusFragment.OnBonusChangeListener {
    /**
     * Tag the fragment is added under; onBonusChanged uses it to find the fragment again.
     */
    private static String TAG_BASKET_FRAGMENT = "basket";
    MyLog l = new MyLog("InvalidateTest");

    @Override
    protected void onResume() {
        super.onResume();
        GA.trackScreenView("Корзина");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.L.d("BasketActivity OnCreate");
        // On re-creation the fragment manager restores the existing fragment, so a new one is
        // added only the first time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new BasketFragment(), TAG_BASKET_FRAGMENT).commit();
        }
    }


    @Override
    public String getNameScreenForAnalytics() {
        return "Корзина";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Hides the history and basket items; the inherited onPrepareOptionsMenu still sets their
        // icons.
        menu.findItem(R.id.action_histiry).setVisible(false);
        menu.findItem(R.id.action_basket).setVisible(false);
        menu.findItem(R.id.action_delivery).setVisible(true);
        return true;
    }

    @Override
    public void onBonusChanged(int count) {
        BasketFragment basketFragment = (BasketFragment) getSupportFragmentManager().findFragmentByTag(TAG_BASKET_FRAGMENT);
        // If no fragment is found, the bonus count is dropped.
        if (basketFragment != null)
        basketFragment.updateBonusCount(count);
    }
}
