package ru.oblerel.app.fragments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.oblerel.app.TestSupport;
import ru.oblerel.app.utils.Constants;
import start.App;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTabHostFragmentTest {
    /** The favourites section (an in-app link to lk_favorite) shows a goods tab, open first, and a news tab. */
    @Test
    public void showsGoodsAndNewsTabs() {
        String link = Constants.IN_APP_HOST + "?android=ru.oblerel.app.activities.MainActivity&data1=lk_favorite";
        App app = TestSupport.launchOnPostWithLink(link);
        app.follow(link);
        String screen = app.screen();
        assertTrue(screen, screen.contains("title TextView \"Товары\""));
        assertTrue(screen, screen.contains("title TextView \"Новости\""));
        assertTrue(screen, screen.contains("В избранном пока нет товаров"));
    }
}
