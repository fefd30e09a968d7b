/*
 * Draws one word as a row of letter boxes. Given letters appear filled in, and blanks are editable
 * fields whose text is copied into the matching Letter on every change. The page index travels in
 * the fragment arguments, and the Word comes from the hosting MindSpeedPagerActivity, so the
 * fragment keeps no answers of its own.
 */
package ru.oblerel.app.tests.mindspeed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import ru.oblerel.app.R;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.UIUtils;

public class MindSpeedQuestionFragment extends Fragment {
    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    int pageNumber;
    private LayoutInflater layoutInflater;

    /**
     * Keeping the index in the arguments rather than a plain field lets it survive the framework
     * recreating the fragment.
     */
    static MindSpeedQuestionFragment newInstance(int page) {
        MindSpeedQuestionFragment pageFragment = new MindSpeedQuestionFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the index set by newInstance; a fragment created without those arguments
        // would fail here.
        pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mindspeed_question_fragment, null);
        layoutInflater = LayoutInflater.from(getActivity());
        try {
            LinearLayout wordView = (LinearLayout) view.findViewById(R.id.word_layout);
            // Every box is 36 dp square with 2 dp on each side, and one LayoutParams object is
            // shared by all boxes.
            int size = UIUtils.dp2Px(36, getActivity());
            int margin = UIUtils.dp2Px(2, getActivity());
            LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(size, size);
            lpView.leftMargin = margin;
            lpView.rightMargin = margin;
            for (final MindObject.Word.Letter l : ((MindSpeedPagerActivity) getActivity()).getWord(pageNumber).getLetters()) {
                EditText editText;
                if (l.isEditable()) {
                    editText = (EditText) layoutInflater.inflate(R.layout.letter_view_thin, null);
                    editText.setLayoutParams(lpView);
                    // Restores earlier input when a page is rebuilt. The watcher is attached after
                    // this call, so restoring the text does not write back into the Letter.
                    editText.setText(l.getInputLetter());
                    editText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                            // Stores the field's whole content, so two typed characters or a
                            // cleared field make this blank count as wrong.
                            l.setInputLetter(charSequence.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                } else {
                    editText = (EditText) layoutInflater.inflate(R.layout.letter_view_solid, null);
                    // Fixed boxes show the expected letter and get no watcher, so nothing typed
                    // there reaches the Letter.
                    editText.setText(l.getCorrectLetter());
                    editText.setLayoutParams(lpView);
                }
                wordView.addView(editText);
            }
        } catch (Exception e) {
            // Any failure, such as a host that is not MindSpeedPagerActivity or an index out of
            // range, is logged, and the view is returned with whatever boxes were already added.
            MyLog.L.e(e, false);
        }
        return view;
    }
}
