package ru.oblerel.app.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats the digits typed into an EditText by a mask: each '#' takes one digit, any other char
 * of the mask is put in as it stands, e.g. "(###) ###-##-##" turns 9161234567 into
 * "(916) 123-45-67". Other chars typed are dropped, digits past the mask too. Fixed chars are put
 * in only before a digit, so erasing works. The caller adds the watcher to the EditText.
 */
public class MaskedWatcher implements TextWatcher {

    private String mMask;
    private final EditText mEditText;
    private boolean mSelfChange;

    public MaskedWatcher(String mask, EditText editText) {
        mMask = mask;
        mEditText = editText;
    }

    public void setMask(String mask) {
        mMask = mask;
        if (mEditText != null) {
            // the digits already there are laid out by the new mask
            Editable text = mEditText.getText();
            if (text != null && text.length() > 0) {
                afterTextChanged(text);
            }
        }
    }

    public String getMask() {
        return mMask;
    }

    /**
     * The digits of text laid out by mask.
     */
    public static String format(String mask, CharSequence text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') digits.append(c);
        }
        StringBuilder out = new StringBuilder();
        StringBuilder pending = new StringBuilder();
        int d = 0;
        for (int i = 0; i < mask.length() && d < digits.length(); i++) {
            char m = mask.charAt(i);
            if (m == '#') {
                out.append(pending);
                pending.setLength(0);
                out.append(digits.charAt(d++));
            } else {
                pending.append(m);
            }
        }
        return out.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mSelfChange || mMask == null) return;
        String formatted = format(mMask, s);
        if (!formatted.contentEquals(s)) {
            mSelfChange = true;
            s.replace(0, s.length(), formatted);
            mSelfChange = false;
            if (mEditText != null && mEditText.getText() == s) {
                mEditText.setSelection(s.length());
            }
        }
    }
}
