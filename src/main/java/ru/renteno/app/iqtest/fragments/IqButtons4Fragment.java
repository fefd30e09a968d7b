/*
 * Reuses the six-option radio page and hides the fifth and sixth radio buttons once the view is
 * built, leaving four choices.
 */
package ru.renteno.app.iqtest.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import ru.renteno.app.iqtest.R;

/**
 * Фрагмент для 4 кнопок
 */
public class IqButtons4Fragment extends IqButtons6Fragment {
		@Override
		public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
				super.onViewCreated(view, savedInstanceState);
				mRadioGroup.findViewById(R.id.iqtest__radio6).setVisibility(View.GONE);
				mRadioGroup.findViewById(R.id.iqtest__radio5).setVisibility(View.GONE);
		}
}
