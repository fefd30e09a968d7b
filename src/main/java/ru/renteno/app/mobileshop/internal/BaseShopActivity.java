package ru.renteno.app.mobileshop.internal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;

import ru.renteno.app.mobileshop.R;
import ru.renteno.app.mobileshop.Shop;
import ru.renteno.app.mobileshop.objects.Basket;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.registration.Utils.RegistrationUtils;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.ui.CountDrawable;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

/**
 * базовый экран Магазина
 * настраивает панель меню (показывает в ней корзину и историю заказов)
 * и открывает историю только авторизованному пользователю (иначе показывает регистрацию)
 */
public abstract class BaseShopActivity extends BaseActivityForTests {

    //специфические для Магазина кастомные Drawable объекты для панели меню
    private CountDrawable mBasketCountDrawable;
    public MenuItem mBasketMenuItem;

    private CountDrawable mHistoryCountDrawable;
    public MenuItem mHistoryMenuItem;
    MyLog l = new MyLog("BaseShopActivity");
    final SharedPreferences sp = MyApplication.getAppSharedPreferences();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the items handled here; anything else defers to the superclass result.
        boolean result = true;
        if (item.getItemId() == R.id.action_basket) {
            startActivity(new Intent(this, BasketActivity.class));
        } else if (item.getItemId() == R.id.action_histiry) {
            // History is only for authorised users; others get the registration prompt instead.
            if (!User.isAuth()) {
                // не авторизованным, показываем регистрацию
                RegistrationUtils.showRegisterAlert(this, null);
            } else {
                // старт истории
                startActivity(new Intent(this, HistoryOrderActivity.class));
            }
        } else if (item.getItemId() == R.id.action_delivery) {
            startActivity(new Intent(this, DeliveryLicenseActivity.class));
        } else {
            // Unrecognised items, including home/up, are left to the base activity.
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // полная отрисовка меню Магазина
        mBasketCountDrawable = new CountDrawable(ru.oblerel.app.R.drawable.ic_shop_icon_empty,
                R.drawable.ic_shop_icon, 71f, 36f, 30, getResources(), false);
        // Counts units, not distinct products: two items with qty 3 and 1 show 4.
        int count = 0;
        // получаем общее число продуктов в корзине, суммируя кол-во единиц каждого продукта
        for (Basket.Product product : Shop.getInstance().getBasket().getProducts()) {
            count += product.qty;
        }
        // устанавливаем количество продуктов в корзине
        mBasketCountDrawable.setCount(count);

        //рисуем иконку корзины
        mBasketMenuItem = menu.findItem(R.id.action_basket);
        // Drawables are rebuilt on every prepare so counts reflect the current basket and stored
        // history count.
        mBasketMenuItem.setIcon(mBasketCountDrawable);

        //рисуем иконку истории
        mHistoryCountDrawable = new CountDrawable(ru.oblerel.app.R.drawable.ic_history_empty,
                R.drawable.ic_history, 73f, 34f, 30, getResources(), false);
        //счетчик на иконке истории берем из настроек
        mHistoryCountDrawable.setCount(sp.getInt("history_count", 0));
        // Assumes the inflated menu contains this item; a menu without it throws here.
        mHistoryMenuItem = menu.findItem(R.id.action_histiry);
        mHistoryMenuItem.setIcon(mHistoryCountDrawable);
        // Called after both icons are set so the superclass sees the finished menu.
        return super.onPrepareOptionsMenu(menu);
    }


}
