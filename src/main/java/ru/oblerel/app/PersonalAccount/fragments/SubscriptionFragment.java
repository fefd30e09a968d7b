/*
 * Shows and edits the user's email and push subscription flags through two loaders that share one
 * set of callbacks. The load loader runs when the view is created. It fills the two checkboxes and
 * stores their values as the last server state. The save loader sends the current checkbox states.
 * The stored values decide three things: whether saving first asks for confirmation, which
 * analytics events fire, and which thanks text follows a successful save. When either flag is off,
 * a hint banner slides in five seconds after loading, and while it is hidden again a handler
 * shakes it every 30 seconds.
 */
package ru.oblerel.app.PersonalAccount.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import ru.renteno.app.braintest.ui.GifAnimatedView;
import ru.renteno.app.mobileshop.analytics.GA;
import ru.oblerel.app.PersonalAccount.activities.InfoActivity;
import ru.oblerel.app.PersonalAccount.data.SubscriptionResponse;
import ru.oblerel.app.PersonalAccount.loaders.SubscriptionGetLoader;
import ru.oblerel.app.PersonalAccount.loaders.SubscriptionSaveLoader;
import ru.oblerel.app.R;
import ru.oblerel.app.fragments.ProgressDialogFragment;
import ru.oblerel.app.ui.AnimationBanner;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.MyLog;
import ru.oblerel.app.utils.TimeStampUtils;

public class SubscriptionFragment extends Fragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<SubscriptionResponse> {

    LinearLayout mContentLayout;
    Button mSaveButton;
    CheckBox checkPush;
    CheckBox checkEmail;
    GifAnimatedView gifAnimatedProgress;
    MyInnerHandler myHandler;
    /**
     * Last flag values the server confirmed. They are set from the load result and replaced with
     * the checkbox states after a successful save. Comparing them with the checkboxes shows what
     * the user changed.
     */
    private boolean oldEmailValue;
    private boolean oldPushValue;
    /**
     * Both loaders report to the same callbacks, so these ids are what tell their results apart.
     */
    private static final int LOADER_SAVE_ID = 19;
    private static final int LOADER_LOAD_ID = 20;
    MyLog                   log = new MyLog("SubscriptionFragment");
    private View mHintLayout;
    /**
     * True while the hint is slid in. Taps on the hint toggle it, and the delayed show after
     * loading sets it.
     */
    private boolean              isBannerShow;
    /**
     * Time of the last accepted hint tap, in elapsedRealtime milliseconds. Taps that come sooner
     * than 500 ms after it are ignored.
     */
    private long                 mLastClickTime = 0;

    @Override
    public void onResume() {
        super.onResume();

        // Called on every resume, so each return to this screen is reported as a new view.
        GA.trackScreenView("Подписки");
    }

