package ru.oblerel.app.fragments;

import android.view.Menu;
import android.view.MenuItem;

import ru.oblerel.app.R;

/**
 * Поиск товаров поверх ShopFrontProducts: пункты меню магазина скрыты, пока открыт поиск.
 */
public class SearchGoodsRightShopFragment extends BaseSearchGoodsFragment {

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        hide(menu, R.id.action_delivery);
        hide(menu, R.id.action_basket);
        hide(menu, R.id.menu_goods_search);
        super.onPrepareOptionsMenu(menu);
    }

    private static void hide(Menu menu, int id) {
        MenuItem item = menu.findItem(id);
        if (item != null) item.setVisible(false);
    }
}
