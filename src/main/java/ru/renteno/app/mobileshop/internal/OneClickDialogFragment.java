/*
 * Shows a one-click purchase dialog that collects a phone number with a country code and an SMS
 * opt-in, and hands them to the fragment that opened it. The host fragment must be set as the
 * target fragment, because onCreate casts it to OnOneClickBuyDialogListener. The spinner position
 * picks both the input mask and the minimum length that isPhoneValid accepts. The first spinner
 * selection also restores the saved phone number. A valid purchase saves the phone and the country
 * code through User before the callback runs.
 */
package ru.renteno.app.mobileshop.internal;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.R;
import ru.oblerel.app.utils.MaskedWatcher;

/**
 * Each spinner position 0 to 3 has a mask in onItemSelected and a length check in isPhoneValid, so
 * the two switches must change together.
 */
public class OneClickDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{
    OnOneClickBuyDialogListener callback;
    private CheckBox mCheckBox;
    private EditText mPhoneEditText;
    private Spinner spinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A target fragment that does not implement the listener fails here with a clearer
        // message, instead of failing later on the first purchase.
        try {
            callback = (OnOneClickBuyDialogListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Window features can only be requested before content is set, and the fragment's view is
        // attached after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A touch outside the dialog does not dismiss it, so an entered number is not lost to a
        // stray tap.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.one_click_dialog_fragment, container, false);

        rootView.findViewById(ru.renteno.app.mobileshop.R.id.close_button).setOnClickListener(this);
        rootView.findViewById(ru.renteno.app.mobileshop.R.id.button_order_buy).setOnClickListener(this);

        mCheckBox = (CheckBox) rootView.findViewById(ru.renteno.app.mobileshop.R.id.checkBox1);

        spinner = (Spinner) rootView.findViewById(ru.renteno.app.mobileshop.R.id.spinner_country_code);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.phone_country_code_array, ru.renteno.app.mobileshop.R.layout.country_code_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The listener is attached before setSelection so that the first selection reaches
        // onItemSelected, which applies the mask and loads the saved phone.
        spinner.setOnItemSelectedListener(this);
        spinner.setSelection(User.getDeliveryCountryCode());

        mPhoneEditText = (EditText) rootView.findViewById(ru.renteno.app.mobileshop.R.id.editText_phone);
        // The starting mask matches spinner position 0 and is 15 characters long when full, which
        // is the minimum isPhoneValid requires for that position.
        maskedWatcher = new MaskedWatcher("(###) ###-##-##", mPhoneEditText);
        mPhoneEditText.addTextChangedListener(maskedWatcher);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ru.renteno.app.mobileshop.R.id.close_button:
                dismiss();
                break;
            case ru.renteno.app.mobileshop.R.id.button_order_buy:

                if (isPhoneValid()) {
                    // The listener gets the SMS opt-in as an int: 1 when the box is checked, 0
                    // otherwise.
                    int sms  = mCheckBox.isChecked() ? 1 : 0;
                    callback.onOneClickBuy(getPhone(), sms);
                    dismiss();
                }
                break;
        }
    }

    /**
     * Checks the trimmed length against the full length of the current mask. For example, "(912)
     * 345-67-89" is 15 characters and passes position 0. The untrimmed text must also match
     * Patterns.PHONE. On failure the field shows an error, takes focus, and the dialog stays open.
     * A position above 3 skips the length check and returns true.
     */
    public boolean isPhoneValid() {
        if (!TextUtils.isEmpty(mPhoneEditText.getText().toString().trim())) {
            int phoneLength = mPhoneEditText.getText().toString().trim().length();
            Log.d("OneClickDialog", "Phone length = " + phoneLength);

            // minimum masked length depends on the selected country code
            switch (spinner.getSelectedItemPosition()) {
                case 0:
                    if (!(phoneLength >= 15 && Patterns.PHONE.matcher(mPhoneEditText.getText()).matches())) {
                        mPhoneEditText.setError("Проверьте правильность номера");
                        mPhoneEditText.requestFocus();
                        return false;
                    }
                    break;
                // The "(##) ###-##-##" mask is 14 characters when full, which gives the minimum of
                // 14 used for positions 1 and 2.
                case 1:
                    if (!(phoneLength >= 14 && Patterns.PHONE.matcher(mPhoneEditText.getText()).matches())) {
                        mPhoneEditText.setError("Проверьте правильность номера");
                        mPhoneEditText.requestFocus();
                        return false;
                    }

                    break;
                case 2:
                    if (!(phoneLength >= 14 && Patterns.PHONE.matcher(mPhoneEditText.getText()).matches())) {
                        mPhoneEditText.setError("Проверьте правильность номера");
                        mPhoneEditText.requestFocus();
                        return false;
                    }
                    break;
                case 3:
                    // The free-form position only needs 6 characters.
                    if (!(phoneLength >= 6 && Patterns.PHONE.matcher(mPhoneEditText.getText()).matches())) {
                        mPhoneEditText.setError("Проверьте правильность номера");
                        mPhoneEditText.requestFocus();
                        return false;
                    }
                    break;
            }

        } else {
            mPhoneEditText.setError("Поле должно быть заполнено");
            mPhoneEditText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Returns the spinner text followed by the field text as typed, mask characters included. An
     * item text C and field text P give C+P. The "+..." item adds nothing, so only P is returned.
     * Both values are saved through User as a side effect.
     */
    private String getPhone() {
        String countryCode = spinner.getSelectedItem().toString();
        if (countryCode.equals("+...")) countryCode = "";

        String phone = mPhoneEditText.getText().toString();

        User.savePhone(phone);
        User.saveDeliveryCountryCode(countryCode);

        return countryCode + phone;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The field is cleared first so that text formatted under the old mask is not carried into
        // the new one.
        mPhoneEditText.setText("");
        switch (pos) {
            case 0:
                maskedWatcher.setMask("(###) ###-##-##");
                break;
            case 1:
                maskedWatcher.setMask("(##) ###-##-##");
                break;
            case 2:
                maskedWatcher.setMask("(##) ###-##-##");
                break;

            case 3:
                // Child 0 is the view the spinner shows for its current selection. For the
                // free-form entry, that view is replaced with a centred "+".
                TextView item = (TextView) parent.getChildAt(0);
                item.setText("+");
                item.setGravity(Gravity.CENTER_HORIZONTAL);
                maskedWatcher.setMask("###############");
                break;
        }
        // Only the first selection restores the saved phone, and it does so after the mask is set.
        // Later country changes leave the field empty.
        if (loadPhone) {
            loadPhone = false;
            mPhoneEditText.setText(User.getPhone());
        }
    }

    /**
     * Set to false after the first onItemSelected, so the saved phone is loaded at most once per
     * fragment instance.
     */
    private boolean loadPhone = true;

    private MaskedWatcher maskedWatcher;

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The phone passed in is the full string built by getPhone. The sms value is 0 or 1.
     */
    public interface OnOneClickBuyDialogListener {
        void onOneClickBuy(String phone, int sms);
    }
}
