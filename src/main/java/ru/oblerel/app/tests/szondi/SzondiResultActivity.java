/*
 * Builds the Szondi result text from a key array passed in the extras and stores that array in
 * shared preferences, where the start screen can reload it. On a first create, unless
 * "test_from_start" is set, it posts the keys to a statistics endpoint. Each result section is a
 * bold title followed by a string resource whose name is built from one or two keys. Its own
 * ProgressDialog replaces the superclass's progress display, and the retry listener calls
 * startSend again.
 */
package ru.oblerel.app.tests.szondi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import ru.oblerel.app.R;
import ru.oblerel.app.objects.LaunchManager;
import ru.oblerel.app.tests.ShareFacebookActivity;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.HttpBuilder;
import ru.oblerel.app.utils.MyLog;

public class SzondiResultActivity extends ShareFacebookActivity {
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    startSend();
                    break;

            }
        }
    };
    /**
     * startSend reads indices 0 to 8, so it needs at least nine keys. With nine keys the loop
     * fills all five titles: the pairs at 0-1, 2-3, 4-5 and 6-7, plus key 8 on its own.
     */
    private String[] keyArray;
    private ProgressDialog mProgressDialog;
    String shareText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.szondi_activity_result);
        shareText = getResources().getString(R.string.text_share);
        TextView resultTextView = (TextView) findViewById(R.id.resultTextView);
        String resultText = "";
        // Five bold headers, one per result section, taken in order through j.
        String[] titleKeys = new String[]{"<b>" + getString(R.string.title_1) + "</b><br>",
                "<b>" + getString(R.string.title_2) + "</b><br>",
                "<b>" + getString(R.string.title_3) + "</b><br>",
                "<b>" + getString(R.string.title_4) + "</b><br>",
                "<b>" + getString(R.string.title_5) + "</b><br>"};
        keyArray = getIntent().getExtras().getStringArray("keyArray");
        // The array is saved again each time this screen is created, including when it is reopened
        // from the start screen.
        saveArray(keyArray, "key", this);
        int j = 0;
        // every odd index closes a pair of keys forming one resource name; the last key stands alone
        for (int i = 0; i < keyArray.length; i++) {
            // Each odd index closes a pair. For example, keys[0] joined with keys[1] gives the
            // resource name of the first section.
            if (i != 0 & i % 2 != 0) {
                String key = keyArray[i - 1] + keyArray[i];
                // Every built name must match an existing string resource. Otherwise getIdentifier
                // returns 0 and getText throws Resources.NotFoundException.
                int resID = getResources().getIdentifier(key, "string", getPackageName());
                resultText += titleKeys[j];
                resultText += getResources().getText(resID) + "<br> <br>";

                j++;
            }
            // With an odd-length array the last index is even and only this branch runs. With an
            // even length, both branches run for the last index, and that key is used twice.
            if (i == keyArray.length - 1) {
                String key = keyArray[i];
                int resID = getResources().getIdentifier(key, "string", getPackageName());
                resultText += titleKeys[j];
                resultText += getResources().getText(resID);
                j++;
            }

        }
        // Html.fromHtml turns the bold and line-break tags into styled text.
        resultTextView.setText(Html.fromHtml(resultText));
        if (savedInstanceState == null && !getIntent().getBooleanExtra("test_from_start", false))
            startSend();
    }

    /**
     * Writes the array size under "<name>_size" and each element under "<name>_i", in the layout
     * that SzondiStartActivity.loadArray reads. commit writes synchronously and returns whether it
     * succeeded; onCreate ignores that result.
     */
    public boolean saveArray(String[] array, String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Entries left over from a longer earlier array stay stored, but readers stop at the new
        // size.
        editor.putInt(arrayName + "_size", array.length);
        for (int i = 0; i < array.length; i++)
            editor.putString(arrayName + "_" + i, array[i]);
        return editor.commit();
    }

    public void discrClick(View view) {
        Intent i = new Intent(SzondiResultActivity.this, SzondiDiscrActivity.class);
        startActivity(i);
    }

    public void clickVocab(View view) {
        Intent i = new Intent(SzondiResultActivity.this, SzondiVocabActivity.class);
        startActivity(i);
    }

    @Override
    protected String getLink() {
        return "http://appsite.example/mobiletest/szondi-test/index.html";
    }

    @Override
    protected String getPictureUrl() {
        return "http://appsite.example/mobiletest/szondi-test/images/szondi.jpg";
    }

    @Override
    protected String getDescription() {
        return shareText;
    }

    @Override
    protected int getShareImageResId() {
        return R.drawable.face_stage_1_factor_1;
    }

    @Override
    public String getNameScreenForAnalytics() {
        return "Тест Сонди: Результат";
    }

    /**
     * Does nothing, and shows no dialog, when LaunchManager.isInitApp is false. The POST sends the
     * user id, IP, platform, the eight factor keys and "max_factor".
     */
    private void startSend() {

        if (LaunchManager.isInitApp()) {
            if (ConnectionUtils.isConnected(SzondiResultActivity.this)) {
                showProgressDialog(true);
                new HttpBuilder()
                        .addUserId()
                        .addIp()
                        .addPlatform()
                        .addMap("h", keyArray[0])
                        .addMap("s", keyArray[1])
                        .addMap("e", keyArray[2])
                        .addMap("hy", keyArray[3])
                        .addMap("k", keyArray[4])
                        .addMap("p", keyArray[5])
                        .addMap("d", keyArray[6])
                        .addMap("m", keyArray[7])
                        .addMap("max_factor", keyArray[8])
                        .addAccessToken()
                        .checkConnected()
                        .addAppName()
                        .asyncPostDownloadUrl("https://stat.appsite.example/api/v34/tests/sondi", new HttpBuilder.OnResponseListner() {


                            @Override
                            public void onResponse(String result) {
                                showProgressDialog(false);
                                try {
                                    // Success requires the body to be exactly "true". Anything
                                    // else, including null, offers a retry.
                                    if (!"true".equals(result)) {
                                        Dialogs.showInternetErrorDialog(SzondiResultActivity.this, listener);
                                    } else {
                                        Dialogs.testSuccessDialog(SzondiResultActivity.this);
                                    }

                                } catch (Exception e) {
                                    MyLog.L.e(e, false);
                                }
                            }


                        });
            } else {
                Dialogs.showInternetErrorDialog(SzondiResultActivity.this, listener);
            }
        }

    }

    /**
     * A new dialog is created on every show. Hiding assumes a show call came first, because
     * mProgressDialog starts out null.
     */
    @Override
    public void showProgressDialog(boolean isShow) {
        if (!isShow) {
            mProgressDialog.dismiss();
        } else {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.send_message));
            mProgressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // A dialog that is still showing is dismissed before the activity is destroyed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
