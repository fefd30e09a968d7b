/*
 * Shows and records the result of the creativity test. On the first creation after the questions,
 * it scores the answers held by Data, saves the five scores as JSON in the app preferences and
 * posts them to the server. When it is opened from the start screen, recreated, or finds no
 * answers, it reads the saved JSON back instead. The scores and maximums derived from
 * Data.QWESTIONS_COUNT fill five value views and five level lines, and the total also feeds the
 * share description. A failed post shows an error dialog whose positive button retries through the
 * same listener.
 */
package ru.oblerel.app.tests.creativity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import ru.renteno.app.creativity.Data;
import ru.oblerel.app.R;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.tests.ShareFacebookActivity;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.Constants;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyApplication;
import ru.oblerel.app.utils.MyLog;

/**
 * Result of the creativity test: the total and four subscales. Question n counts to subscale
 * n % 4 (curiosity, imagination, complexity, risk); answers 1..4 give 3, 2, 1, 0 points. The scores
 * are saved as a JSON array [total, curiosity, imagination, complexity, risk], index i shown in
 * cr_resultTextView{i}.
 */
public class ResultActivityCreativity extends ShareFacebookActivity {

    private static final String BASE_TITLE = "Мой результат в тесте на креативность - %d баллов из %d, попробуй и ты.";
    /**
     * Subscale names, index as in the scores array.
     */
    private static final String[] NAMES = {"Креативность", "Любознательность", "Воображение",
            "Сложность", "Склонность к риску"};
    private static final int[] RES_SCORE_VIEWS = {R.id.cr_resultTextView0, R.id.cr_resultTextView1,
            R.id.cr_resultTextView2, R.id.cr_resultTextView3, R.id.cr_resultTextView4};
    private static final int[] RES_ITEMS_VIEWS = {R.id.cr_total_items, R.id.cr_curiosity_items,
            R.id.cr_imagination_items, R.id.cr_complexity_items, R.id.cr_risk_items};

    private int[] mScores;
    private ProgressDialog mProgressDialog;

    /**
     * Both error-dialog paths in startSend use this listener. A positive click runs startSend
     * again, so each failed retry can show a fresh error dialog with this same listener.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                startSend();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_creativity);

        boolean fromStart = getIntent().getBooleanExtra(Constants.EXTRA_TEST_FROM_START, false);
        // Scores are computed only on the first creation after finishing the questions. A
        // recreation (savedInstanceState non-null), a visit from the start screen, or null answers
        // all fall through to the saved copy, so a rotation never rescores or re-saves.
        if (!fromStart && savedInstanceState == null && Data.getAnswers() != null) {
            mScores = countScores(Data.getAnswers());
            // commit writes synchronously, so the key is already stored when the start screen's
            // onResume checks it after this screen closes.
            MyApplication.getAppSharedPreferences().edit()
                    .putString(Constants.PREF_CREATIVITY_SCORE, new Gson().toJson(mScores))
                    .commit();
        } else {
            String saved = MyApplication.getAppSharedPreferences().getString(Constants.PREF_CREATIVITY_SCORE, null);
            // With nothing saved, the screen shows five zeros. The loop below reads indexes 0..4,
            // so a saved array must have the five entries that countScores writes.
            mScores = saved == null ? new int[NAMES.length] : new Gson().fromJson(saved, int[].class);
        }

        // Maximums depend only on the question count, so they are worked out once for all five
        // rows.
        int[] max = getMaxScores();
        for (int i = 0; i < NAMES.length; i++) {
            ((TextView) findViewById(RES_SCORE_VIEWS[i])).setText(String.valueOf(mScores[i]));
            ((TextView) findViewById(RES_ITEMS_VIEWS[i])).setText(getLevelText(NAMES[i], mScores[i], max[i]));
        }

        // Posting needs only a fresh arrival from the questions. It sends whatever mScores holds
        // after the branch above.
        if (!fromStart && savedInstanceState == null) {
            startSend();
        }
    }

    /**
     * Points of one answer: 1 ("Да") 3, 2 2, 3 1, 4 ("Нет") 0; no answer 0.
     */
    static int points(int answer) {
        // Example: answer 1 gives 4 - 1 = 3 and answer 4 gives 0. Values outside 1..4, such as 0
        // for an unanswered question, add nothing.
        return answer >= 1 && answer <= 4 ? 4 - answer : 0;
    }

