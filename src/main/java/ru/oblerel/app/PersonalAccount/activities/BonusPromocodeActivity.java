/*
 * Gift promocode screen. The user types a code, the button starts an activation loader, and a list
 * below shows earlier codes fetched by a history loader. Both loaders run on the framework
 * LoaderManager with resource ids as loader ids and share one onLoadFinished, which switches on
 * the id and destroys the loader afterwards. Activation shows a ProgressDialogFragment, and its
 * dismissal is posted through MyInnerHandler so it runs outside the loader callback, where
 * fragment transactions are not allowed. On success the input is locked and the code is inserted
 * at the top of the list; on failure the server message and button label are shown.
 */
package ru.oblerel.app.PersonalAccount.activities;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.oblerel.app.PersonalAccount.adapters.BonusPromocodeAdapter;
import ru.oblerel.app.PersonalAccount.data.BonusPromocodResponse;
import ru.oblerel.app.PersonalAccount.loaders.PromocodeActivationLoader;
import ru.oblerel.app.PersonalAccount.loaders.PromocodeHistoryLoader;
import ru.oblerel.app.R;
import ru.oblerel.app.fragments.ProgressDialogFragment;
import ru.oblerel.app.http.Response;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.UIUtils;

public class BonusPromocodeActivity extends BaseActivityForTests implements View.OnClickListener, LoaderManager.LoaderCallbacks<Response> {

    private EditText codeEditText;
    private Button mButton;
    private ListView mListView;
    BonusPromocodeAdapter bonusPromocodeAdapter;
    private TextView messageTextView;
    ProgressBar progressBar;
    View header;
    /**
     * Posts the dialog dismissal after an activation result; created in onCreate.
     */
    MyInnerHandler myHandler;


    @Override
    public String getNameScreenForAnalytics() {
        return "Бонусы: Подарочные";
    }

    @Override
    protected void onResume() {
        super.onResume();
        GA.trackScreenView("Ввод промокода");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_bonus_promocode_layout);

        myHandler = new MyInnerHandler(this);
        messageTextView = (TextView) findViewById(R.id.messageTextView);

        codeEditText = (EditText) findViewById(R.id.code_editText);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text before the edit, so the colours reset only when
                // typing into an empty field, for example after the user clears a code that was
                // shown in red and starts again.
                if (codeEditText.getText().toString().isEmpty()) {
                    codeEditText.setHintTextColor(getResources().getColor(R.color.bonus_header));
                    codeEditText.setTextColor(getResources().getColor(R.color.bonus_header));
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mButton = (Button) findViewById(R.id.code_button);
        mButton.setOnClickListener(this);
        // The label is set in code because a failed activation replaces it with the button name
        // from the response.
        mButton.setText(getString(R.string.account_bonus_promocode_button_activate));
        bonusPromocodeAdapter = new BonusPromocodeAdapter(this);

        mListView = (ListView) findViewById(R.id.codeListView);
        header = createHeader();
        // The header is added before setAdapter, because older platform versions reject
        // addHeaderView once an adapter is set.
        mListView.addHeaderView(header);
        mListView.setAdapter(bonusPromocodeAdapter);

        // Called again after each change to the adapter, so the list height follows its number of
        // rows.
        UIUtils.setListViewHeightBasedOnChildren(mListView);
        progressBar = (ProgressBar) findViewById(R.id.promocode_progress_bar);
        // The empty bundle is not read by the history case in onCreateLoader.
        getLoaderManager().initLoader(R.id.loader_promocode_history, Bundle.EMPTY, this);

    }

    View createHeader() {
        return getLayoutInflater().inflate(R.layout.bonus_code_listview_header, null);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.code_button:
                // Empty input turns the hint red and focuses the field with the soft keyboard
                // instead of sending a request.
                if (codeEditText.getText().toString().isEmpty()) { //Пустые запросы не посылать
                    codeEditText.setHintTextColor(getResources().getColor(R.color.bonus_red_light));
                    codeEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(codeEditText, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    Bundle args = new Bundle();
                    args.putString("code", codeEditText.getText().toString());


                    // restartLoader discards any previous activation loader, so each tap sends the
                    // current text as a new request.
                    getLoaderManager().restartLoader(R.id.loader_promocode_activation, args, this);
                }
                break;
        }

    }


