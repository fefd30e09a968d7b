/*
 * Runs a six-stage portrait-choice test. Each stage shows eight face images, and the user taps two
 * liked and then two disliked portraits. Each tap adds one to a like or dislike counter for the
 * factor that the portrait has in that stage's row of faceArr. Every fourth tap schedules
 * nextStage, which loads the next row's images. After the sixth stage, generateKey turns the two
 * counter arrays into nine strings that are passed to SzondiResultActivity. The fields click,
 * stage and likely together decide which counter a tap feeds and when the test advances.
 */
package ru.oblerel.app.tests.szondi;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;

public class SzondiTestActivity extends BaseActivityForTests implements View.OnClickListener {
    TextView mCountTextView;
    TextView label;
    TextView infoBar;
    /**
     * Indexed by factor number 0..7, in the same order as the factor letters in generateKey.
     */
    int[] likeArray = new int[8];
    int[] dislikeArray = new int[8];
    /**
     * Row stage-1 maps a portrait position (view id minus one) to its factor number for that
     * stage.
     */
    int[][] faceArr;
    /**
     * Runs from 1 to 6. It is also used in the "face_stage_N" drawable names and in the counter
     * text.
     */
    int stage = 1;
    /**
     * True while taps count as liked.
     */
    boolean likely = true;
    /**
     * Total taps over the whole test: 4 per stage, so 24 at the end.
     */
    int click = 0;
    /**
     * Delay in ms before the next stage loads. It stays 0 below Honeycomb, since only that branch
     * sets it.
     */
    private long mPostDelayed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mCountTextView = (TextView)getLayoutInflater().inflate(R.layout.ab_count_text_view, null);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        mPostDelayed=300;
        // Set Label
        ActionBar ab = getActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        ab.setCustomView(mCountTextView, lp);
        mCountTextView.setText("1/6");
        // Content View
        setContentView(R.layout.szondi_activity_test);
		// Six rows, one per stage. Each row is an ordering of factors 0..7 across the eight
		// portrait positions, so every factor appears once per stage.
		faceArr = new int[][]{
                {4, 1, 5, 6, 0, 2, 7, 3},
				{3, 7, 2, 0, 6, 5, 1, 4 },
                {0, 2, 1, 7, 4, 6, 3, 5},
				{5, 3, 6, 4, 7, 1, 2, 0},
                {2, 6, 3, 5, 1, 4, 0, 7},
				{7, 0, 4, 1, 5, 3, 6, 2},
        }; 		
        infoBar = (TextView) findViewById(R.id.info_bt);
        infoBar.setText("Выберете два наиболее приятных портрета");
        infoBar.setBackgroundColor(getResources().getColor(R.color.text_color_positiv));
        startPortraitOrientation();
    }

	
	/**
	 * While stage is below 6, it increments stage. Then, for positions 1..8, it builds a name like
	 * "face_stage_2_factor_" plus the factor from row stage-1, resolves it to a drawable and shows
	 * the view again, undoing factorLike's hiding. At stage 6 it puts generateKey's result under
	 * "keyArray", opens the result screen and finishes this one.
	 */
	private void nextStage(){
		if (stage < 6) {
			stage++;
			for (int i = 0; i < 8; i++) {
				// Works only because startPortraitOrientation reassigned the portrait views' ids
				// to 1..8.
				ImageView ib = (ImageView) findViewById(i + 1);
				String idStr = "face_stage_" + stage + "_factor_" + faceArr[stage - 1][i];
				int resID = getResources().getIdentifier(idStr, "drawable", getPackageName());
				ib.setImageResource(resID);
                ib.setVisibility(View.VISIBLE);
			}
		} else {
			Bundle b = new Bundle();
			String[] keyArray = generateKey();
			b.putStringArray("keyArray", keyArray);
            Intent intent=new Intent(this, SzondiResultActivity.class);
			intent.putExtras(b);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * numberOfFace is the tapped view's id, 1..8. Example: at stage 1, id 5 reads faceArr[0][4],
	 * which is 0, so factor 0 gains a like or a dislike.
	 */
	private void factorLike(int numberOfFace){
		click++;
        (findViewById(numberOfFace)).setVisibility(View.INVISIBLE);
		final int factor = faceArr[stage - 1][numberOfFace - 1];
		if (likely) {
			likeArray[factor]++;
		} else {
			dislikeArray[factor]++;
		}
		// Flip between liked and disliked after every second click; the check on the last (24th)
		// click keeps the liked prompt from reappearing once the sixth stage is done.
		if (click % 2 == 0 && click < 24) {
			likely = !likely;
			if (likely) {
                infoBar.setText("Выберете два наиболее приятных портрета");
                infoBar.setBackgroundColor(getResources().getColor(R.color.text_color_positiv));
			} else {
                infoBar.setText("Выберете два наименее приятных портрета");
                infoBar.setBackgroundColor(getResources().getColor(R.color.text_color_negativ));
			}
		}
		// True on taps 4, 8, ..., 24, that is, after two likes and two dislikes.
		boolean nextStage = (click % 4 == 0) & (click != 0);
		if (nextStage) {
            Handler h = new Handler();
			// The counter text is set after nextStage so that it shows the new stage number.
			h.postDelayed(new Runnable() {
                  public void run() {
                      nextStage();
                      mCountTextView.setText(stage + "/6");
                  }
             }, mPostDelayed);
		}
	}
	
	/**
	 * Builds nine strings. Entries 0..7 hold each factor's letter plus a suffix taken from its
	 * counts, and entry 8 names the strongest factor. Examples: like 5, dislike 1 gives "p"; like
	 * 2, dislike 3 gives "r"; like 1, dislike 1 gives "0".
	 */
	private String[] generateKey(){
		String[] key = new String[9];
		String[] factors = {"h","s","e","hy","k","p","d","m"};
		for (int i=0; i<factors.length; i++){
			// Branch order matters: a count of 5 or 6 settles the sign before the mixed-count
			// checks are reached.
			if ((likeArray[i]<2)&(dislikeArray[i]<2)){
				key[i]=factors[i]+"0";
			}else if (likeArray[i]==6){
				key[i]=factors[i]+"p";
			}else if (dislikeArray[i]==6){
				key[i]=factors[i]+"m";
			}else if (likeArray[i]==5){
				key[i]=factors[i]+"p";
			}else if (dislikeArray[i]==5){
				key[i]=factors[i]+"m";
			}else if ((likeArray[i]==4)&(dislikeArray[i]<2)){
				key[i]=factors[i]+"p";
			}else if ((dislikeArray[i]==4)&(likeArray[i]<2)){
				key[i]=factors[i]+"m";
			}else if (((likeArray[i]==2)||(likeArray[i]==3))&(dislikeArray[i]<2)){
				key[i]=factors[i]+"p";
			}else if (((dislikeArray[i]==2)||(dislikeArray[i]==3))&(likeArray[i]<2)){
				key[i]=factors[i]+"m";
			}else if (((likeArray[i]==2)||(likeArray[i]==3))&((dislikeArray[i]==2)||(dislikeArray[i]==3))){
				key[i]=factors[i]+"r";
			}else if (((likeArray[i]==2)||(likeArray[i]==4))&((dislikeArray[i]==2)||(dislikeArray[i]==4))){
				key[i]=factors[i]+"r";
			}
		}
		// Among factors with more than 3 likes or more than 3 dislikes, picks the one with the
		// largest total. A tie keeps the earlier factor because the comparison is strict. Example:
		// h with 4 likes and 1 dislike gives "h_plus".
		int maxFactor = 0;
		for (int i=0; i<likeArray.length; i++){
			if ((likeArray[i]>3)||(dislikeArray[i]>3)){
				if (maxFactor < (likeArray[i]+dislikeArray[i])){
					maxFactor = likeArray[i]+dislikeArray[i];
					if (likeArray[i]>=dislikeArray[i]){
						key[8] = factors[i]+"_plus";
					} else {key[8] = factors[i]+"_minus";}
				}				
			}
		}
		// Reached when no factor passed the threshold.
		if (maxFactor == 0){
			key[8]="null_null";
		}
		return key;
	}
	
	 @Override
	    public void onConfigurationChanged(Configuration newConfig){
	    super.onConfigurationChanged(newConfig);
	    // Checks the orientation of the screen
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	setLandscapeOrientation();
	    } else {
	    	setPortraitOrientation();
	    }
	 }
	 
	 public void setLandscapeOrientation(){
		 LinearLayout layout0 = (LinearLayout)findViewById(R.id.linear_0);
		 LinearLayout layout01 = (LinearLayout)findViewById(R.id.linear_01);
		 LinearLayout layout02 = (LinearLayout)findViewById(R.id.linear_02);
		 layout0.setOrientation(LinearLayout.VERTICAL);
		 layout01.setOrientation(LinearLayout.HORIZONTAL);
		 layout02.setOrientation(LinearLayout.HORIZONTAL);
	 }
	 
	 public void setPortraitOrientation(){
		 LinearLayout layout0 = (LinearLayout)findViewById(R.id.linear_0);
		 LinearLayout layout01 = (LinearLayout)findViewById(R.id.linear_01);
		 LinearLayout layout02 = (LinearLayout)findViewById(R.id.linear_02);
		 layout0.setOrientation(LinearLayout.HORIZONTAL);
		 layout01.setOrientation(LinearLayout.VERTICAL);
		 layout02.setOrientation(LinearLayout.VERTICAL);
	 }
	 
	 /**
	  * Wires up the eight portraits. It walks a 4 by 2 grid in row-major order and finds views f8
	  * down to f1. Each gets this activity as its click listener and a new id from 8 down to 1,
	  * which factorLike and nextStage rely on. Example: i=0, j=0 finds f8 and sets id 8; i=3, j=1
	  * finds f1 and sets id 1.
	  */
	 public void startPortraitOrientation(){
		 final int x_dimension = 4;
		 final int y_dimension = 2;
		 int numberofFace = 0;
		 for (int i=0; i<x_dimension; i++){
				for (int j=0; j<y_dimension; j++){
					numberofFace++;
					int faceId = getResources().getIdentifier("f"+(9-(j+1+i*2)), "id", getPackageName());
					ImageView btnTag = (ImageView) findViewById(faceId);
					btnTag.setOnClickListener(this);
                    btnTag.setId(9-(j+1+i*2));
                    String idStr = "face_stage_1" + "_factor_" + faceArr[1][(i*2+j)];
                    int resID = getResources().getIdentifier(idStr, "drawable", getPackageName());
                    btnTag.setImageResource(resID);
				}
			}
		 // Applies the landscape arrangement when the activity starts in landscape.
		 if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    setLandscapeOrientation();
		 }
	 }

    @Override
    public String getNameScreenForAnalytics() {
        return "Тест Сонди: Вопросы";
    }

    @Override
    public void onClick(View v) {
        factorLike(v.getId());
    }
}
