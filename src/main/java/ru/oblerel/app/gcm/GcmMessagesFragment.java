/*
 * Shows the user's received push messages as a list, opens a chosen message, lets several be
 * checked and deleted together, and opens a compose screen for signed-in users. onCreateView
 * starts the list loader, and onLoadFinished turns its JSON into GcmCid items inside an
 * ActionModeAdapter. Deleting fills listGcmMessages and jsonArray from the checked rows, asks for
 * confirmation, then runs the delete loader; on success those same objects are removed from the
 * adapter. A receiver registered in onAttach reloads the list when a new message is broadcast.
 * Checked rows are saved as objects in onStop and re-applied in onResume.
 */
package ru.oblerel.app.gcm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.renteno.app.mobileshop.analytics.GA;
import ru.renteno.app.mobileshop.objects.User;
import ru.oblerel.app.PersonalAccount.data.StatusResponse;
import ru.oblerel.app.R;
import ru.oblerel.app.adapters.ActionModeArrayAdapter;
import ru.oblerel.app.fragments.ProgressDialogFragment;
import ru.oblerel.app.gcm.loaders.DeleteMassMessageLoader;
import ru.oblerel.app.gcm.loaders.MessagesAsyncLoader;
import ru.oblerel.app.gcm.objects.GcmCid;
import ru.oblerel.app.registration.AccountActivity;
import ru.oblerel.app.registration.Utils.RegistrationUtils;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.UIUtils;

/**
 * Список сообщений.
 * <p/>
 * При нажатии на любое сообщений вызывается фрагмент показа полного сообщения
 */
