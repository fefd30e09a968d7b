package ru.renteno.app.tests.sharedlibrary;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

/**
 * Базовый Активити для тестов, показывает тесты в виде ViewPager
 */
public abstract class BasePagerActivity extends FragmentActivity {
    /**
     * Отображение количества вопросов
     */
    private TextView mQuestionCountTextView;
    /**
     * Собственно пейджер
     */
    private ViewPager mPager;

    /**
     * если хочется перейти куда нибудь после теста то здесь или например показать диалог для
     * продолжения регистраци и тд
     */
    protected abstract void startResult();

    /**
     * @return разметка для данного активити
     */
    protected abstract int getLayoutResID();

    /**
     * @return колличество вопросов, экранов и тд
     */
    protected abstract int getCountPages();

    /**
     * отображение сколько страниц всего
     *
     * @return TextView для отображения номера текущей страницы и общего количества страниц
     */
    protected abstract TextView getQuestionCountTextView();

    /**
     * Также адаптер определяем сами
     */
    protected abstract PagerAdapter getPagerAdapter();

    /**
     * The layout must contain a ViewPager with id pager, or the cast and later calls fail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        mPager = (ViewPager) findViewById(R.id.pager);

        // Subclasses must return a non-null view by this point, since its text is set right away.
        mQuestionCountTextView = getQuestionCountTextView();
        // Starts at "1/N" because the listener below only fires on later page changes; with 12
        // pages it shows "1/12".
        mQuestionCountTextView.setText("1/" + getCountPages());
        // The listener is registered before the adapter is set, so no selection during setup is
        // missed.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // Pages are zero-based, so index 0 is shown as "1/N".
                mQuestionCountTextView.setText((i + 1) + "/" + BasePagerActivity.this.getCountPages());
                onPageSelect(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mPager.setAdapter(getPagerAdapter());
    }

    /**
     * @return текущий вопрос
     */
    protected int getCurentPage() {
        return mPager.getCurrentItem();
    }

    /**
     * переопределить если требуется перейти к заданной странице при опредленных условиях
     *
     * @param i выбранная страница
     */
    protected void onPageSelect(int i) {
    }

    /**
     * Привязка к кнопке "Далее"
     */
    public void clickNext(View v) {
        // On the last page the result is started, and then setCurrentItem is still called with an
        // index one past the end.
        if ((mPager.getCurrentItem() + 1) == getCountPages())
            startResult();
        mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
    }

    /**
     * Привязка к кнопке назад
     */
    public void clickPrev(View v) {
        // On the first page this asks for index -1.
        mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
    }

}
