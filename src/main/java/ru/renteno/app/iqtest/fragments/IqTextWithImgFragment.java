/*
 * Question page with a picture and a text answer: it adds a detail image view from its own layout
 * to what the parent class sets up, and fills it with the question's detail image.
 */
package ru.renteno.app.iqtest.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ru.renteno.app.iqtest.ObjectIq;
import ru.renteno.app.iqtest.R;

/**
 * Фрагмент с картинкой и ответом текстом
 */
public class IqTextWithImgFragment extends IqBaseTextFragment {

    private ImageView mDetailImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        mDetailImageView = (ImageView) v.findViewById(R.id.iqtest__imageView1);

        return v;
    }

    @Override
    protected void attachObjectIqToUi(final ObjectIq objectIq) {
        // The parent's handling of the question runs first; the image is set afterwards.
        super.attachObjectIqToUi(objectIq);
        mDetailImageView.setImageResource(objectIq.getImgDetail());
    }

    @Override
    protected int getLayuotRes() {
        return R.layout.iqtest__text_with_image_fragment;
    }

}