    @Override
    public Loader<Response> onCreateLoader(int id, Bundle bundle) {
        Loader<Response> loader = null;
        switch (id) {
            // Activation hides the keyboard and any old message, adds a progress dialog tagged
            // activation_dialog, and builds the loader from the code in the bundle.
            case R.id.loader_promocode_activation:
                UIUtils.hideKeyboard(this);
                messageTextView.setVisibility(View.GONE);

                if (getSupportFragmentManager().findFragmentByTag("activation_dialog") == null) {
                    ProgressDialogFragment progressDialog = ProgressDialogFragment.createInstance("Авторизация промокода...", null, false);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(progressDialog, "activation_dialog");
                    // commitAllowingStateLoss avoids an exception if the activity state has
                    // already been saved when the loader is created.
                    ft.commitAllowingStateLoss();
                }
                loader = new PromocodeActivationLoader(this, bundle.getString("code"));
                break;
            case R.id.loader_promocode_history:
                // History uses the inline progress bar rather than a dialog.
                progressBar.setVisibility(View.VISIBLE);
                loader = new PromocodeHistoryLoader(this);
                break;
        }
        return loader;

    }

    @Override
    public void onLoadFinished(Loader<Response> loader, Response data) {
        // Both loaders deliver here, and the id decides how the Response answer is cast.
        int loaderId = loader.getId();
        switch (loaderId) {
            case R.id.loader_promocode_activation:
                // Sends message 1, so the dismissal runs after this callback returns.
                myHandler.sendEmptyMessage(1);
                // The typed answer is a single object for activation and an array for history. A
                // null answer leaves the screen unchanged apart from the dialog dismissal.
                BonusPromocodResponse statusResponse = (BonusPromocodResponse) data.getTypedAnswer();
                if (statusResponse != null) {
                    if (statusResponse.getStatus()) {

                        GA.trackEvent("Профиль", "Активировали промокод", codeEditText.getText().toString().trim());

                        messageTextView.setText(getString(R.string.account_bonus_promocode_code_activated));
                        messageTextView.setTextColor(getResources().getColor(R.color.bonus_green_light));
                        messageTextView.setVisibility(View.VISIBLE);

                        // On success the button is hidden and the field disabled, so the same code
                        // cannot be sent again from this screen.
                        mButton.setVisibility(View.GONE);

                        codeEditText.setTextColor(getResources().getColor(R.color.bonus_green_light));

                        codeEditText.setCursorVisible(false);
                        codeEditText.setFocusable(false);
                        codeEditText.setEnabled(false);

                        // The response is marked as newly added and then placed at index 0, at the
                        // top of the list.
                        statusResponse.setIsAdded(true);
                        bonusPromocodeAdapter.insert(statusResponse, 0);
                        UIUtils.setListViewHeightBasedOnChildren(mListView);
                    } else {
                        messageTextView.setText(statusResponse.getMessage());
                        messageTextView.setTextColor(getResources().getColor(R.color.bonus_red_light));
                        messageTextView.setVisibility(View.VISIBLE);
                        codeEditText.setTextColor(getResources().getColor(R.color.bonus_red_light));
                        // On failure, the button label becomes the upper-cased button name from
                        // the response, when it sends one.
                        if (statusResponse.getButtonName() != null)
                            mButton.setText(statusResponse.getButtonName().toUpperCase());
                    }
                }
                break;
            case R.id.loader_promocode_history:
                progressBar.setVisibility(View.GONE);
                BonusPromocodResponse[] bonusPromocodResponse = (BonusPromocodResponse[]) data.getTypedAnswer();
                if (bonusPromocodResponse != null) {
                    MyLog.L.d("Promocode", String.valueOf(bonusPromocodResponse.length));
                    bonusPromocodeAdapter.addAll(bonusPromocodResponse);
                }
                UIUtils.setListViewHeightBasedOnChildren(mListView);
                break;
        }
        // Destroying the loader after each result stops the same result from being delivered
        // again, for example when the activity restarts.
        getLoaderManager().destroyLoader(loaderId);
    }

    @Override
    public void onLoaderReset(Loader<Response> loader) {

    }


    @Override
    protected void onDestroy() {
        myHandler = null;
        super.onDestroy();
    }

    /**
     * Looks up the dialog by the tag used when it was added; if none is found, for example because
     * it was already dismissed, nothing happens.
     */
    private void dismissDialog() {
        ProgressDialogFragment pdf = (ProgressDialogFragment)
                getSupportFragmentManager().findFragmentByTag("activation_dialog");
        if (pdf != null) {
            pdf.dismiss();
        }
    }

    /**
     * Handles only what == 1, which dismisses the activation dialog; other message codes are
     * ignored.
     */
    private class MyInnerHandler extends Handler {
        WeakReference<BonusPromocodeActivity> mFrag;

        MyInnerHandler(BonusPromocodeActivity aFragment) {
            mFrag = new WeakReference<>(aFragment);
        }

        // Этот метод вызывается при получении каждого сообщения.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Смахивание диалога
                case 1:
                    dismissDialog();
                    break;
            }
        }
    }


}