    /**
     * @return [total, curiosity, imagination, complexity, risk]
     */
    static int[] countScores(int[] answers) {
        // Index 0 is the total and 1..4 are the subscales, the same order NAMES, the view arrays
        // and the server keys in startSend use.
        int[] scores = new int[NAMES.length];
        for (int i = 0; i < answers.length; i++) {
            int p = points(answers[i]);
            // Example: the answer at index 5 goes to scores[1 + 5 % 4] = scores[2], imagination.
            // The loop runs over answers.length, not over QWESTIONS_COUNT.
            scores[1 + i % 4] += p;
            scores[0] += p;
        }
        return scores;
    }

    /**
     * Highest possible scores, in the order of the scores array.
     */
    static int[] getMaxScores() {
        int[] max = new int[NAMES.length];
        for (int i = 0; i < Data.QWESTIONS_COUNT; i++) {
            // Each question can give at most 3 points. Example with 10 questions: i % 4 runs
            // 0,1,2,3,0,1,2,3,0,1, so the maximums are 9, 9, 6, 6 and the total is 30.
            max[1 + i % 4] += 3;
            max[0] += 3;
        }
        return max;
    }

    /**
     * Two thirds of the maximum and more is high, one third and more middle, less low.
     */
    static String getLevelText(String name, int score, int max) {
        String level;
        // Multiplying instead of dividing avoids integer rounding. With max 30: score 20 gives 60
        // >= 60, high; score 10 gives 30 >= 30, middle; score 9 is low.
        if (score * 3 >= max * 2) {
            level = "высокий уровень";
        } else if (score * 3 >= max) {
            level = "средний уровень";
        } else {
            level = "низкий уровень";
        }
        return name + ": " + score + " из " + max + ", " + level + ".";
    }

    public void clickAgain(View v) {
        // The questions start over, and finishing this screen keeps back from returning to the old
        // result.
        startActivity(new Intent(this, MainActivityCreativity.class));
        finish();
    }

    @Override
    protected String getPictureUrl() {
        return "http://tests.example/mobiletest/creativity-test/images/creativity.jpg";
    }

    @Override
    protected String getDescription() {
        // The total is shown over the maximum total. mScores is always set in onCreate before this
        // can be called.
        return String.format(BASE_TITLE, mScores[0], getMaxScores()[0]);
    }

    @Override
    protected String getLink() {
        return "http://tests.example/mobiletest/creativity-test/index.html";
    }

    @Override
    protected int getShareImageResId() {
        return R.drawable.creativity_test;
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Креативность: Результат";
    }

    private void startSend() {
        // While LaunchManager.isInitApp() is false, nothing is sent and no dialog appears.
        if (LaunchManager.isInitApp()) {
            if (ConnectionUtils.isConnected(this)) {
                // The progress dialog opens before the asynchronous request and is closed first
                // thing in its callback.
                showProgressDialog(true);
                new HttpBuilder()
                        .addUserId()
                        .addIp()
                        .addPlatform()
                        .addMap("score", mScores[0])
                        .addMap("curiosity", mScores[1])
                        .addMap("imagination", mScores[2])
                        .addMap("complexity", mScores[3])
                        .addMap("risk", mScores[4])
                        .addAccessToken()
                        .checkConnected()
                        .addAppName()
                        .asyncPostDownloadUrl(Constants.URL_SERVER_CREATIVITY_TEST, new HttpBuilder.OnResponseListner() {
                            @Override
                            public void onResponse(String result) {
                                // The progress dialog is closed before either the success dialog
                                // or the error dialog opens.
                                showProgressDialog(false);
                                try {
                                    // Only the exact body "true" counts as success. Anything else,
                                    // including null, leads to the retry dialog.
                                    if ("true".equals(result)) {
                                        Dialogs.testSuccessDialog(ResultActivityCreativity.this);
                                    } else {
                                        Dialogs.showInternetErrorDialog(ResultActivityCreativity.this, listener);
                                    }
                                } catch (Exception e) {
                                    // Exceptions from showing the dialogs are logged and not
                                    // rethrown.
                                    MyLog.L.e(e, false);
                                }
                            }
                        });
            } else {
                // When offline, the same retry dialog appears without any request being made.
                Dialogs.showInternetErrorDialog(this, listener);
            }
        }
    }

    @Override
    public void showProgressDialog(boolean isShow) {
        if (!isShow) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } else {
            // Each show makes a new dialog and replaces the reference, so a later dismiss closes
            // only the newest one.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.send_message));
            mProgressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // The open dialog is closed here so it is not left on a window that is going away.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
