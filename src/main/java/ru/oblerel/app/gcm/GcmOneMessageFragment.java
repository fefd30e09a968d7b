package ru.oblerel.app.gcm;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.R;
import ru.oblerel.app.activities.MainActivity;
import ru.oblerel.app.fragments.ProgressDialogFragment;
import ru.oblerel.app.gcm.loaders.DeleteOneMessageLoader;
import ru.oblerel.app.gcm.loaders.OneMessageAsyncLoader;
import ru.oblerel.app.gcm.objects.GcmMid;
import ru.oblerel.app.registration.Utils.RegistrationResponse;
import ru.oblerel.app.registration.Utils.RegistrationUtils;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.UIUtils;

/**
 * Показ одного gcm сообщения.
 */
public class GcmOneMessageFragment extends GcmBaseFragment implements LoaderManager.LoaderCallbacks<String> {
    MyLog L = new MyLog("GcmOneMessageFragment");

    /**
     * Both insertion sites add message views at index getChildCount() - 1, so whatever child the
     * layout already ends with always stays at the bottom, below every message.
     */
    private LinearLayout mMessagesLayout;
    private boolean writeMessage;
    /**
     * Chain id from the arguments; it is given to both loaders and sent with every reply.
     */
    private String mCid;
    /**
     * Index in the loaded list of the one element that is drawn with mTitle as its header; every
     * other element gets no title.
     */
    private static final int ROOT_MESSAGE = 0;
    /**
     * Loader ids; onCreateLoader and onLoadFinished both branch on them to pick the loader and the
     * response handling.
     */
    static final int LOADER_MESSAGE_ID = 2;
    static final int LOADER_MESSAGE_DELETE = 3;
    /**
     * When true, each successful load of the message lowers the unread count once through
     * GcmUtils.decreaseReadCount.
     */
    private boolean fromNotification;
    private EditText mEditText;
    private ProgressBar mProgressBar;
    private String mTitle;
    /**
     * After the load, this decides whether the write item is shown in onPrepareOptionsMenu.
     */
    private boolean mNeedAnswer;
    /**
     * The three menu items stay null until onPrepareOptionsMenu has run. showEditText dereferences
     * them without checks, so it needs the menu to be prepared first.
     */
    private MenuItem mMenuItemDelete;
    private MenuItem mMenuItemSend;
    private MenuItem mMenuItemWrite;
    private int gcmAdapterPosition;
    /**
     * Reset in onCreateView and set in onLoadFinished; until it is true, onPrepareOptionsMenu
     * leaves the items as inflated.
     */
    private boolean isLoadFinished;

    /**
     * Posting to this handler defers work to a later pass of the message loop, so dialog dismissal
     * and back navigation run outside onLoadFinished, where fragment transactions are not allowed.
     * Message 1 dismisses the progress dialog tagged "dialog_delete_one". Message 2 leaves the
     * screen through the activity's back handling.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ProgressDialogFragment pdf = (ProgressDialogFragment) getFragmentManager().findFragmentByTag("dialog_delete_one");
                    if (pdf != null) pdf.dismiss();
                    break;
                case 2:
                    getActivity().onBackPressed();
                    break;
            }
        }
    };

    /**
     * Replaced on every load: a parsed array, or an empty list when parsing fails.
     */
    private List<GcmMid> listGcmMid;
    /**
     * Non-null only while a reply is being sent. clickSendItem uses it to block a second send,
     * onPostExecute clears it, and onDetach cancels it.
     */
    private AsyncTask<Void, Void, GcmMid> mSendAsyncTask;
    private GcmMid mCurrentMessage;

    @Override
    public void onResume() {
        super.onResume();
        GA.trackScreenView("Экран просмотра сообщения");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen type is recorded only when the host is MainActivity; other hosts are left
        // untouched.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).currentType = "one_gcm_message";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        writeMessage = getArguments().getBoolean("from_notification", false);
        mCid = getArguments().getString("cid");
        mTitle = getArguments().getString("title");
        // A missing "need_answer" argument reads as false, so the write item stays hidden after
        // the load.
        mNeedAnswer = getArguments().getBoolean("need_answer");
        gcmAdapterPosition = getArguments().getInt("gcm_message_position", -1);
        fromNotification = getArguments().getBoolean("from_notification");
        // Reset on every view creation so a recreated view does not show the loaded-state menu
        // before its own load completes.
        isLoadFinished = false;

        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setTitle("Сообщение");
        }

