package ru.renteno.app.iqtest;

import android.view.View;

//Интерфейс для связи фрагментов и активити.
public interface IqTestConnect {
    /**
     * Returns the question data for the page at the given position.
     */
    ObjectIq getObjectIq(int position);
    void hideKeyboard(View view);
    void goToNextPage();
}
