package ru.oblerel.app.activities;

import android.os.Bundle;

import ru.oblerel.app.R;
import ru.oblerel.app.fragments.FavoriteGoodsFragment;

/**
 * Избранные товары пользователя: FavoriteGoodsFragment в общем каркасе с нижней панелью.
 */
public class FavoriteGoodsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_fragment, new FavoriteGoodsFragment()).commit();
        }
    }
}