public class GcmMessagesFragment extends GcmBaseFragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<String> {
    /**
     * Argument key holding the list position of the message handed to GcmOneMessageFragment.
     */
    public static final String EXTRA_GCM_MESSAGE_POSITION = "gcm_message_position";
    /**
     * onCreateLoader and onLoadFinished both switch on these ids, so the two values must stay
     * distinct.
     */
    static final int LOADER_MESSAGE_ID = 1;
    static final int LOADER_MESSAGES_DELETE = 2;
    MyLog logger = new MyLog("GcmMessagesFragment");
    /**
     * The messages picked for deletion. It is written when Delete is tapped and read when the
     * delete result arrives, so both the first try and any retry act on the same objects.
     */
    List<GcmCid> listGcmMessages;
    private ProgressBar mProgressBar;
    private ListView mListView;
    private ActionModeAdapter mAdapter;
    /**
     * JSON array of the cids to delete; for checked messages with cids 5 and 9, Gson gives
     * "[5,9]". It is read when the delete loader is created, so it must be set before that loader
     * is restarted.
     */
    private String jsonArray;
    private BroadcastReceiver receiver;
    /**
     * Non-null only between onStop and the next onResume; holds item objects rather than
     * positions.
     */
    private ArrayList<GcmCid> mSaveCheckMessages;
    /**
     * Message 1 dismisses the progress dialog tagged "dialog", and message 2 leaves the screen
     * through a back press. Posting these keeps fragment transactions out of onLoadFinished, where
     * the support library rejects them.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ProgressDialogFragment pdf = (ProgressDialogFragment) getFragmentManager()
                        .findFragmentByTag("dialog");
                // The dialog may already be gone, for example after being dismissed elsewhere, so
                // a missing one is skipped.
                if (pdf != null) {
                    pdf.dismiss();
                }
            }
            if (msg.what == 2) {
                getActivity().onBackPressed();
            }
        }
    };
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gcm_message, container,
                false);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mListView = (ListView) view.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        // The spinner stays visible until the list loader's result hides it in onLoadFinished.
        mProgressBar.setVisibility(View.VISIBLE);
        // restartLoader drops any earlier loader with this id, so every new view fetches afresh;
        // forceLoad starts the load at once.
        getLoaderManager().restartLoader(LOADER_MESSAGE_ID, null, this)
                .forceLoad();
        return view;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A failure while opening one message is logged rather than thrown, so a bad row cannot
        // crash the list.
        try {
            showOneMessage(position);
        } catch (Exception e1) {
            logger.e(e1, true);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        GA.trackScreenView("Список всех сообщений");
        // Re-applies the check set saved in onStop. Action mode is restarted only if at least one
        // saved item is checked again after the adapter matches them.
        if (mSaveCheckMessages != null) {
            mAdapter.setCheckedObjects(mSaveCheckMessages);
            mSaveCheckMessages = null;
            if (mAdapter.getCheckedCount() > 0) {
                mAdapter.startActionMode();
                mAdapter.notifyDataSetChanged();
            }
        }
        // Reapplied on every resume, so the title and hidden home button return when this fragment
        // comes back from the back stack.
        final ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("Сообщения");
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Checked positions are turned into item objects before action mode ends, so onResume can
        // restore them by item instead of by position.
        if (mAdapter != null && mAdapter.getCheckedCount() > 0) {
            mSaveCheckMessages = new ArrayList<GcmCid>();
            for (int checkPosition : mAdapter.getCheckedItems()) {
                mSaveCheckMessages.add(mAdapter.getItem(checkPosition));
            }
            mAdapter.finishActionMode();
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reloads only when the NEW_MESSAGE extra equals 1 and a list is already shown. A missing
        // extra reads as 0 and is ignored, and before the first load mAdapter is null, so that
        // pending load already covers the new message.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int hasNewMessages = intent.getIntExtra("NEW_MESSAGE", 0);
                if (hasNewMessages == 1 && mAdapter != null) {
                    reloadGcmMessage();
                }
            }
        };
        // Registered on the host activity for the action "oblerel_gcm_message"; onDetach
        // unregisters it from the same activity.
        activity.registerReceiver(receiver, new IntentFilter("oblerel_gcm_message"));
    }
    
    @Override
    public void onDetach() {
        // Unregistering must use the activity the receiver was registered on in onAttach.
        getActivity().unregisterReceiver(receiver);
        super.onDetach();
    }
    
    private void showOneMessage(int position) {
        // Opening an unread message lowers the unread counter once, marks the row read, and
        // refreshes the badge on button_messages. Already-read messages skip all three steps.
        if (!mAdapter.getItem(position).isRead()) {
            GcmUtils.decreaseReadCount();
            mAdapter.setReadItem(position);
            UIUtils.updateMessagesCount(getActivity(), (TextView) getActivity().findViewById(R.id.button_messages));
        }
        Fragment fragment = new GcmOneMessageFragment();
        Bundle args = new Bundle();
        // cid and title are sent as strings through String.valueOf, so a null title arrives as
        // "null".
        args.putString("cid", String.valueOf(mAdapter.getItem(position).getCid()));
        args.putBoolean("need_answer", mAdapter.getItem(position).isNeedAnswer());
        args.putString("title", String.valueOf(mAdapter.getItem(position).getTitle()));
        args.putInt(EXTRA_GCM_MESSAGE_POSITION, position);
        args.putString("fragment_title", "Сообщение");
        fragment.setArguments(args);
        // The message screen replaces this one in content_fragment and goes on the back stack, so
        // Back returns to the list.
        getFragmentManager().beginTransaction()
                .replace(R.id.content_fragment, fragment).addToBackStack(null).commit();
        if (mAdapter != null) {
            // Ends any selection so the checkboxes do not stay active behind the opened message.
            mAdapter.finishActionMode();
        }
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops menu items from the activity or an earlier inflation from stacking
        // with this fragment's menu.
        menu.clear();
        inflater.inflate(R.menu.messages_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        if (item.getItemId() == R.id.menu_write_message) {
            // Signed-in users go straight to GcmSendMessageFragment, titled with the menu item's
            // text. Others get a dialog whose login button starts AccountActivity with
            // REQUEST_SEND_MESSAGE.
            if (User.isAuth()) {
                Fragment fragment = new GcmSendMessageFragment();
                Bundle args = new Bundle();
                args.putString("fragment_title", item
                        .getTitle().toString());
                fragment.setArguments(args);
                
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_fragment, fragment)
                        .addToBackStack(null).commit();
                return true;
            } else {
                AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
                ad.setTitle(getString(R.string.registration_text_title));
                ad.setIcon(android.R.drawable.ic_menu_info_details);
                ad.setMessage(getString(R.string.registration_text));
                ad.setPositiveButton(getString(R.string.registration_text_login),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                // Started from the fragment, so the result comes back to this
                                // fragment's onActivityResult.
                                startActivityForResult(new Intent(
                                        getActivity(), AccountActivity.class), RegistrationUtils.REQUEST_SEND_MESSAGE);
                            }
                        });
                ad.setNegativeButton(getString(R.string.registration_text_exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = ad.create();
                alert.getWindow().getAttributes();
                alert.show();
                // The dialog's message view exists only after show(), so its size and alignment
                // are set afterwards.
                TextView msgTxt = (TextView) alert
                        .findViewById(android.R.id.message);
                msgTxt.setTextSize(14);
                msgTxt.setGravity(Gravity.CENTER);
            }
            
        }
        // Reached by the signed-out path and by every other menu item.
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }
    
    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        
        // An unknown id returns null.
        Loader<String> loader = null;
        switch (id) {
            case LOADER_MESSAGE_ID:
                loader = new MessagesAsyncLoader(getActivity());
                break;
            case LOADER_MESSAGES_DELETE:
                // The progress dialog appears each time a delete loader is created, including
                // retries, and handler message 1 dismisses it.
                ProgressDialogFragment.createInstance("Удаление...", null,
                        false).show(getFragmentManager(), "dialog");
                // Takes the current jsonArray, so a retry resends the same cids.
                loader = new DeleteMassMessageLoader(getActivity(), jsonArray);
                break;
        }
        return loader;
    }
    
    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // The delete loader is destroyed as soon as it reports, so its result is not delivered a
        // second time and the next deletion builds a new loader.
        if (loader.getId() == LOADER_MESSAGES_DELETE) getLoaderManager().destroyLoader(LOADER_MESSAGES_DELETE);
        switch (loader.getId()) {
            case LOADER_MESSAGE_ID:
                mProgressBar.setVisibility(View.GONE);
                if (data != null) {
                    try {
                        // Expects a JSON array of GcmCid objects. Arrays.asList is fixed-size, so
                        // it is copied into an ArrayList, letting later remove and clear calls
                        // change the adapter's list.
                        GcmCid[] gcmCids = new Gson().fromJson(data, GcmCid[].class);
                        mAdapter = new ActionModeAdapter(getActivity(),
                                new ArrayList<GcmCid>(Arrays.asList(gcmCids)), R.menu.messages_action_mode);
                        mListView.setAdapter(mAdapter);
                    } catch (Exception e) {
                        logger.e(e, true);
                        Toast.makeText(getActivity(), R.string.error_load_data,
                                Toast.LENGTH_SHORT).show();
                        // A parse error, like null data, shows a toast and then leaves the screen
                        // through handler message 2.
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.error_load_data,
                            Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(2);
                }
                break;
            case LOADER_MESSAGES_DELETE:
                // The progress dialog and action mode are ended before the result is checked, so
                // both happen on success and on failure.
                handler.sendEmptyMessage(1);
                mAdapter.finishActionMode();
                boolean isSuccessful = false;
                // Success needs a non-null body other than the literal "null", valid
                // StatusResponse JSON, and a true status. Anything else, including malformed JSON,
                // falls to the retry dialog.
                if (data != null && !data.equals("null")) {
                    try {
                        StatusResponse response = new Gson().fromJson(data, StatusResponse.class);
                        if (response.getStatus()) {
                            isSuccessful = true;
                        }
                    } catch (JsonSyntaxException e) {
                        L.e(e, false);
                    }
                }
                if (isSuccessful) {
                    L.d("DELETED" + data);
                    // Removes each deleted object from the adapter and lowers the unread counter
                    // for each one still unread; the badge is then refreshed once.
                    for (GcmCid m : listGcmMessages) {
                        GA.trackEvent("Сообщения", "Удалили", m.getTitle());
                        mAdapter.remove(m);
                        if (!m.isRead()) GcmUtils.decreaseReadCount();
                    }
                    UIUtils.updateMessagesCount(getActivity(), (TextView) getActivity().findViewById(R.id.button_messages));
                } else {
                    Dialogs.showLoadingErrorDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case Dialog.BUTTON_NEGATIVE:
                                    dialog.cancel();
                                    break;
                                case Dialog.BUTTON_POSITIVE:

                                    // Retry recreates the delete loader, which reuses the
                                    // unchanged jsonArray and listGcmMessages.
                                    getLoaderManager().restartLoader(LOADER_MESSAGES_DELETE, null, GcmMessagesFragment.this)
                                            .forceLoad();
                                    break;
                            }
                        }
                    });
                }
                break;
        }
    }
    
    @Override
    public void onLoaderReset(Loader<String> loader) {
        switch (loader.getId()) {
            case LOADER_MESSAGE_ID:
                
                break;
        }
    }
    
    /**
     * Removes the row at the given position. Any exception, such as a position out of range, is
     * caught, so callers never see it.
     */
    public void deleteMessageFromCallback(int position) {
        try {
            L.w("DeleteMessage " + position);
            if (mAdapter != null) {
                mAdapter.remove(mAdapter.getItem(position));
            }
        } catch (Exception e) {
            L.e(e, false);
        }
    }
    
