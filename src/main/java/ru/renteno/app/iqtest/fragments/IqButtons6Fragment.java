/*
 * Multiple-choice question page: it inflates the six-radio layout, shows the question's detail and
 * hint images, checks the radio button matching the stored answer, and from then on writes each
 * selection back into the question object as a string from "1" to "6", or "" when none is checked.
 */
package ru.renteno.app.iqtest.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import ru.renteno.app.iqtest.ObjectIq;
import ru.renteno.app.iqtest.R;

/**
 * Фрагмент для 6 кнопок.
 */
public class IqButtons6Fragment extends IqBaseFragment {

    /**
     * Protected so the four-button subclass can hide radio buttons inside it.
     */
    protected RadioGroup mRadioGroup;
    private ImageView mDetailImageView;
    private ImageView mHintImageView;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call inflates the layout from getLayuotRes and finds the question text view;
        // the fields below are looked up in that same view.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        mRadioGroup = (RadioGroup) v.findViewById(R.id.iqtest__radioGroup1);
        mDetailImageView = (ImageView) v.findViewById(R.id.iqtest__imageView1);
        mHintImageView = (ImageView) v.findViewById(R.id.iqtest__imageView2);

        return v;
    }

    @Override protected void attachObjectIqToUi(final ObjectIq objectIq) {
        mDetailImageView.setImageResource(objectIq.getImgDetail());
        mHintImageView.setImageResource(objectIq.getImgHintAnswer());

        // A null or empty answer leaves the group as inflated; an unknown value such as "7" clears
        // it with check(-1).
        if (!TextUtils.isEmpty(objectIq.getAnswer())) {
            switch (objectIq.getAnswer()) {
                case "1":
                    mRadioGroup.check(R.id.iqtest__radio1);
                    break;
                case "2":
                    mRadioGroup.check(R.id.iqtest__radio2);
                    break;
                case "3":
                    mRadioGroup.check(R.id.iqtest__radio3);
                    break;
                case "4":
                    mRadioGroup.check(R.id.iqtest__radio4);
                    break;
                case "5":
                    mRadioGroup.check(R.id.iqtest__radio5);
                    break;
                case "6":
                    mRadioGroup.check(R.id.iqtest__radio6);
                    break;

                default:
                    mRadioGroup.check(-1);
                    break;
            }
        }
        // The listener is attached after the stored answer is restored, so restoring the saved
        // choice does not call it.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.iqtest__radio1) {
                    objectIq.setAnswer("1");
                } else if (checkedId == R.id.iqtest__radio2) {
                    objectIq.setAnswer("2");
                } else if (checkedId == R.id.iqtest__radio3) {
                    objectIq.setAnswer("3");
                } else if (checkedId == R.id.iqtest__radio4) {
                    objectIq.setAnswer("4");
                } else if (checkedId == R.id.iqtest__radio5) {
                    objectIq.setAnswer("5");
                } else if (checkedId == R.id.iqtest__radio6) {
                    objectIq.setAnswer("6");
                } else {
                    objectIq.setAnswer("");
                }
            }
        });
    }

    @Override protected int getLayuotRes() {
        return R.layout.iqtest__radio6_fragment;
    }
}