        L.v("cid=" + mCid);
        L.v("WriteMessage=" + writeMessage);
        L.v("NeedAnswer : " + mNeedAnswer);

        View view = inflater.inflate(R.layout.fragment_gcm_one_message, container, false);
        mMessagesLayout = (LinearLayout) view.findViewById(R.id.gcm_mesagesLayout);
        mEditText = (EditText) view.findViewById(R.id.gcm_editText);
        mEditText.addTextChangedListener(this);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // The spinner stays visible until onLoadFinished hides it, whether the load succeeds or
        // fails.
        mProgressBar.setVisibility(View.VISIBLE);


        // initLoader reuses a live loader with this id, and forceLoad makes it fetch right away.
        // onLoadFinished destroys this loader, so the next view creation fetches fresh data.
        getLoaderManager().initLoader(LOADER_MESSAGE_ID, null, this).forceLoad();

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        mMenuItemDelete = menu.findItem(R.id.menu_action_delete);
        mMenuItemSend = menu.findItem(R.id.menu_send_one_message);
        mMenuItemWrite = menu.findItem(R.id.menu_write_one_message);

        // Only the write and delete items are changed here; the send item's visibility is managed
        // by showEditText and onLoadFinished.
        if (isLoadFinished) {
            if (mMenuItemDelete != null && mMenuItemSend != null && mMenuItemWrite != null) {
                mMenuItemWrite.setVisible(mNeedAnswer);
                mMenuItemDelete.setVisible(true);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void startSend() {
        // When offline, nothing is sent and mSendAsyncTask stays null, so the user can tap send
        // again later.
        if (!ConnectionUtils.isConnected(getActivity())) {
            showInternetErrorDialog();
            return;
        }

        hideKeyboard();
        // All menu items are hidden while sending, so neither a second send nor a delete can start
        // until onPostExecute restores them.
        showMenu(false);
        ProgressDialogFragment.createInstance("Отправка...", null, false).show(getFragmentManager(), "dialog_send_one");

        // The text is read on the UI thread before the task starts, because the worker thread must
        // not touch views.
        final String text = mEditText.getText().toString().trim();
        mEditText.setVisibility(View.GONE);

        mSendAsyncTask = new AsyncTask<Void, Void, GcmMid>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected GcmMid doInBackground(Void... params) {
                GcmMid mid = null;
                try {
                    // A POST carrying the access token, device id, app name, chain id, title and
                    // trimmed text; the response is parsed as a single GcmMid.
                    String r = new HttpBuilder()
                            .addAccessToken()
                            .addDeviceId()
                            .addAppName()
                            .addMap("cid", mCid)
                            .addMap("title", mTitle)
                            .addMap("message", text)
                            .downloadUrl("https://stat.example/api/v34/messages/chains_add");

                    mid = new Gson().fromJson(r, GcmMid.class);
                } catch (Exception e) {
                    L.e(e, true);
                }
                return mid;
            }

            @Override
            protected void onPostExecute(GcmMid gcmMid) {
                ProgressDialogFragment pdf = (ProgressDialogFragment) getFragmentManager().findFragmentByTag("dialog_send_one");
                if (pdf != null) pdf.dismiss();
                L.v("onPostExecute");
                // Cleared before the result is handled, so another send is possible even after a
                // failure.
                mSendAsyncTask = null;
                // A send counts as successful only with a non-null response whose status is true;
                // any other case shows the internet error dialog.
                if ((gcmMid != null) && gcmMid.getStatus()) {

                    try {

                        // The sent reply is added without a title and placed just above the
                        // layout's last child, after all loaded messages.
                        MessageElementView mev = new MessageElementView(getActivity(), gcmMid, null, titleActivity);
                        mMessagesLayout.addView(mev, mMessagesLayout.getChildCount() - 1, getElementLayoutParams());
                        Toast.makeText(getActivity(), "Успешно отправлено", Toast.LENGTH_LONG).show();
                        GA.trackEvent("Сообщения", "Ответили на сообщение", mTitle);
                    } catch (NullPointerException e) {
                        L.e(e, false);
                        Toast.makeText(getActivity(), R.string.error_load_data, Toast.LENGTH_LONG).show();
                    }
                } else {
                    showInternetErrorDialog();
                }

                // Runs after both success and failure: it hides the input field and shows the
                // delete and write items again.
                showEditText(false);
            }
        };
        mSendAsyncTask.execute();
    }

    /**
     * Получение layout параметров для элемента сообщения.
     *
     * @return LayoutParams для элемента сообщения.
     */
    private ViewGroup.LayoutParams getElementLayoutParams() {
        // Full width and content height, with an 8 dp top margin converted to pixels for the
        // device density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = UIUtils.dp2Px(8, getActivity());
        return lp;
    }

    @Override
    public void onStop() {
        // Hiding the keyboard on stop keeps it from staying open over the next screen.
        hideKeyboard();
        super.onStop();
    }

    /**
     * true enters compose mode: the send item is shown, delete and write are hidden, the field is
     * cleared and focused, and the keyboard opens. false hides the field and send, and shows
     * delete and write.
     */
    public void showEditText(boolean isShow) {
        mMenuItemDelete.setVisible(!isShow);
        mMenuItemWrite.setVisible(!isShow);
        mMenuItemSend.setVisible(isShow);
        if (isShow) {
            mEditText.setText(null);
            mEditText.setVisibility(View.VISIBLE);
            mEditText.requestFocus();
            showKeyboard();
        } else {
            mMenuItemWrite.setVisible(true);
            mEditText.setVisibility(View.GONE);
        }
    }

    public void showMenu(boolean isShow) {
        // Unlike showEditText, this tolerates a menu that is not prepared yet and then does
        // nothing.
        if (mMenuItemDelete != null && mMenuItemWrite != null & mMenuItemSend != null) {
            mMenuItemDelete.setVisible(isShow);
            mMenuItemWrite.setVisible(isShow);
            mMenuItemSend.setVisible(isShow);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Очищаем текущее меню и выводим меню фрагмента
        menu.clear();
        inflater.inflate(R.menu.one_message_fragment, menu);
        L.d("SetChecked");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; anything else falls through to the superclass.
        boolean enable = true;
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        } else if (item.getItemId() == R.id.menu_send_one_message) {
            clickSendItem();
            L.d("menu_send_message");

        } else if (item.getItemId() == R.id.menu_action_delete) {
            deleteMessage();
        } else if (item.getItemId() == R.id.menu_write_one_message) {
            // Users who are not authenticated get the registration prompt instead of the input
            // field.
            if (!User.isAuth()) {
                RegistrationUtils.showRegisterAlert(getActivity(), "Send message");
            } else {
                showEditText(true);
            }
        } else {
            enable = super.onOptionsItemSelected(item);
        }
        return enable;
    }

    private void clickSendItem() {
        // The text is trimmed first, so input made only of whitespace counts as empty and gets the
        // field error instead of being sent.
        String text = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {//Если поле текста пустое
            mEditText.requestFocus();
            mEditText.setError(getString(R.string.field_must_be_filled));
        } else {
            // A tap while a send is still running is ignored.
            if (mSendAsyncTask == null)
                startSend();
        }
    }

    /**
     * Удаление сообщения после подтверждения
     */
    private void deleteMessage() {
        AlertDialog.Builder ad;
        ad = new AlertDialog.Builder(getActivity());
        ad.setIcon(android.R.drawable.ic_menu_delete);
        ad.setTitle("Удалить");
        // The confirmation always formats the count as 1, since this screen deletes a single
        // chain.
        ad.setMessage(String.format("Вы действительно хотите удалить сообщения(%d)?", 1));
        ad.setNegativeButton(android.R.string.cancel, null);
        ad.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The dialog tag must match the one the handler's message 1 dismisses after the
                // delete loader finishes.
                ProgressDialogFragment.createInstance("Удаление...", null, false).show(getFragmentManager(), "dialog_delete_one");
                // restartLoader drops any earlier delete loader, so each confirmation or retry
                // sends a new delete request.
                getLoaderManager().restartLoader(LOADER_MESSAGE_DELETE, null, GcmOneMessageFragment.this).forceLoad();
            }
        });
        ad.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mSendAsyncTask != null) {
            // Cancelling without interrupting lets the request finish on its thread, but AsyncTask
            // then skips onPostExecute, so the result is not applied to a detached fragment.
            mSendAsyncTask.cancel(false);
            showProgressBar(false);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Options menu callbacks start only after this, once the activity exists.
        setHasOptionsMenu(true);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // An id other than the two known ones yields null.
        Loader<String> loader = null;
        if (id == LOADER_MESSAGE_ID) {
            loader = new OneMessageAsyncLoader(getActivity(), mCid);
        }
        if (id == LOADER_MESSAGE_DELETE) {
            loader = new DeleteOneMessageLoader(getActivity(), mCid);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        L.d("Json: " + data);
        // The message loader is destroyed after every result, including delete results, so a later
        // initLoader with this id starts a fresh fetch.
        getLoaderManager().destroyLoader(LOADER_MESSAGE_ID);
        showProgressBar(false);
        mProgressBar.setVisibility(View.GONE);
        isLoadFinished = true;
        // Invalidating makes onPrepareOptionsMenu run again now that isLoadFinished is true.
        getActivity().supportInvalidateOptionsMenu();
        switch (loader.getId()) {
            case LOADER_MESSAGE_ID:
                if (data == null) {
                    Toast.makeText(getActivity(), R.string.error_load_data, Toast.LENGTH_SHORT).show();
                    // With no data at all there is nothing to show, so the screen closes after the
                    // toast.
                    handler.sendEmptyMessage(2);
                } else {
                    try {
                        // The message is expected as a JSON array of GcmMid with the root message
                        // first.
                        GcmMid[] gcmMids = new Gson().fromJson(data, GcmMid[].class);
                        listGcmMid = new ArrayList<>(Arrays.asList(gcmMids));
                    } catch (JsonSyntaxException | NullPointerException e) {
                        listGcmMid = new ArrayList<>();
                        L.e(e, true);
                        if (!ConnectionUtils.isConnected()) {
                            showInternetErrorDialog();
                        } else {
                            Toast.makeText(getActivity(), R.string.error_load_data, Toast.LENGTH_SHORT).show();
                        }
                        handler.sendEmptyMessage(2);
                        return;
                    }
                    showMenu(true);
                    // Send stays visible only if the user was already composing when the load
                    // finished.
                    if (mMenuItemSend != null) mMenuItemSend.setVisible(mEditText.getVisibility() == View.VISIBLE);
                    if (fromNotification) GcmUtils.decreaseReadCount();

                    // The loop starts at the current child count minus one and inserts each
                    // message before the last child. Example: with one existing child and three
                    // messages, views go to indexes 0, 1 and 2, and the original child ends at
                    // index 3. On a repeated load with four children and three messages, the loop
                    // starts at 3 and adds nothing, so shown messages are not duplicated.
                    for (int i = mMessagesLayout.getChildCount() - 1; i < listGcmMid.size(); i++) {
                        MessageElementView mev = new MessageElementView(getActivity(), listGcmMid.get(i), (i == ROOT_MESSAGE) ? mTitle : null, titleActivity);
                        mMessagesLayout.addView(mev, i, getElementLayoutParams());
                    }
                }
                break;
            case LOADER_MESSAGE_DELETE:

                L.d("Delete Loader finished");
                // The delete progress dialog is dismissed first, whatever the result.
                handler.sendEmptyMessage(1);
                if (data == null) {
                    // The retry dialog's positive button shows the progress dialog again and
                    // restarts the delete loader; the negative button only closes the dialog.
                    Dialogs.showInternetErrorDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.cancel();
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    ProgressDialogFragment.createInstance("Удаление...", null, false).show(getFragmentManager(), "dialog_delete_one");
                                    getLoaderManager().restartLoader(LOADER_MESSAGE_DELETE, null, GcmOneMessageFragment.this).forceLoad();
                                    break;
                            }
                        }
                    });
                } else {
                    try {
                        // The delete response is parsed as a RegistrationResponse and succeeds
                        // only when its status equals "successful". A null body from Gson or a
                        // null status throws here and lands in the catch below.
                        RegistrationResponse registrationResponse = new Gson().fromJson(data, RegistrationResponse.class);
                        if (registrationResponse.getStatus().equals("successful")) {
                            GA.trackEvent("Сообщения", "Удалили", mTitle);

                            // After a successful delete the screen closes, since the chain no
                            // longer exists.
                            handler.sendEmptyMessage(2);
                            L.d("Back preressed");

                        } else {
                            if (!ConnectionUtils.isConnected()) {
                                showInternetErrorDialog();
                            } else {
                                Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Any parsing failure keeps the user on the screen with a generic error
                        // toast.
                        L.e(e, true);
                        Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }


    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }
}
