/*
 * Shows a form for editing the user's profile, loads it into the form and saves the edited values
 * back, using two loaders whose ids decide the flow. On create, the activity starts the get
 * loader; when it returns JSON, the form fields, the phone mask, the gender choice and the
 * interests baseline are filled in. The save button checks the email and phone, then restarts the
 * save loader, which builds a fresh ProfileResponse from the form. The result of a save is kept in
 * isUpdatedData and p, and back() passes them to the caller as the activity result. A bonus hint
 * banner is animated by runnables on mLogoHandler, which onDestroy clears.
 */
package ru.oblerel.app.PersonalAccount.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.PersonalAccount.data.ProfileResponse;
import ru.oblerel.app.PersonalAccount.fragments.DialogInterestsFragment;
import ru.oblerel.app.PersonalAccount.fragments.UserProfileFragment;
import ru.oblerel.app.PersonalAccount.loaders.ProfileGetLoader;
import ru.oblerel.app.PersonalAccount.loaders.ProfileSaveLoader;
import ru.oblerel.app.R;
import ru.oblerel.app.fragments.ProgressDialogFragment;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.ui.AnimationBanner;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.MaskedWatcher;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.TextUtils;
import ru.oblerel.app.utils.TimeStampUtils;

public class UserProfilePollActivity extends BaseActivityForTests
        implements LoaderManager.LoaderCallbacks<String>, View.OnClickListener,
        AdapterView.OnItemSelectedListener, DatePickerDialog.OnDateSetListener,
        DialogInterestsFragment.OnInterestsChangeListener {
    /**
     * Loader ids; onCreateLoader and onLoadFinished switch on these values to tell a save from a
     * get.
     */
    static final int LOADER_PROFILE_SAVE = 7;
    static final int LOADER_PROFILE_GET = 8;

    RelativeLayout mContentLayout;
    TextView mNameTextView;
    TextView mLastNameTextView;
    TextView mMiddleNameTextView;
    TextView mCountryTextView;
    TextView mCityTextView;
    EditText mPhoneTextView;
    TextView mDateTextView;
    TextView mEmailTextView;
    TextView mProfessionTextView;
    TextView mInterestsTextView;
    Spinner mGenderSpinner;
    /**
     * Holds the profile last parsed from the get loader, or the one last built from the form for a
     * save; back() returns whichever is current.
     */
    ProfileResponse p;
    GifAnimatedView gifAnimatedProgress;
    private boolean isBannerShow;
    private View mHintLayout;
    private TextView mHintValue;
    private Handler mLogoHandler;
    /**
     * Time of the last accepted banner click, used to ignore taps that come within 500 ms of it.
     */
    private long mLastClickTime = 0;
    /**
     * Delay in milliseconds between banner shakes, 30 s.
     */
    private int mInterval = 30000;
    private boolean isPointsReceived; //Получены ли баллы
    private boolean isUpdatedData; //обновлялись ли данные
    Spinner mPhoneSpinner;
    private MaskedWatcher maskedWatcher;
    Button mSaveButton;
    /**
     * Phone number from the last get, held until the country-code spinner's selection callback has
     * run, so that callback's clearing of the field does not lose it.
     */
    private String loadedPhone = "";
    /**
     * Country-code position last passed to onItemSelected, or INVALID_POSITION before the first
     * call.
     */
    private int mPhoneCodePosition = AdapterView.INVALID_POSITION;
    private boolean loadPhone = false;
    private ArrayList<ProfileResponse.Interests> interests = new ArrayList<>();
    /**
     * Clone of the interests as last loaded or saved; generateChangeEvents compares the edited
     * list against it by index.
     */
    private ArrayList<ProfileResponse.Interests> initialList = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Screen name sent to analytics each time the screen becomes visible.
        GA.trackScreenView("Редактирование анкеты");
    }

    /**
     * Shakes the hint banner and then schedules itself again after mInterval, so it keeps
     * repeating until stopRepeatingTask removes it.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            if (mHintLayout != null) {
                AnimationBanner.shakeAnimation(mHintLayout, UserProfilePollActivity.this);
            }
            mLogoHandler.postDelayed(mStatusChecker, mInterval);
        }
    };

    void startRepeatingTask() {
        mLogoHandler.postDelayed(mStatusChecker, mInterval);
    }

    void stopRepeatingTask() {
        // Clears every pending runnable on mLogoHandler, including the delayed banner slide-in
        // posted after a load, not only the shake loop.
        mLogoHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Профиль: Редактировать анкету";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_profile_fragment);
        mLogoHandler = new Handler();
        gifAnimatedProgress = (GifAnimatedView) findViewById(R.id.gifProgressBar);
        //EditText(TextView)
        mNameTextView = (TextView) findViewById(R.id.editText_name);
        mLastNameTextView = (TextView) findViewById(R.id.editText_lastName);
        mMiddleNameTextView = (TextView) findViewById(R.id.editText_middleName);
        mEmailTextView = (TextView) findViewById(R.id.editText_email);
        mCountryTextView = (TextView) findViewById(R.id.editText_country);
        mCityTextView = (TextView) findViewById(R.id.editText_city);
        mPhoneTextView = (EditText) findViewById(R.id.editText_phone);
        // The mask set here matches spinner position 0, which is selected by default;
        // onItemSelected replaces it when the country code changes.
        maskedWatcher = new MaskedWatcher("(###) ###-##-##", mPhoneTextView);
        mPhoneTextView.addTextChangedListener(maskedWatcher);
        mPhoneTextView.setCursorVisible(false);
        mDateTextView = (TextView) findViewById(R.id.editText_birthday);
        mPhoneSpinner = (Spinner) findViewById(R.id.spinner_country_code);
        mProfessionTextView = (TextView) findViewById(R.id.editText_profession);
        mInterestsTextView = (TextView) findViewById(R.id.editText_interest);
        mInterestsTextView.setOnClickListener(this);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.phone_country_code_array, R.layout.country_code_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPhoneSpinner.setAdapter(adapter);
        mPhoneSpinner.setOnItemSelectedListener(this);
        mContentLayout = (RelativeLayout) findViewById(R.id.content_RelativeLayout);
        mSaveButton = (Button) findViewById(R.id.button_save);
        mSaveButton.setOnClickListener(this);
        mHintLayout = findViewById(R.id.right_hint_layout);
        mHintValue = (TextView) mHintLayout.findViewById(R.id.bonus_sum);
        // Toggles the banner: sliding it in stops the shaking, sliding it out starts the shaking
        // again; the 500 ms guard stops a double tap from toggling twice.
        mHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (!isBannerShow) {
                    isBannerShow = true;
                    AnimationBanner.showIn(mHintLayout, getBaseContext());
                    stopRepeatingTask();
                } else {
                    AnimationBanner.showOut(mHintLayout, getBaseContext());
                    isBannerShow = false;
                    startRepeatingTask();
                }
            }
        });
        View mHintCloseButton = mHintLayout.findViewById(R.id.close_button);
        // Closing the banner also stops the shake loop, so it is not animated again while the
        // screen is open.
        mHintCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationBanner.closeAnimation(mHintLayout, getBaseContext());
                stopRepeatingTask();
            }
        });
        mGenderSpinner = (Spinner) findViewById(R.id.spinner_gender);
        // The last item added, the hint "Выберите пол", is hidden from the list because getCount
        // reports one less than the real size. With three items getCount is 2, so setSelection(2)
        // selects the hint, and getView for position 2 shows it as grey hint text with no value.
        ArrayAdapter<String> adapterGender = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount())); //"Hint to be displayed"
                }
                return v;
            }

            @Override
            public int getCount() {
                return super.getCount() - 1; // you dont display last item. It is used as hint.
            }

        };
        adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterGender.add("Мужской");
        adapterGender.add("Женский");
        adapterGender.add("Выберите пол");
        mGenderSpinner.setAdapter(adapterGender);
        // Starts on the hint item, so a profile without a gender shows the prompt rather than the
        // first gender.
        mGenderSpinner.setSelection(adapterGender.getCount());
        // Listener called when spinner item selected
        mGenderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) adapterView.getChildAt(0)).setTextSize(14);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do nothing
            }
        });
        mDateTextView.setOnClickListener(this);
        // Starts the profile fetch at once; the form stays hidden behind the progress animation
        // until onLoadFinished runs for LOADER_PROFILE_GET.
        getSupportLoaderManager().restartLoader(LOADER_PROFILE_GET, null, this).forceLoad();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // Returns null for an unknown id, since neither case assigns the loader.
        Loader<String> loader = null;
        switch (id) {
            case LOADER_PROFILE_SAVE:
                // The tag check keeps a retry from stacking a second progress dialog; the handler
                // later finds it by the same tag and dismisses it.
                if (getSupportFragmentManager().findFragmentByTag("dialog_user_data") == null) {
                    ProgressDialogFragment.createInstance("Сохранение данных...", null, false).show(getSupportFragmentManager(), "dialog_user_data");
                }
                // Replaces the field p with a snapshot of the current form, so a retry after a
                // failed save sends the values as they are at that time.
                p = new ProfileResponse();
                p.setName(mNameTextView.getText().toString());
                p.setLastName(mLastNameTextView.getText().toString());
                p.setMiddleName(mMiddleNameTextView.getText().toString());
                p.setEmail(mEmailTextView.getText().toString());
                p.setPhoneCode(mPhoneSpinner.getSelectedItem().toString());
                // Only letters and digits are sent, e.g. "(912) 345-67-89" becomes "9123456789".
                p.setPhone(clearString(mPhoneTextView.getText().toString()));
                // Gender codes are spinner position plus one: 1 for the first item, 2 for the
                // second, 3 if the hint is still selected. The load path undoes this by
                // subtracting one.
                p.setGender(mGenderSpinner.getSelectedItemPosition() + 1);
                p.getSex().setName(mGenderSpinner.getSelectedItem().toString());
                // The birthday text is read with the pattern "dd/MM/yyyy", the same one used to
                // display a loaded birthday.
                p.setBirthday(TimeStampUtils.convertStringToTimestamp(mDateTextView.getText().toString(), "dd/MM/yyyy"));
                p.setCity(mCityTextView.getText().toString());
                p.setCountry(mCountryTextView.getText().toString());
                p.setProfession(mProfessionTextView.getText().toString());
                p.setInterests(interests);
                // Sends both the full interests list and the ids of only the checked items.
                List<Integer> interestsList = new ArrayList<>();
                for (ProfileResponse.Interests item : interests) {
                    if (item.getChecked()) {
                        interestsList.add(item.getId());
                    }
                }
                p.setInterestsList(interestsList);
                loader = new ProfileSaveLoader(this, p);
                break;
            case LOADER_PROFILE_GET:
                // Hides the form while loading so stale or empty fields are never shown; both
                // outcomes in onLoadFinished show the form or an error again.
                gifAnimatedProgress.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
                loader = new ProfileGetLoader(this);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // Dismisses the save progress dialog through the handler, so the dismissal runs after this
        // loader callback has returned; for a get there is no such dialog and the lookup finds
        // nothing.
        handler.sendEmptyMessage(1);
        if (this == null) {
            return;
        }
        switch (loader.getId()) {
            case LOADER_PROFILE_SAVE:
                if (data != null) {
                    // This local p shadows the field, so the field keeps the values that were
                    // submitted, and back() returns those values.
                    ProfileResponse p = new Gson().fromJson(data, ProfileResponse.class);
                    if ("successful".equals(p.getStatus())) {
                        GA.trackEvent("Профиль", "Сохранили анкету", "Успешно");
                        // The phone and country code are written to User only when no phone is
                        // stored yet, so an existing stored phone is never replaced here.
                        if (User.getPhone().isEmpty()) {
                            User.savePhone(clearString(mPhoneTextView.getText().toString()));
                            User.saveDeliveryCountryCode(mPhoneSpinner.getSelectedItem().toString());
                        }
                        // A non-null message in a successful response is taken as points having
                        // been awarded; back() reports this to the caller.
                        if (p.getMessage() != null) {
                            isPointsReceived = true;
                        }
                        generateChangeEvents();
                        // Only a successful save shows the thanks dialog and marks the data as
                        // updated; any other status shows the server's message.
                        Dialogs.showThanksDialog(this, "Сохранение", "Ваши данные успешно сохранены");
                        isUpdatedData = true;
                    } else {
                        Dialogs.showThanksDialog(this, getString(R.string.loading_error_dialog_title), p.getMessage() != null ? p.getMessage() : "Данные не сохранены");
                    }
                } else {
                    GA.trackEvent("Профиль", "Сохранили анкету", "Ошибка");
                    Dialogs.showLoadingErrorDialog(this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case Dialog.BUTTON_NEGATIVE:
                                    dialog.cancel();
                                    break;
                                case Dialog.BUTTON_POSITIVE:
                                    // A retry restarts the save loader, which builds its data
                                    // again from the current form.
                                    getSupportLoaderManager().restartLoader(LOADER_PROFILE_SAVE, null, UserProfilePollActivity.this).forceLoad();
                                    break;
                            }
                        }
                    });
                }
                break;
            case LOADER_PROFILE_GET:
                gifAnimatedProgress.setVisibility(View.GONE);
                if (data != null) {
                    // An empty JSON object leaves the form blank but still shows it, so the user
                    // can fill in a new profile.
                    if (!data.equals("{}")) {
                        this.p = new Gson().fromJson(data, ProfileResponse.class);
                        mNameTextView.setText(this.p.getName());
                        mLastNameTextView.setText(this.p.getLastName());
                        mMiddleNameTextView.setText(this.p.getMiddleName());
                        mEmailTextView.setText(this.p.getEmail());
                        // A birthday of 0 means none is set, and the field is left empty.
                        if (this.p.getBirthday() != 0) {
                            mDateTextView.setText(TimeStampUtils.getDateFromTimeStamp(this.p.getBirthday(), "dd/MM/yyyy"));
                        }
                        mCountryTextView.setText(this.p.getCountry());
                        mCityTextView.setText(this.p.getCity());
                        // The phone is saved here and also set directly below; when the spinner
                        // selection set next fires onItemSelected, that callback clears the field
                        // and then puts loadedPhone back.
                        loadedPhone = this.p.getPhoneCodePosition() != mPhoneCodePosition ? this.p.getPhone() : "";
                        mPhoneSpinner.setSelection(this.p.getPhoneCodePosition());
                        mPhoneTextView.setText(this.p.getPhone());
                        mProfessionTextView.setText(this.p.getProfession());
                        // A sex code of 0 keeps the hint selected; codes 1 and 2 map to positions
                        // 0 and 1.
                        if (this.p.getSex().getCode() != 0) {
                            mGenderSpinner.setSelection(this.p.getSex().getCode() - 1);
                        }
                        if (this.p.getPoints() != null) {
                            mHintValue.setText(String.valueOf(this.p.getPoints().getPoints()));
                            mHintLayout.setVisibility(View.VISIBLE);
                            // The banner slides in 5 s after load. Setting mLastClickTime makes a
                            // tap in the next 500 ms be ignored, and isBannerShow=true makes the
                            // next tap slide the banner out.
                            mLogoHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mLastClickTime = SystemClock.elapsedRealtime();
                                    isBannerShow = true;
                                    AnimationBanner.showIn(mHintLayout, getBaseContext());
                                }
                            }, 5000);
                        }
                        interests = this.p.getInterests();
                        // Takes the baseline before the user can open the interests dialog, so
                        // later change logging compares against the loaded state.
                        generateInitialInterests();
                        mInterestsTextView.setText(TextUtils.getInterests(this, interests));
                    }
                    mContentLayout.setVisibility(View.VISIBLE);
                } else {
                    Dialogs.showLoadingErrorDialog(this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case Dialog.BUTTON_NEGATIVE:
                                    dialog.cancel();
                                    // Declining the retry closes the screen, because the form
                                    // cannot be used without a loaded profile.
                                    finish();
                                    break;
                                case Dialog.BUTTON_POSITIVE:
                                    getSupportLoaderManager().restartLoader(LOADER_PROFILE_GET, null, UserProfilePollActivity.this).forceLoad();
                                    break;
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Rebuilds initialList from clones of the current interests rather than the same items. An
     * item whose clone fails is logged and left out.
     */
    private void generateInitialInterests() {
        initialList = new ArrayList<>();
        for (ProfileResponse.Interests interests : interests) {
            try {
                initialList.add(interests.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_save: {
                // Email is checked first; because of &&, the phone is not checked and gets no
                // error mark while the email is invalid.
                if (isValidEmail() && isPhoneValid()) {
                    getSupportLoaderManager().restartLoader(LOADER_PROFILE_SAVE, null, this).forceLoad();
                }
                break;
            }
            case R.id.editText_birthday: {
                DialogFragment newFragment = new DatePickerFragment();
                // The picker is seeded from the field text only when the loaded profile had a
                // birthday. If parsing fails, the bundle has no timestamp and the picker opens on
                // today.
                if ((p != null) && (p.getBirthday() != 0)) {
                    Bundle bundle = new Bundle();
                    try {
                        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                        bundle.putLong("timestamp", formatter.parse(mDateTextView.getText().toString()).getTime());
                    } catch (ParseException e) {
                        MyLog.L.e(e, false);
                    }
                    newFragment.setArguments(bundle);
                }
                newFragment.show(getSupportFragmentManager(), "datePicker");
                break;
            }
            case R.id.editText_interest: {
                // The dialog receives the same list object held in interests, which the save step
                // reads later.
                DialogInterestsFragment dialogInterestsFragment = DialogInterestsFragment.newInstance(interests);
                dialogInterestsFragment.show(getFragmentManager(), "interests_dialog");
                break;
            }
        }
    }

    public void setUserBirthday(String date) {
        mDateTextView.setText(date);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        mPhoneCodePosition = i;
        // Changing the country code clears the number, because a number typed under one mask does
        // not fit another.
        mPhoneTextView.setText("");
        final TextView item = ((TextView) adapterView.getChildAt(0));
        item.setTextColor(Color.BLACK);
        switch (i) {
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
                // Position 3 puts a plain "+" in the spinner and allows up to 17 free digits;
                // isPhoneValid requires at least 6 there.
                item.setText("+");
                item.setGravity(Gravity.CENTER_HORIZONTAL);
                maskedWatcher.setMask("#################");
                break;
            default:
                break;
        }
        // Restores the loaded number only once, then empties loadedPhone, so later code changes
        // made by the user still clear the field.
        if (!(android.text.TextUtils.isEmpty(loadedPhone.trim()))) {
            mPhoneTextView.setText(loadedPhone);
            loadedPhone = "";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months start at 0, hence +1. For example, day 5, month 2, year 1990 gives
        // "5/3/1990".
        mDateTextView.setText(String.valueOf(day) + "/" + (month + 1) + "/" + year);
    }

    @Override
    public void onInterestsChanged(ArrayList<ProfileResponse.Interests> interests) {
        // Only refreshes the summary text; saving reads the field interests, not this parameter.
        mInterestsTextView.setText(TextUtils.getInterests(this, interests));
    }

    /**
     * Walks initialList and interests in parallel by index, so both must be in the same order and
     * interests must be at least as long. It logs an addition or removal only for pairs that
     * equals reports as the same interest, then takes a new baseline so the next save compares
     * against what was just saved.
     */
    private void generateChangeEvents() {
        for (int i = 0; i < initialList.size(); i++) {
            ProfileResponse.Interests initialInterests = initialList.get(i);
            ProfileResponse.Interests editedInterests = interests.get(i);
            if (initialInterests.equals(editedInterests)) {
                if (!initialInterests.getChecked() && editedInterests.getChecked()) {
                    MyLog.L.d("added " + initialInterests.getTitle());
                } else if (initialInterests.getChecked() && !editedInterests.getChecked()) {
                    MyLog.L.d("deleted " + initialInterests.getTitle());
                }
            }
        }
        generateInitialInterests();
    }

    private String clearString(String s) {
        // Removes every character that is not an ASCII letter or digit.
        return s.replaceAll("[^a-zA-Z0-9]", "");
    }

    private boolean isValidEmail() {
        CharSequence email = mEmailTextView.getText();
        // An empty email passes; only a non-empty one must match the EMAIL_ADDRESS pattern, and a
        // mismatch puts an error on the field and focuses it.
        if (!android.text.TextUtils.isEmpty(email) && !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmailTextView.setError("Проверьте правильность почты");
            mEmailTextView.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, which is why
        // back() runs first.
        back();
        super.onBackPressed();
    }

    private void back() {
        // A result is set only after at least one save response arrived. Otherwise the caller gets
        // the default result with no data.
        if (isUpdatedData) {
            try {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(UserProfileFragment.UPDATED_USER_DATA, p);
                if (isPointsReceived) {
                    // The flag is added only when true, so callers see its absence as no points.
                    bundle.putBoolean(UserProfileFragment.POINTS_RECEIVED, isPointsReceived);
                }
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            } catch (Exception e) {
                MyLog.L.e(e, false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button sets the same result as the back key before the default
                // handling.
                back();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Date picker for the birthday, opened from the birthday field. It casts its host activity to
     * UserProfilePollActivity to use it as the date-set listener, so it must be shown from that
     * activity.
     */
    public static class DatePickerFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            if (getArguments() != null) {
                long timestamp = getArguments().getLong("timestamp");
                // A missing or zero timestamp leaves the calendar on the current date.
                if (timestamp != 0) {
                    c.setTimeInMillis(timestamp);
                }
            }
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), ((UserProfilePollActivity) getActivity()), year, month, day);
            DatePicker datePicker = dpDialog.getDatePicker();
            // Limits the picker to today, so future birthdays cannot be chosen.
            datePicker.setMaxDate(new Date().getTime());
            return dpDialog;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Message 1 is the only one handled: it dismisses the save progress dialog if it is
            // showing.
            switch (msg.what) {
                case 1:
                    ProgressDialogFragment pdf = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("dialog_user_data");
                    if (pdf != null) {
                        pdf.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes pending banner runnables so they do not run against a destroyed activity.
        stopRepeatingTask();
        super.onDestroy();
    }

    /**
     * Checks the masked phone text against a minimum length for the selected country-code
     * position, then against Patterns.PHONE. On failure it marks and focuses the field and returns
     * false.
     */
    public boolean isPhoneValid() {
        if (!android.text.TextUtils.isEmpty(mPhoneTextView.getText().toString().trim())) {
            // Lengths are of the masked text, so a full "(###) ###-##-##" is 15 characters and
            // "(##) ###-##-##" is 14, which are the minimums below.
            int phoneLength = mPhoneTextView.getText().toString().trim().length();
            // Logs the length under the tag "OneClickDialog".
            Log.d("OneClickDialog", "Phone length = " + phoneLength);
            switch (mPhoneSpinner.getSelectedItemPosition()) {
                case 0:
                    if (phoneLength >= 15) {
                        if (android.util.Patterns.PHONE.matcher(mPhoneTextView.getText()).matches()) {
                            break;
                        } else {
                            mPhoneTextView.setError("Проверьте правильность номера");
                            mPhoneTextView.requestFocus();
                            return false;
                        }
                    } else {
                        mPhoneTextView.setError("Проверьте правильность номера");
                        mPhoneTextView.requestFocus();
                        return false;
                    }
                case 1:
                    if (phoneLength >= 14) {
                        if (android.util.Patterns.PHONE.matcher(mPhoneTextView.getText()).matches()) {
                            break;
                        } else {
                            mPhoneTextView.setError("Проверьте правильность номера");
                            mPhoneTextView.requestFocus();
                            return false;
                        }
                    } else {
                        mPhoneTextView.setError("Проверьте правильность номера");
                        mPhoneTextView.requestFocus();
                        return false;
                    }
                case 2:
                    if (phoneLength >= 14) {
                        if (android.util.Patterns.PHONE.matcher(mPhoneTextView.getText()).matches()) {
                            break;
                        } else {
                            mPhoneTextView.setError("Проверьте правильность номера");
                            mPhoneTextView.requestFocus();
                            return false;
                        }
                    } else {
                        mPhoneTextView.setError("Проверьте правильность номера");
                        mPhoneTextView.requestFocus();
                        return false;
                    }
                case 3:
                    // The free-form position needs at least 6 characters.
                    if (phoneLength >= 6) {
                        if (android.util.Patterns.PHONE.matcher(mPhoneTextView.getText()).matches()) {
                            break;
                        } else {
                            mPhoneTextView.setError("Проверьте правильность номера");
                            mPhoneTextView.requestFocus();
                            return false;
                        }
                    } else {
                        mPhoneTextView.setError("Проверьте правильность номера");
                        mPhoneTextView.requestFocus();
                        return false;
                    }
            }
        } else {
            // An empty or blank phone always fails, with a separate message saying the field must
            // be filled.
            mPhoneTextView.setError("Поле должно быть заполнено");
            mPhoneTextView.requestFocus();
            return false;
        }

        // Spinner positions outside 0 to 3 skip the length check and pass.
        return true;
    }
}
