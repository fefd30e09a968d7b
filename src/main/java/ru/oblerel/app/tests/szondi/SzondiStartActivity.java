/*
 * Start screen of the Szondi test: it opens the instructions and can reopen the last saved result.
 * The result button is shown only when a saved key array exists, and it is checked on create and
 * again on every restart. loadArray reads the preference layout that
 * SzondiResultActivity.saveArray writes. A reopened result carries "test_from_start" so it is not
 * posted to the server again.
 */
package ru.oblerel.app.tests.szondi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import ru.oblerel.app.R;
import ru.oblerel.app.gtm.GtmUtils;
import ru.oblerel.app.tests.BaseTestStartActivity;
import ru.oblerel.app.utils.IntentUtils;

public class SzondiStartActivity extends BaseTestStartActivity {
    Button resultBttn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.szondi_activity_start);
        resultBttn = (Button) findViewById(R.id.resultBttn);
        resultBttnVis();
    }

    public void startClick(View view) {
        startActivity(new Intent(SzondiStartActivity.this, SzondiInstrActivity.class));
    }
    public void resultClick(View view) {
        String[] keyArray = loadArray("key", this);

        // An empty array means no result has been saved, so a toast appears instead of the result
        // screen.
        if (keyArray.length != 0){

            Bundle b = new Bundle();

            b.putStringArray("keyArray", keyArray);


            Intent intent = new Intent(this, SzondiResultActivity.class);
            // This flag stops SzondiResultActivity from sending the reopened result again.
            intent.putExtra("test_from_start", true);
            intent.putExtras(b);
            startActivity(intent);
        } else

            Toast.makeText(this, "Нет данных", Toast.LENGTH_LONG).show();
    }

    /**
     * The size defaults to 0 when nothing was saved, which gives an empty array. An element
     * missing from preferences becomes null.
     */
    public String[] loadArray(String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", 0);
        int size = prefs.getInt(arrayName + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(arrayName + "_" + i, null);
        return array;
    }
    @Override
    protected void onRestart() {
        // Coming back after finishing a test refreshes the button, so a newly saved result becomes
        // visible.
        resultBttnVis();
        super.onRestart();
    }

    private void resultBttnVis() {

        String[] keyArray = loadArray("key", this);

        if (keyArray.length != 0){
            resultBttn.setVisibility(View.VISIBLE);
        }
        else
            resultBttn.setVisibility(View.GONE);
    }




    @Override
    public String getNameScreenForAnalytics() {
        return "Тест Сонди: Старт";
    }

    @Override
    public void shareDeepLink() {
        IntentUtils.createShareIntent(SzondiStartActivity.this, GtmUtils.getString("szondi_share_text"), "http://appsite.example/mlink/test/szondi");
    }
}
