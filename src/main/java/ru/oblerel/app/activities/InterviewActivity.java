/*
 * Shows a poll fetched by id through a loader and sends the user's answers to a server. onCreate
 * reads the id and starts InterviewLoader. onLoadFinished builds one view per poll element,
 * inserts them into the content layout and fills in the title and description. clickSend collects
 * answers and asks for confirmation when some are empty. send then posts them on a background
 * thread and closes the screen.
 */
package ru.oblerel.app.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ru.oblerel.app.R;
import ru.oblerel.app.objects.interview.BaseElementView;
import ru.oblerel.app.objects.interview.Enums;
import ru.oblerel.app.objects.interview.Interview;
import ru.oblerel.app.objects.interview.InterviewLoader;
import ru.oblerel.app.objects.interview.UserAnswer;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.HttpBuilder;

@Deprecated
public class InterviewActivity extends BaseActivityForTests implements LoaderManager.LoaderCallbacks<Interview> {
    public static final String EXTRA_STRING_ID_INTERVIEW = "data1";
    private LinearLayout mContentLayout;
    private Interview mInterview;
    private List<BaseElementView> mListBaseElementView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProgressBar(true);
        String idInterview = getIntent().getStringExtra(EXTRA_STRING_ID_INTERVIEW);
        // Appends the id to the screen name that getNameScreenForAnalytics returns; for example,
        // id "7" adds ":7".
        TITLE_SCREEN += ":" + idInterview;
        // With a missing or empty id only a toast is shown. No layout is set and no loader is
        // started.
        if (TextUtils.isEmpty(idInterview)) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        } else {
            setContentView(R.layout.activity_interview);
            mContentLayout = (LinearLayout) findViewById(R.id.content_layout);

            Bundle args = new Bundle(1);
            args.putString("id_interview", idInterview);
            // initLoader with id 124 reuses an existing loader with that id, so a recreated
            // activity gets the loaded poll again instead of starting a new load.
            getSupportLoaderManager().initLoader(124, args, this);
        }
    }

    @Override
    public Loader<Interview> onCreateLoader(int id, Bundle args) {
        return new InterviewLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader<Interview> loader, Interview data) {
        showProgressBar(false);
        if (data == null) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        } else {
            mListBaseElementView = BaseElementView.createElementViews(data, this);
            for (BaseElementView view : mListBaseElementView) {
                // Each view goes in at index childCount - 1, so the layout's last child stays at
                // the bottom and the element views appear above it in list order.
                mContentLayout.addView(view, mContentLayout.getChildCount() - 1);
            }
            mInterview = data;
            // Title and description are looked up inside the content layout, which the inflated
            // views sit within.
            TextView interviewTitle = (TextView) mContentLayout.findViewById(R.id.interview_title);
            TextView interviewDesc = (TextView) mContentLayout.findViewById(R.id.interview_desc);
            interviewTitle.setText(mInterview.name);
            interviewDesc.setText(mInterview.description);

            mContentLayout.setVisibility(View.VISIBLE);
            mContentLayout.startLayoutAnimation();
        }
    }

    @Override
    public void onLoaderReset(Loader<Interview> loader) {

    }

    @Override
    public String getNameScreenForAnalytics() {
        return TITLE_SCREEN;
    }

    /**
     * Needs onLoadFinished to have filled mListBaseElementView. If any element returns null
     * user_answers, nothing is sent. For example, with a container, an answered question and an
     * empty question, data holds two answers and the confirmation dialog appears.
     */
    public void clickSend(View v) {
        final List<UserAnswer> data = new ArrayList<>();
        boolean isHasEmptyAnswer = false;
        for (BaseElementView view : mListBaseElementView) {
            UserAnswer userAnswer = view.getUserAnswer();

            if (userAnswer.user_answers == null) return;

            // container elements are not sent as answers
            if (!userAnswer.answer_type.equals(Enums.TypeAnswer.container)) {
                data.add(userAnswer);
                // An empty list still goes into data, so after the user confirms, empty answers
                // are sent too.
                if (userAnswer.user_answers.isEmpty()) isHasEmptyAnswer = true;
            }
        }
        if (isHasEmptyAnswer){
            Dialogs.showEmptyAnswer(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    send(data);
                }
            });
        } else send(data);
    }

    /**
     * downloadUrl runs on a background thread and its result is ignored. The toast and finish
     * happen whatever the outcome.
     */
    private void send(final List<UserAnswer> data) {
        // The poll id is read on the UI thread before the worker thread starts.
        final int pollId = mInterview.id;
        new Thread(new Runnable() {
            @Override
            public void run() {
        // Sends the user id, IP, platform, the answers as JSON, the poll id and the app name.
        new HttpBuilder().checkConnected()
                .addUserId()
                .addIp()
                .addPlatform()
                .addMap("data", new Gson().toJson(data))
                .addMap("poll_id", pollId)
                .addAppName()
                .downloadUrl("http://stat.newsapp.example/api/v34/poll/");
            }
        }).start();
        Toast.makeText(this, R.string.iterview_send, Toast.LENGTH_LONG).show();
        finish();
    }
}
