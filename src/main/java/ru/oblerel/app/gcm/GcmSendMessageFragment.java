/*
 * Collects a subject and a body from two text fields, checks both when the send menu item is
 * tapped, and posts them in a background task with access token, device id and app name, parsing
 * the JSON reply into a GcmMid. A successful reply opens a GcmOneMessageFragment for the returned
 * chain in the same container. A null or unsuccessful reply shows the connection error dialog.
 * mSendAsyncTask is non-null only while a send runs, which blocks a second send, and mSent makes
 * the form remove itself the next time it resumes.
 */
package ru.oblerel.app.gcm;

import android.app.ActionBar;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.oblerel.app.R;
import ru.oblerel.app.fragments.ProgressDialogFragment;
import ru.oblerel.app.gcm.objects.GcmMid;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class GcmSendMessageFragment extends GcmBaseFragment {

    MyLog log = new MyLog("GcmSendMessageFragment");

    private EditText mEditText1, mEditText2;
    /**
     * Set in startSend, reset to null in onPostExecute, and cancelled on detach if still set.
     */
    private AsyncTask<Void, Void, GcmMid> mSendAsyncTask;
    /**
     * True only after a successful send made while the back stack was non-empty; read by onResume
     * and onCreateView.
     */
    private boolean mSent;

    @Override
    public void onResume() {
        super.onResume();
        // Returns before the title and analytics setup, since the form is leaving anyway.
        if (mSent) {
            getFragmentManager().popBackStack();
            return;
        }
        GA.trackScreenView("Написать в редакцию");
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("Написать в редакцию");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework would not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the activity or other fragments, so only this form's send menu
        // shows.
        menu.clear();
        inflater.inflate(R.menu.send_message_fragment, menu);
        log.d("oncreate menu");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mainView = inflater.inflate(R.layout.fragment_gcm_send_message, container, false);
        mEditText1 = (EditText) mainView.findViewById(R.id.gcm_editText0);
        mEditText1.addTextChangedListener(this);
        mEditText2 = (EditText) mainView.findViewById(R.id.gcm_editText2);
        mEditText2.addTextChangedListener(this);

        // A passed theme prefills the subject and moves focus to the body; otherwise the keyboard
        // is raised, except when the form was already sent and is about to leave.
        if (getArguments() != null && getArguments().containsKey("theme")) {
            mEditText1.setText(getArguments().getString("theme"));
            mEditText2.requestFocus();
        } else if (!mSent) {
            showKeyboard();
        }

        return mainView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                result = true;
                break;
            case R.id.menu_send_message:
                // Both fields are checked after trimming, so a subject of only spaces fails;
                // breaking here keeps result true and marks only the first empty field.
                if (TextUtils.isEmpty(mEditText1.getText().toString().trim())) {
                    mEditText1.requestFocus();
                    mEditText1.setError(getString(R.string.field_must_be_filled));
                    break;
                }

                String text2 = mEditText2.getText().toString().trim();
                if (TextUtils.isEmpty(text2)) {
                    mEditText2.requestFocus();
                    mEditText2.setError(getString(R.string.field_must_be_filled));
                    break;
                }

                // Ignores repeated taps while a send is still in flight.
                if (mSendAsyncTask == null) {
                    startSend();
                }


                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void startSend() {

        // When offline only the error dialog is shown, no task starts and nothing is posted.
        if (!ConnectionUtils.isConnected(getActivity())) {
            showInternetErrorDialog();
        } else {


            hideKeyboard();

            // The dialog_send tag is how removeProgressDialog finds this dialog later.
            ProgressDialogFragment.createInstance("Отправка...", null, false).show(getFragmentManager(), "dialog_send");

            // Read on the UI thread and captured as finals, because doInBackground must not touch
            // the views.
            final String title = mEditText1.getText().toString().trim();
            final String text = mEditText2.getText().toString().trim();

            mSendAsyncTask = new AsyncTask<Void, Void, GcmMid>() {
                @Override
                protected GcmMid doInBackground(Void... params) {
                    GcmMid mid = null;

                    // Any failure in the request or the parsing is only logged and leaves mid
                    // null, which onPostExecute handles like an unsuccessful reply.
                    try {
                        String returnData2 = new HttpBuilder()
                                .addAccessToken()
                                .addDeviceId()
                                .addAppName()
                                .addMap("title", title)
                                .addMap("message", text)
                                .downloadUrl("https://stat.mobile-app.example/api/v34/messages/chains_add");


                        mid = new Gson().fromJson(returnData2, GcmMid.class);
                    } catch (Exception er) {
                        log.e(er, true);
                    }

                    return mid;
                }

                @Override
                protected void onPostExecute(GcmMid result) {
                    // Cleared first so a later send is allowed whatever the outcome.
                    mSendAsyncTask = null;

                    removeProgressDialog();

                    if (result != null && result.getStatus()) {
                        GA.trackEvent("Сообщения", "Новое сообщение", mEditText1.getText().toString().trim());
                        Toast.makeText(getActivity(), "Успешно отправлено", Toast.LENGTH_LONG).show();

                        Fragment f = new GcmOneMessageFragment();

                        Bundle bundle = new Bundle();
                        // The chain id is passed as a string, built by concatenating it with an
                        // empty string.
                        bundle.putString("cid", "" + result.getCid());
                        bundle.putBoolean("need_answer", result.isNeedAnswer());
                        bundle.putString("title", result.getTitle());
                        bundle.putString("fragment_title", "Сообщение");
                        f.setArguments(bundle);

                        // A form opened from the list stays under the chain and leaves as soon as it shows again
                        // (onResume): back from the chain leads to the list alone, which loads only then.
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        // Example: with one entry on the back stack the replace is recorded and
                        // mSent becomes true; with none, the form is replaced outright and mSent
                        // stays false.
                        mSent = fm.getBackStackEntryCount() > 0;
                        if (mSent) transaction.addToBackStack(null);
                        transaction.replace(R.id.content_fragment, f).commit();

                    } else {
                        showInternetErrorDialog();
                    }
                }


            };
            mSendAsyncTask.execute();
        }
    }


    @Override
    public void onStop() {
        hideKeyboard();
        // Overwrites the title set in onResume when the form leaves the screen.
        getActivity().getActionBar().setTitle("Сообщения");
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mSendAsyncTask != null) {
            // cancel(false) lets a running request finish, but AsyncTask then skips onPostExecute,
            // so the progress dialog is dismissed here instead.
            mSendAsyncTask.cancel(false);
            removeProgressDialog();
        }
    }

    public void removeProgressDialog() {
        // Does nothing when no dialog with the dialog_send tag is attached.
        ProgressDialogFragment pdf = (ProgressDialogFragment) getFragmentManager().findFragmentByTag("dialog_send");
        if (pdf != null) {
            pdf.dismiss();
        }
    }


}