    private int mInterval = 30000;
    private Handler mLogoHandler;
    /**
     * Reposts itself on every run, so once started it shakes the hint every mInterval ms (30 s)
     * until stopRepeatingTask clears the handler.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            if (mHintLayout != null) {

                log.d("Call Animation");
                AnimationBanner.shakeAnimation(mHintLayout, getActivity());

            }
            // The repost happens even when mHintLayout is null, so the loop keeps running until it
            // is stopped explicitly.
            mLogoHandler.postDelayed(mStatusChecker, mInterval);
        }
    };

    void startRepeatingTask() {
        log.d("startRepeatingTask");
            // The first shake comes after a full interval, not immediately.
            mLogoHandler.postDelayed(mStatusChecker, mInterval);
    }


    void stopRepeatingTask() {
        log.d("stopRepeatingTask");
            // Passing null removes every pending post on mLogoHandler. That includes the
            // five-second delayed show posted by onLoadFinished, not only the shake loop.
            mLogoHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        getActivity().getActionBar().setTitle("Подписки");
        // Created here, before the view exists, because the hint listeners and onLoadFinished post
        // to it.
        mLogoHandler  = new Handler();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
//        рисуем разметку
        View view = inflater.inflate(R.layout.account_feed_layout_dark, container, false);
        gifAnimatedProgress = (GifAnimatedView) view.findViewById(R.id.gifProgressBar);

        mContentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        checkPush = (CheckBox) view.findViewById(R.id.check_push);
        checkEmail = (CheckBox) view.findViewById(R.id.check_email);
        mSaveButton = (Button) view.findViewById(R.id.button_save);
        mSaveButton.setOnClickListener(this);

        mHintLayout =  view.findViewById(R.id.right_hint_layout);


        mHintLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Example: taps at 1000 ms and 1300 ms give a difference of 300, which is below
                // 500, so the second tap is ignored and mLastClickTime stays 1000.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();

                // The first accepted tap slides the hint in and stops shaking. The next one slides
                // it out and restarts the 30-second shake loop.
                if (!isBannerShow) {
                    isBannerShow = true;
                    AnimationBanner.showIn(mHintLayout, getActivity());
                    stopRepeatingTask();
                }
                else {

                    AnimationBanner.showOut(mHintLayout, getActivity());
                    isBannerShow = false;
                    log.d("scheduler START");
                    startRepeatingTask();
                }
            }
        });

        View mHintCloseButton = mHintLayout.findViewById(R.id.close_button);
        mHintCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing hides the hint and stops the shakes but leaves isBannerShow unchanged.
                AnimationBanner.closeAnimation(mHintLayout, getActivity());
                stopRepeatingTask();
            }
        });

        // Created before the load starts, so the save callback always has a handler to post to.
        myHandler = new MyInnerHandler(this);
        // If a loader with this id already exists, initLoader reuses it. forceLoad then fetches
        // fresh data either way.
        getLoaderManager().initLoader(LOADER_LOAD_ID, null, this).forceLoad();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_save:
                //поднимаем лоадер для отправки на сервер или вызываем showDialog

                log.d("oldEmailValue " + oldEmailValue);
                log.d("checkEmail.isChecked()  " + checkEmail.isChecked());
                log.d("oldPushValue" + oldPushValue);
                log.d("checkPush.isChecked()  " + checkPush.isChecked());

                // Confirmation is needed only when a flag goes from on to off; && binds tighter
                // than ||. Example: stored email true with the box unchecked opens the dialog.
                // Only turning flags on, or changing nothing, saves straight away.
                if (oldEmailValue && !checkEmail.isChecked() || oldPushValue && !checkPush.isChecked()) {

                    AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
                    ad.setTitle("Отписаться от рассылки");  // заголовок
                    ad.setIcon(android.R.drawable.ic_menu_info_details);
                    ad.setMessage(getActivity().getString(R.string.account_subscription_alert)); // сообщение

                    ad.setPositiveButton("ПОДТВЕРДИТЬ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {

                            // restartLoader discards any earlier save loader, so onCreateLoader
                            // runs again and reads the checkboxes as they are at confirmation
                            // time.
                            getLoaderManager().restartLoader(LOADER_SAVE_ID, null, SubscriptionFragment.this).forceLoad();

                        }
                    });
                    ad.setNegativeButton("ОТМЕНА", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {

                            dialog.cancel();

                        }
                    });
                    AlertDialog alert = ad.create();
                    alert.getWindow().getAttributes();
                    alert.show();

                    // The dialog's message view can only be found after show(), which is why
                    // styling comes last.
                    TextView msgTxt=(TextView)alert.findViewById(android.R.id.message);
                    msgTxt.setTextSize(16);
                    msgTxt.setGravity(Gravity.CENTER);

                } else {
                    getLoaderManager().restartLoader(LOADER_SAVE_ID, null, this).forceLoad();
                }

                break;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_bonus_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {


            case R.id.action_bonus_info:

                // Three string extras are passed to InfoActivity: a source address and two key
                // names.
                Intent intent = new Intent(getActivity(), InfoActivity.class);
                intent.putExtra("info_url", "http://api.bonus.example/api/v33/points/information");
                intent.putExtra("info_message", "promotion_points_message");
                intent.putExtra("info_timestamp", "promotion_points_timestamp");
                startActivity(intent);

                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        // Only the info item is handled here; any other item is left to the superclass.
        return handled;
    }



    @Override
    public Loader<SubscriptionResponse> onCreateLoader(int id, Bundle args) {
        Loader<SubscriptionResponse> loader = null;

        switch (id) {
//            обновление подписок
            case LOADER_SAVE_ID:

                // The tag lookup keeps a retry from stacking a second progress dialog over one
                // that is still showing.
                if (getFragmentManager().findFragmentByTag("subscription_dialog") == null) {
                    ProgressDialogFragment gmdf = ProgressDialogFragment.createInstance(
                            "Сохранение данных...", null, false
                    );
                    gmdf.show(getFragmentManager(), "subscription_dialog");
                }

                // Events compare the stored values with the checkboxes when the loader is created.
                // After a failed save the stored values stay unchanged, so a retry reports the
                // same events again.
                if (!oldEmailValue && checkEmail.isChecked()) GA.trackEvent("Профиль", "Подписались", "Email рассылка");
                else if (oldEmailValue && !checkEmail.isChecked()) GA.trackEvent("Профиль", "Отписались", "Email рассылка");

                if (!oldPushValue && checkPush.isChecked()) GA.trackEvent("Профиль", "Подписались", "Push рассылка");
                else if (oldPushValue && !checkPush.isChecked()) GA.trackEvent("Профиль", "Отписались", "Push рассылка");

                // Checkbox states are captured here; toggling them later does not change what this
                // loader sends.
                loader = new SubscriptionSaveLoader(getActivity(), checkEmail.isChecked(), checkPush.isChecked());
                break;

            case LOADER_LOAD_ID:
                // The spinner stays visible and the content hidden until onLoadFinished handles
                // the result.
                gifAnimatedProgress.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
                loader =  new SubscriptionGetLoader(getActivity());
                break;

        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<SubscriptionResponse> loader, SubscriptionResponse data) {

        // Branches on the loader's id, because both loaders deliver here.
        switch (loader.getId())
        {
//            обновление подписок
            case LOADER_SAVE_ID:

                // The progress dialog is closed through MyInnerHandler, so the dismissal runs on a
                // later pass of the main loop, not inside this callback. It happens for both
                // success and failure.
                myHandler.sendEmptyMessage(1);

                if (data != null && data.getStatus()) {
                    //запишем которые были последние данные с сервера
                    oldEmailValue = checkEmail.isChecked();
                    oldPushValue = checkPush.isChecked();

                    StringBuilder stringBuilder = new StringBuilder();

                    // The thanks dialog depends on the final combination: push only, email only,
                    // or both. It appears only when every date that combination needs is non-null;
                    // with both flags off, none is shown.
                    if(oldPushValue && !oldEmailValue){

                        if (data.getPushDate() != null) {
                            stringBuilder.append("\n").append(" Дата начисления бонусных баллов за Push-рассылку: ").
                                    append(TimeStampUtils.getDateFromTimeStamp(data.getPushDate(), "dd.MM.yyyy"));
                            Dialogs.showThanksDialog(getActivity(), "Внесенные изменения сохранены!", stringBuilder.toString());
                        }
                    }
                    else if (!oldPushValue && oldEmailValue){
                        if (data.getEmailDate() != null) {
                            stringBuilder.append("\n").append(" Дата начисления бонусных баллов за Email-рассылку: ").
                                    append(TimeStampUtils.getDateFromTimeStamp(data.getEmailDate(), "dd.MM.yyyy"));
                            Dialogs.showThanksDialog(getActivity(), "Внесенные изменения сохранены!", stringBuilder.toString());
                        }
                    }

                    else if (oldEmailValue && oldPushValue){
                        if (data.getPushDate() != null && data.getEmailDate() != null) {
                            stringBuilder.append("\n").append(" Дата начисления бонусных баллов за Email-рассылку: ").
                                    append(TimeStampUtils.getDateFromTimeStamp(data.getEmailDate(), "dd.MM.yyyy")).append("\n").append("за Push-рассылку:").
                                    append(TimeStampUtils.getDateFromTimeStamp(data.getPushDate(), "dd.MM.yyyy"));
                            Dialogs.showThanksDialog(getActivity(), "Внесенные изменения сохранены!", stringBuilder.toString());
                        }
                    }

                    if (!oldPushValue && (data.getPushDate() == null)) {
                    }

                    if (!oldEmailValue && (data.getEmailDate() == null)) {
                    }

                } else {
                    // On failure the stored values stay unchanged. The positive button restarts
                    // the save, which reads the checkboxes again and re-sends.
                    Dialogs.showLoadingErrorDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    getLoaderManager()
                                            .restartLoader(LOADER_SAVE_ID, null, SubscriptionFragment.this)
                                            .forceLoad();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.cancel();

                            }
                        }
                    });
                }
                break;


            case LOADER_LOAD_ID:

                // The spinner is hidden for both outcomes, but the content only appears on
                // success.
                gifAnimatedProgress.setVisibility(View.GONE);


                if (data != null && data.getStatus()) {
                    //запишем которые были последние данные с сервера
                    oldPushValue = data.isPushSigned();
                    oldEmailValue = data.isEmailSigned();
                    checkPush.setChecked(oldPushValue);
                    checkEmail.setChecked(oldEmailValue);
                    mContentLayout.setVisibility(View.VISIBLE);

                    // The hint appears when at least one flag is off. Example: push true and email
                    // false gives !(false), which is true, so it is shown.
                    if (!(oldEmailValue && oldPushValue))
                    {
                        mHintLayout.setVisibility(View.VISIBLE);

                        // Posted on mLogoHandler, so a stopRepeatingTask call within the five
                        // seconds cancels it.
                        mLogoHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Updating the tap time here means a tap within 500 ms of the
                                // automatic show is ignored and does not immediately hide it
                                // again.
                                mLastClickTime = SystemClock.elapsedRealtime();
                                isBannerShow = true;
                                AnimationBanner.showIn(mHintLayout, getActivity());
                            }
                        }, 5000);
                    }

                } else {
                    Dialogs.showLoadingErrorDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    getLoaderManager()
                                            .restartLoader(LOADER_LOAD_ID, null, SubscriptionFragment.this)
                                            .forceLoad();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.cancel();

                            }
                        }
                    });
                }

                break;
        }



    }


    @Override
    public void onLoaderReset(Loader<SubscriptionResponse> loader) {

    }



    /**
     * Being static and holding the fragment through a WeakReference, it keeps no strong reference
     * that would keep the fragment alive.
     */
    static class MyInnerHandler extends Handler {

