package ru.oblerel.app.fragments;

import android.view.Menu;

import ru.oblerel.app.R;

/**
 * Narrows the options menu to goods search: six listed actions are hidden and the goods search
 * item is shown before the base class gets its own pass.
 */
public class SearchGoodsCenterShopFragment extends BaseSearchGoodsFragment
{
	@Override
    public void onPrepareOptionsMenu(Menu menu)
    {
	    menu.findItem(R.id.menu_search).setVisible(false);
        menu.findItem(R.id.menu_gcm_messages).setVisible(false);
        menu.findItem(R.id.action_delivery).setVisible(false);
        menu.findItem(R.id.action_histiry).setVisible(false);
        menu.findItem(R.id.action_basket).setVisible(false);
        menu.findItem(R.id.menu_shop).setVisible(false);
        menu.findItem(R.id.menu_goods_search).setVisible(true);
        // The base class runs last, so it can still change the visibility set above.
        super.onPrepareOptionsMenu(menu);
    }
}
