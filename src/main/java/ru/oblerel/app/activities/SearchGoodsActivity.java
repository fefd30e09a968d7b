package ru.oblerel.app.activities;

import android.os.Bundle;

import ru.oblerel.app.R;
import ru.oblerel.app.fragments.BaseSearchGoodsFragment;

/**
 * Поиск товаров магазина: BaseSearchGoodsFragment в общем каркасе с нижней панелью.
 */
public class SearchGoodsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_fragment, new BaseSearchGoodsFragment()).commit();
        }
    }
}