    /**
     * Empties the list and shows the spinner; the restarted list loader then builds a new adapter
     * in onLoadFinished. mAdapter and the view must already exist.
     */
    public void reloadGcmMessage() {
        mProgressBar.setVisibility(View.VISIBLE);
        mAdapter.clear();
        getLoaderManager().restartLoader(LOADER_MESSAGE_ID, null, this).forceLoad();
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_SEND_MESSAGE is the login started from the "write message" dialog. After a successful
        // login the compose screen is opened directly, so the user does not have to tap the menu
        // again.
        if (requestCode == RegistrationUtils.REQUEST_SEND_MESSAGE && resultCode == Activity.RESULT_OK) {
            Fragment fragment = new GcmSendMessageFragment();
            Bundle args = new Bundle();
            args.putString("fragment_title", "Написать в редакцию");
            fragment.setArguments(args);
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_fragment, fragment)
                    .addToBackStack(null).commit();
        }
    }
    
    /**
     * Renders message rows with a checkbox each. Which positions are checked, and the action mode
     * itself, are managed by ActionModeArrayAdapter.
     */
    private class ActionModeAdapter extends ActionModeArrayAdapter<GcmCid> {
        private List<GcmCid> mItems;
        
        public ActionModeAdapter(FragmentActivity activity, List<GcmCid> items, int actionModeMenuResId) {
            super(activity, items, actionModeMenuResId);
            mItems = items;
        }
        
        public void changeItems(List<GcmCid> items) {
            mItems = items;
            notifyDataSetChanged();
        }
        
        /**
         * setRead(1) marks the item read, and the refresh restyles its title from bold black to
         * normal gray.
         */
        public void setReadItem(int position) {
            getItem(position).setRead(1);
            this.notifyDataSetChanged();
        }
        
        
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            
            GcmCid gcm = getItem(position);
            ViewHolder vh;
            // The checkbox listener is attached only once, when a row view is first inflated. The
            // position tag is reset on every bind because row views are recycled.
            if (view == null) {
                view = getInflater().inflate(R.layout.item_gcm_message, parent, false);
                vh = new ViewHolder();
                vh.data = (TextView) view.findViewById(R.id.gcm_data);
                vh.title = (TextView) view.findViewById(R.id.gcm_title);
                vh.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
                vh.checkBox.setOnClickListener(checkClickListener);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            vh.checkBox.setTag(position);
            if (isChecked(position)) {
                vh.checkBox.setChecked(true);
                // Checked rows get a faint black tint (alpha 22 of 255). Unchecked rows are reset
                // to 0, which is fully transparent, to clear a tint left on a recycled view.
                view.setBackgroundColor(Color.argb(22, 0, 0, 0));
            } else {
                vh.checkBox.setChecked(false);
                view.setBackgroundColor(0);
            }
            vh.title.setText(gcm.getTitle());
            // getCreated is taken as seconds and scaled to milliseconds; the L suffix keeps the
            // multiplication in long arithmetic.
            vh.data.setText(getStringDateOrTime(gcm.getCreated() * 1000L));
            if (gcm.isRead()) {
                vh.title.setTextColor(Color.GRAY);
                vh.title.setTypeface(null, Typeface.NORMAL);
            } else {
                vh.title.setTextColor(Color.BLACK);
                vh.title.setTypeface(null, Typeface.BOLD);
            }
            return view;
        }
        
        /**
         * Reads the row position from the checkbox tag and tints or clears the checkbox's parent
         * row. Action mode starts on the first check and ends when the last check is removed; when
         * every row is checked, only the uncheck item is shown.
         */
        public View.OnClickListener checkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                CheckBox checkBox = (CheckBox) v;
                View view = (View) checkBox.getParent();
                if (checkBox.isChecked()) {
                    addNewChecked(position);
                    view.setBackgroundColor(Color.argb(22, 0, 0, 0));
                } else {
                    removeChecked(position);
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
                if (getCheckedCount() == 0) {
                    finishActionMode();
                } else {
                    startActionMode();
                }
                if (getCheckedCount() == getCount()) {
                    toogleCheckMenu(false);
                }
            }
        };
        
        @Override
        public boolean onActionModeItemClicked(MenuItem item) {
            boolean handled = false;
            if (item.getItemId() == R.id.menu_action_delete) {
                // A new list is built on each Delete tap, holding the checked items and their cids
                // in getCheckedItems order.
                listGcmMessages = new ArrayList<GcmCid>();
                ArrayList<Integer> mDeleteCids = new ArrayList<>();
                for (int position : getCheckedItems()) {
                    GcmCid gm = getItem(position);
                    listGcmMessages.add(gm);
                    mDeleteCids.add(gm.getCid());
                }
                try {
                    // jsonArray must be set here, before confirmation, because onCreateLoader
                    // reads the field when the delete loader is created.
                    jsonArray = new Gson().toJson(mDeleteCids);
                } catch (JsonSyntaxException e1) {
                    L.e(e1, true);
                    Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
                    // Returns true so the tap counts as handled, even though no dialog is shown.
                    return true;
                }
                Dialogs.deleteGcmMessages(listGcmMessages, getContext(), new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getLoaderManager().restartLoader(LOADER_MESSAGES_DELETE, null, GcmMessagesFragment.this).forceLoad();
                    }
                });
                handled = true;
            } else if (item.getItemId() == R.id.menu_action_check) {
                // Check all and uncheck all each switch which of the two menu items is visible.
                setCheckedAll();
                toogleCheckMenu(false);
                handled = true;
            } else if (item.getItemId() == R.id.menu_action_uncheck) {
                clearChecked();
                toogleCheckMenu(true);
                handled = true;
            }
            return handled;
        }
        
        /**
         * true shows the check-all item and hides uncheck-all; false does the opposite.
         */
        private void toogleCheckMenu(boolean checkAll) {
            mMenuItemUnCheck.setVisible(!checkAll);
            mMenItemCheck.setVisible(checkAll);
        }
        
        private void deleteMessages(List<GcmCid> listGcmMessages, String jsonArray) {
            // Shows the same confirmation dialog as the Delete action, but confirming starts the
            // list loader rather than the delete loader.
            Dialogs.deleteGcmMessages(listGcmMessages, getContext(), new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getLoaderManager().initLoader(LOADER_MESSAGE_ID, null, GcmMessagesFragment.this).forceLoad();
                }
            });
        }
        
        /**
         * Caches the row's views in the view tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            private TextView title, data;
            private CheckBox checkBox;
        }
    }
    
}
