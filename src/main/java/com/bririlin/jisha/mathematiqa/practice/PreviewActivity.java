/*
 * Animates a worked long multiplication of one random two-digit number by another, one step per
 * second. startPreview picks four digits, fills the top rows, clears every result cell and
 * restarts the shared countdown. onTick then shows, in turn, the partial product for the ones
 * digit, the shifted partial product for the tens digit, the plus sign with the divider, and
 * finally the sum. The two partial products are kept in fields so the timer's callbacks read the
 * values of the current round.
 */
package com.bririlin.jisha.mathematiqa.practice;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bririlin.jisha.mathematiqa.R;

import java.util.Random;

public class PreviewActivity extends AppCompatActivity {

    /**
     * Partial products of the current round, written by startPreview and read by the timer:
     * answer_1 is the first number times the ones digit of the second, and answer_2 is the first
     * number times the tens digit, already multiplied by ten.
     */
    private int answer_1 = 0, answer_2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar; the navigation bar colour call below exists only from API 21,
        // hence the version check.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.buttonColor));
        }
        setContentView(R.layout.activity_preview);

        // The timer field is already built here, because field initializers run when the activity
        // object is constructed, before onCreate.
        startPreview();

        findViewById(R.id.nextPreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a fresh round, even while the previous animation is still
                // running.
                startPreview();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks once the activity is destroyed.
        stepByStepCountDown.cancel();
    }

    private void startPreview() {
        // nextInt(9) + 1 gives 1 to 9, so no digit is zero and each number has exactly two digits.
        int digit1 = new Random().nextInt(9) + 1;
        ((TextView)findViewById(R.id.digit_0)).setText("" + digit1);
        int digit2 = new Random().nextInt(9) + 1;
        ((TextView)findViewById(R.id.digit_1)).setText("" + digit2);
        int digit3 = new Random().nextInt(9) + 1;
        ((TextView)findViewById(R.id.digit_2)).setText("" + digit3);
        int digit4 = new Random().nextInt(9) + 1;
        ((TextView)findViewById(R.id.digit_3)).setText("" + digit4);

        // Example: digits 1, 2, 3, 4 give 12 × 34, so answer_1 = 4*1*10 + 4*2 = 48 and answer_2 =
        // (1*3*10 + 2*3)*10 = 360. The largest values, for 99 × 99, are 891 and 8910, and their
        // sum of 9801 still fits the four sum cells.
        answer_1 = digit4*digit1*10 + digit4*digit2;
        answer_2 = (digit1*digit3*10 + digit2*digit3)*10;
        ((TextView)findViewById(R.id.digit_7)).setText("");
        ((TextView)findViewById(R.id.digit_6)).setText("");
        ((TextView)findViewById(R.id.digit_5)).setText("");
        ((TextView)findViewById(R.id.digit_4)).setText("");
        ((TextView)findViewById(R.id.digit_11)).setText("");
        ((TextView)findViewById(R.id.digit_10)).setText("");
        ((TextView)findViewById(R.id.digit_9)).setText("");
        ((TextView)findViewById(R.id.digit_8)).setText("");
        ((TextView)findViewById(R.id.digit_15)).setText("");
        ((TextView)findViewById(R.id.digit_14)).setText("");
        ((TextView)findViewById(R.id.digit_13)).setText("");
        ((TextView)findViewById(R.id.digit_12)).setText("");
        ((TextView)findViewById(R.id.addTextView)).setText("");

        // Clears any highlight and hides the divider left over from the previous round.
        findViewById(R.id.digit_0).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.digit_1).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.digit_2).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.digit_3).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.divider).setVisibility(View.GONE);

        // Cancelling first means a restart in the middle of a round begins the ten-second sequence
        // from the top.
        stepByStepCountDown.cancel();
        stepByStepCountDown.start();
    }

    /**
     * Ten-second countdown that ticks every second; onTick keys each step on the whole seconds
     * left, so each step below runs on a single tick.
     */
    private CountDownTimer stepByStepCountDown = new CountDownTimer(10*1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 8700 ms left gives 8.
            long time = (millisUntilFinished / 1000L);

            // Step one highlights both digits of the first number and the ones digit of the
            // second, then writes answer_1 right to left into digit_7 down to digit_4; 48 shows as
            // 8, 4, 0, 0, so unused leading cells show 0.
            if(time == 8) {
                int answer = answer_1;

                findViewById(R.id.digit_0).setBackgroundResource(R.drawable.circle_indicator);
                findViewById(R.id.digit_1).setBackgroundResource(R.drawable.circle_indicator);
                findViewById(R.id.digit_3).setBackgroundResource(R.drawable.circle_indicator);
                findViewById(R.id.digit_2).setBackgroundColor(Color.TRANSPARENT);

                TextView digit7 = (TextView) findViewById(R.id.digit_7);
                digit7.setText("" + (answer % 10));
                answer /= 10;
                TextView digit6 = (TextView) findViewById(R.id.digit_6);
                digit6.setText("" + (answer % 10));
                answer /= 10;
                TextView digit5 = (TextView) findViewById(R.id.digit_5);
                digit5.setText("" + (answer % 10));
                answer /= 10;
                TextView digit4 = (TextView) findViewById(R.id.digit_4);
                digit4.setText("" + (answer % 10));
                answer /= 10;
            }

            // Step two highlights the tens digit instead and writes answer_2 one column further
            // left; 360 puts 6, 3, 0 into digit_10, digit_9 and digit_8.
            if(time == 6) {
                int answer = answer_2;

                findViewById(R.id.digit_0).setBackgroundResource(R.drawable.circle_indicator);
                findViewById(R.id.digit_1).setBackgroundResource(R.drawable.circle_indicator);
                findViewById(R.id.digit_2).setBackgroundResource(R.drawable.circle_indicator);
                findViewById(R.id.digit_3).setBackgroundColor(Color.TRANSPARENT);

                // the ones digit is always 0 and is shown later on digit_11
                answer /= 10;
                TextView digit10 = (TextView) findViewById(R.id.digit_10);
                digit10.setText("" + (answer % 10));
                answer /= 10;
                TextView digit9 = (TextView) findViewById(R.id.digit_9);
                digit9.setText("" + (answer % 10));
                answer /= 10;
                TextView digit8 = (TextView) findViewById(R.id.digit_8);
                digit8.setText("" + (answer % 10));
                answer /= 10;
            }

            // Drops the highlights and fills in the trailing zero of the shifted partial product.
            if(time == 5) {
                findViewById(R.id.digit_0).setBackgroundColor(Color.TRANSPARENT);
                findViewById(R.id.digit_1).setBackgroundColor(Color.TRANSPARENT);
                findViewById(R.id.digit_2).setBackgroundColor(Color.TRANSPARENT);
                findViewById(R.id.digit_3).setBackgroundColor(Color.TRANSPARENT);

                TextView digit11 = (TextView) findViewById(R.id.digit_11);
                digit11.setText("0");
            }

            // Shows the plus sign and the divider line before the sum appears.
            if(time == 4) {
                findViewById(R.id.digit_0).setBackgroundColor(Color.TRANSPARENT);
                findViewById(R.id.digit_1).setBackgroundColor(Color.TRANSPARENT);
                findViewById(R.id.digit_2).setBackgroundColor(Color.TRANSPARENT);
                findViewById(R.id.digit_3).setBackgroundColor(Color.TRANSPARENT);

                ((TextView)findViewById(R.id.addTextView)).setText("+");
                findViewById(R.id.divider).setVisibility(View.VISIBLE);
            }

            // The last step writes the sum, e.g. 48 + 360 = 408, right to left as 8, 0, 4, 0 into
            // digit_15 down to digit_12.
            if(time == 2) {
                int answer = answer_1 + answer_2;

                TextView digit15 = (TextView) findViewById(R.id.digit_15);
                digit15.setText("" + (answer % 10));
                answer /= 10;
                TextView digit14 = (TextView) findViewById(R.id.digit_14);
                digit14.setText("" + (answer % 10));
                answer /= 10;
                TextView digit13 = (TextView) findViewById(R.id.digit_13);
                digit13.setText("" + (answer % 10));
                answer /= 10;
                TextView digit12 = (TextView) findViewById(R.id.digit_12);
                digit12.setText("" + (answer % 10));
                answer /= 10;
            }
        }

        // Nothing happens at the end; the finished rows stay on screen until the next tap.
        @Override
        public void onFinish() {

        }
    };
}
