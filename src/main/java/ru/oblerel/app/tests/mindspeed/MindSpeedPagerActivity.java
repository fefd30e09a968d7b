/*
 * Runs the timed word test around a single MindObject, showing one word per ViewPager page through
 * MindSpeedPagerAdapter. Fragments reach their words through getWord. A CountDownTimer fills a
 * circular progress view and, when it ends, opens MindSpeedResultActivity with the correct-word
 * count. Pressing next on the last page does the same thing early. Each page change updates the
 * prev button and the two "n / total" counters, and sets isResult, which decides whether next
 * advances or submits.
 */
package ru.oblerel.app.tests.mindspeed;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import ru.oblerel.app.R;
import ru.oblerel.app.tests.BaseActivityForTests;
import ru.oblerel.app.tests.memory.MemoryProgressView;
import ru.oblerel.app.tests.memory.OnNextItemSwipeListener;
import ru.oblerel.app.utils.MyLog;

public class MindSpeedPagerActivity extends BaseActivityForTests implements OnNextItemSwipeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    TextView mPageNumber;
    TextView mCountTextView;
    MindObject mindObject;

    ImageButton nextButton;
    ImageButton prevButton;
    CountDownTimer countDownTimer;
    private ViewPager viewPager;
    private MindSpeedPagerAdapter mindPagerAdapter;
    /**
     * True only while the last page is selected; onClick reads it to choose between moving on and
     * submitting.
     */
    private boolean isResult;
    MemoryProgressView roundProgressView;
    MyLog L = new MyLog("mindspeed");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the pager so that fragments calling getWord find data. It is the only
        // copy, so typed answers outlive pages being destroyed and rebuilt.
        mindObject = new MindObject();
        mCountTextView = (TextView) getLayoutInflater().inflate(R.layout.ab_count_text_view, null);
        setContentView(R.layout.mindspeed_activity_main);

        ActionBar ab = getActionBar();
        ab.setDisplayShowCustomEnabled(true);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        ab.setCustomView(mCountTextView, lp);

        mPageNumber = (TextView) findViewById(R.id.page_number);

        prevButton = (ImageButton) findViewById(R.id.prev_button);
        prevButton.setOnClickListener(this);
        nextButton = (ImageButton) findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // Page count comes from the word list: 40 pages, one per word.
        mindPagerAdapter = new MindSpeedPagerAdapter(getSupportFragmentManager(), mindObject.getSize());
        viewPager.setAdapter(mindPagerAdapter);

        viewPager.addOnPageChangeListener(this);

        // Called by hand because adding the listener does not report the already-selected first
        // page. It must run after prevButton, mPageNumber and mCountTextView are assigned, or it
        // would hit null.
        onPageSelected(0);
        roundProgressView = (MemoryProgressView) findViewById(R.id.roundProgressView1);
        // A max of 180 matches one progress step per timer tick.
        roundProgressView.setMax(180);
        roundProgressView.setProgressColor(Color.parseColor("#D7D7D7"), Color.parseColor("#FAA411"));
        startTimer();

    }

    public void startTimer() {

        roundProgressView.setProgress(0);

        // 181000 ms with a 1000 ms interval gives roughly one tick per second. Each tick adds 1,
        // so progress climbs towards 180 before onFinish opens the results.
        countDownTimer = new CountDownTimer(181000, 1000) {
            int progress = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                progress++;
                roundProgressView.setProgress(progress);
            }

            @Override
            public void onFinish() {
                Intent intent = new Intent(MindSpeedPagerActivity.this, MindSpeedResultActivity.class);
                Bundle b = new Bundle();
                // These are the same two extras the last-page submit in onClick sends; both paths
                // send the score and true.
                b.putInt("extra_mindspeed_test_result", mindObject.getCorrectCount());
                b.putBoolean("extra_mindspeed_test_load_result", true);
                intent.putExtras(b);
                startActivity(intent);
                finish();
            }
        };
        countDownTimer.start();
    }

    public MindObject.Word getWord(int position) {
        return mindObject.getWord(position);
    }

    @Override
    public String getNameScreenForAnalytics() {
        return TITLE_SCREEN + ": Вопросы";
    }

    @Override
    public void onNextItem() {
        if (viewPager.getCurrentItem() + 1 <= mindPagerAdapter.getCount()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    @Override
    public void onPrevItem() {
        if (viewPager.getCurrentItem() - 1 >= 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // INVISIBLE rather than GONE keeps the button's space on the first page.
        prevButton.setVisibility(position != 0 ? View.VISIBLE : View.INVISIBLE);
        isResult = (position == (mindObject.getSize() - 1));
        // Example: on the third page of 40, both counters read "3 / 40".
        String counter = String.format("%s / %s", (position + 1), mindObject.getSize());
        mPageNumber.setText(counter);
        mCountTextView.setText(counter);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prev_button:
                onPrevItem();
                break;
            case R.id.next_button:
                L.d("correct = ", mindObject.getCorrectCount());
                if (isResult) {
                    Intent intent = new Intent(MindSpeedPagerActivity.this, MindSpeedResultActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("extra_mindspeed_test_result", mindObject.getCorrectCount());
                    b.putBoolean("extra_mindspeed_test_load_result", true);
                    intent.putExtras(b);
                    startActivity(intent);
                    finish();
                } else {
                    onNextItem();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onFinish from opening the results after this screen is gone, for
        // instance after submitting with the next button.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