        WeakReference<SubscriptionFragment> mFrag;

        MyInnerHandler(SubscriptionFragment aFragment){
            mFrag = new WeakReference<SubscriptionFragment>(aFragment);
        }
        @Override
        public void handleMessage(Message message){
            // The weak reference has to be read inside handleMessage, when the message arrives.
            SubscriptionFragment theFrag = mFrag.get();

            switch (message.what){
                // Only what 1, sent by onLoadFinished after a save, has an action; other codes are
                // ignored.
                case 1:
                {
                    theFrag.dismissDialog();
                    break;
                }
            }
        }
    }

    private void dismissDialog(){
        // Looks up the same tag that onCreateLoader used when showing the dialog. The result is
        // null if no dialog with that tag is showing.
        ProgressDialogFragment pdf =
                (ProgressDialogFragment)getFragmentManager().findFragmentByTag("subscription_dialog");
        if (pdf != null) {
            pdf.dismiss();
        }
    }


    @Override
    public void onDestroyView() {
        // Останавливаем повторяющуюся анимацию подсказки
        stopRepeatingTask();

        // Since stopRepeatingTask empties the whole handler queue, both the shake loop and any
        // pending five-second show are dropped before the view is torn down.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Both loaders are destroyed through the fragment's loader manager, which created them.
        getLoaderManager().destroyLoader(LOADER_LOAD_ID);
        getLoaderManager().destroyLoader(LOADER_SAVE_ID);
        super.onDestroy();
    }

}
