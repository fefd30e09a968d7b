/*
 * Shows a glossary term's definition as a dialog instead of a full screen. The term id comes from
 * the last segment of the intent URI or, for a keyword link in a post, from the term named by the
 * EXTRA_KEYWORD extra, looked up in the full word list. A progress dialog is shown while Glossary
 * loads the term, and the description dialog finishes the activity when dismissed. A null
 * description, a missing URI and extra or an unparsable id shows an error toast and finishes.
 */
package ru.oblerel.app.glossary;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.util.ArrayList;

import ru.renteno.libs.dialog.CustomDialogFragment;
import ru.oblerel.app.R;
import ru.oblerel.app.ui.Dialogs;
import ru.oblerel.app.utils.ConnectionUtils;
import ru.oblerel.app.utils.MyLog;

/**
 * Объяснялка терминов
 */
public class KeyWordDialogActivity extends FragmentActivity implements Glossary.OnReceiveDescriptionListener, Glossary.OnReceiveAllKeyWordsListener {

    public static final String EXTRA_KEYWORD = "data1";
    private int keywordID;
    private Glossary mGlossary;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null) {
            try {
                keywordID = Integer.parseInt(data.getLastPathSegment());
            } catch (Exception e) {
                MyLog.L.e(e, false);
                Toast.makeText(this, ConnectionUtils.isConnected() ? R.string.error : R.string.no_conectivity, Toast.LENGTH_SHORT).show();
                // The screen closes here without requesting a description.
                finish();
                return;
            }
        } else if (getIntent().hasExtra(EXTRA_KEYWORD)) {
            mGlossary = Glossary.getInstance();
            if (mGlossary.requestAllKeyWords(this)) pd = Dialogs.showProgresDialog(this, "Загрузка");
            return;
        } else {
            Toast.makeText(this, ConnectionUtils.isConnected() ? R.string.error : R.string.no_conectivity, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mGlossary = Glossary.getInstance();
        if (mGlossary.requestDescription(keywordID, this)) {
            // Created only when a load started. On a cache hit the word is delivered synchronously
            // during requestDescription, before pd exists, hence the null check later.
            pd = Dialogs.showProgresDialog(this, "Загрузка");
        }

    }

    private ProgressDialog pd;

    @Override
    protected void onDestroy() {
        // Prevents a late response from reaching this finished activity.
        if (mGlossary != null) {
            mGlossary.removeOnReceiveDescriptionListener(this);
            mGlossary.removeOnReceiveAllKeyWordsListener(this);
        }

        super.onDestroy();
    }

    /**
     * Finds the id of the term named by EXTRA_KEYWORD (case and surrounding spaces ignored) and
     * requests its description; an unknown term leaves id 0, which ends in the error toast. Only
     * the first delivery of the list counts.
     */
    @Override
    public void onReceiveAllKeyWords(AllWords allWords) {
        if (keywordID != 0 || isFinishing()) return;
        String name = getIntent().getStringExtra(EXTRA_KEYWORD).trim();
        for (AllWords.GlossaryRubric.Word word : allWords != null ? allWords.getAllWord() : new ArrayList<AllWords.GlossaryRubric.Word>()) {
            if (name.equalsIgnoreCase(word.getName())) keywordID = word.getTid();
        }
        if (mGlossary.requestDescription(keywordID, this) && pd == null) pd = Dialogs.showProgresDialog(this, "Загрузка");
    }

    @Override
    public void onReceiveDescription(AllWords.GlossaryRubric.Word word) {
        if (word == null) {
            if (pd != null) {
                pd.dismiss();
            }
            Toast.makeText(this, ConnectionUtils.isConnected() ? R.string.error : R.string.no_conectivity, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (pd != null) {
                pd.dismiss();
            }
            // Dismissing the dialog also finishes this activity; the definition is passed as plain
            // message text.
            new CustomDialogFragment.Builder()
                    .setIcon(R.drawable.dialog_ic_glossary)
                    .setTitle(word.getName())
                    .setFinishActivityAfterDismiss(true)
                    .setMessage(word.getDefinition())
                    .setLayout(R.layout.dialog_custom)
                    .show(getSupportFragmentManager(), null);
        }
    }
}
