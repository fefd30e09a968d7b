/*
 * Start screen of the EQ test. It opens the instruction screen, shares a deep link, and shows a
 * result button only once a result has been saved.
 */
package ru.oblerel.app.tests.eq;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.oblerel.app.R;
import ru.oblerel.app.gtm.GtmUtils;
import ru.oblerel.app.tests.BaseTestStartActivity;
import ru.oblerel.app.utils.IntentUtils;
import ru.oblerel.app.utils.MyApplication;

public class StartActivityEQ extends BaseTestStartActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eq_activity_start);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Checked in onResume so the button appears on returning from a finished test. The key
		// exists only after MainActivityEQ has stored the category scores.
		String score = MyApplication.getAppSharedPreferences().getString("eq_test_score",null);
		findViewById(R.id.resultButton).setVisibility(score==null?View.GONE:View.VISIBLE);
	}
	
	public void instrClick(View v) {
		startActivity(new Intent(this, InstrActivityEQ.class));
	}

	@Override
	public String getNameScreenForAnalytics() {
		return TITLE_SCREEN + ": \u0421\u0442\u0430\u0440\u0442";
	}

        @Override
        public void shareDeepLink() {
           IntentUtils.createShareIntent(this, GtmUtils.getString("eq_share_text"),"http://apptests.example/mlink/test/eq"); 
        }
        
  
        public void clickResult(View v){
            Intent intent = new Intent(this, ResultActivityEQ.class);
            // This extra tells ResultActivityEQ not to send the saved scores again.
            intent.putExtra("test_from_start", true);
            startActivity(intent);
        }
        
        
}
