/*
 * Runs a timed true-or-false arithmetic quiz. A three-second countdown from StartTimer leads into
 * updateUI, which shows a random statement from generateExpression and restarts NextTimer for
 * about eleven seconds. A correct tap raises the score and calls updateUI again; a wrong tap or an
 * expired NextTimer goes to gameOver, which saves the best score, submits it to the leaderboard
 * and, two seconds later, opens the continue dialog. That dialog runs ContinueTimer and lets the
 * player spend 50 diamonds to resume with the score kept, or moves on to the restart dialog that
 * pays diamonds and experience. The flags gamePause, gameOver and isStartUpTimerRunning gate both
 * updateUI and the answer taps.
 */
package com.bririlin.jisha.mathematiqa.truefalse;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bririlin.jisha.mathematiqa.GameInfo;
import com.bririlin.jisha.mathematiqa.inappbilling.InAppPurchaseActivity;
import com.bririlin.jisha.mathematiqa.R;
import com.bririlin.jisha.mathematiqa.UserInfo;

import java.util.Random;

/**
 * Implements OnClickListener so both answer buttons share onClick, which tells them apart by the
 * Boolean tag set in onCreate.
 */
public class TrueFalseActivity extends AppCompatActivity implements View.OnClickListener {
    private Button trueButton=null;
    private Button falseButton=null;
    private Expression expression=null;
    private TextView expressionTextView=null;
    private ArcProgress nextProgress = null;
    /**
     * Starts true and stays so until onResume; while it is set, neither updateUI nor a tap does
     * anything.
     */
    private boolean gamePause=true;
    /**
     * True after a loss until a restart or a paid continue; it also starts true until startGame
     * clears it.
     */
    private boolean gameOver=true;
    /**
     * Set by the StartTimer constructor and cleared in its onFinish, so taps and updateUI are
     * ignored during the countdown.
     */
    private boolean isStartUpTimerRunning = false;
    private NextTimer nextTimer=null;
    /**
     * Upper bound for the first operand in generateExpression; startGame resets it to 19 and
     * updateUI widens it.
     */
    private int numberRange=19;
    private int score=0;
    private ContinueTimer continueTimer=null;
    private StartTimer startTimer=null;
    private CountDownTimer gameOverTimer=null;
    /**
     * Request code that onActivityResult matches to recognise the return from the purchase screen.
     */
    private final int IN_APP_ACTIVITY = 9999;

    /**
     * Pairs the statement shown to the player with whether it is true; each answer button compares
     * its tag against getAnswer.
     */
    class Expression{
        private String question="";
        private boolean answer=false;
        public Expression(String question, boolean answer) {
            this.question = question;
            this.answer = answer;
        }
        String getQuestion() {
            return this.question;
        }
        boolean getAnswer(){
            return this.answer;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(getResources().getColor(R.color.buttonColor));
        setContentView(R.layout.activity_true_false);
        trueButton = (Button) findViewById(R.id.trueButton);
        falseButton = (Button) findViewById(R.id.falseButton);
        trueButton.setOnClickListener(this);
        falseButton.setOnClickListener(this);
        // The tags hold the Boolean each button stands for; onOptionButtonPressed unboxes them to
        // compare with the answer.
        trueButton.setTag(true);
        falseButton.setTag(false);
        expressionTextView=(TextView)findViewById(R.id.arithmeticExpression);
        nextProgress=(ArcProgress)findViewById(R.id.progressBarNext);
        // Both timers last 11 s with 100 ms ticks, about 110 ticks, which is enough to fill a 0 to
        // 100 progress arc before they finish.
        if(nextTimer==null) nextTimer=new NextTimer(11000,100);
        if(continueTimer==null) continueTimer=new ContinueTimer(11000,100);
        startGame();
    }

    @Override
    public void onResume() {
        super.onResume();
        gamePause=false;
        // Since gamePause was just cleared, this effectively tests only gameOver and startTimer. A
        // round in play is restarted from a fresh three-second countdown, which resets the UI and
        // ends in a new question. On the first resume after onCreate, this replaces the countdown
        // that startGame had begun.
        if (!gameOver && !gamePause && startTimer != null) {
            startTimer.cancel();
            startTimer = new StartTimer(3500, 500);
            startTimer.start();
        }
        FullScreenCall();
    }

    @Override
    public void onPause() {
        super.onPause();
        gamePause=true;
        // Stopping both timers keeps a question from timing out in the background; startTimer is
        // set by startGame in onCreate, so it exists here.
        startTimer.cancel();
        nextTimer.cancel();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown left running would open the dialog and pay rewards on the closed screen.
        continueTimer.cancel();
        if(gameOverTimer!=null) gameOverTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        try {
            onOptionButtonPressed(v);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Question timer: it drives the progress arc and the seconds-left label, and ends the game
     * when time runs out.
     */
    class NextTimer extends CountDownTimer {
        private int progress=0;
        public NextTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void resetProgress() {
            progress=0;
            nextProgress.setProgress(0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            nextProgress.setProgress(progress);
            // Capped at 100 because the roughly 110 ticks would otherwise carry progress past the
            // arc's end.
            if(progress<100) progress++;
            ((TextView)findViewById(R.id.textViewTime)).setText(""+millisUntilFinished/1000);
        }

        @Override
        public void onFinish() {
            nextProgress.setProgress(0);
            // On timeout, the button for the right answer is lit before gameOver so the player
            // sees what it was.
            if(TrueFalseActivity.this.expression.getAnswer()) trueButton.setBackgroundResource(R.drawable.button_background_right);
            else falseButton.setBackgroundResource(R.drawable.button_background_right);
            TrueFalseActivity.this.gameOver();
        }
    }

    /**
     * Ends a round; it cancels the question timer first, so after a wrong tap that timer's
     * onFinish cannot also call gameOver.
     */
    void gameOver() {
        gameOver=true;
        nextTimer.cancel();
        nextProgress.setProgress(100);
        // Only a higher score replaces the stored best, and the leaderboard receives that stored
        // best rather than this round's score.
        if(score>UserInfo.getInstance().getBestScoreTrueFalse()) UserInfo.getInstance().setBestScoreTrueFalse(score);
        Log.d("TF", ""+UserInfo.getInstance().getBestScoreTrueFalse());
        updateTrueFalseLeaderBoard();
        // Delays the continue dialog by two seconds so the highlighted answer stays visible; the
        // handle is kept so that onDestroy can cancel it.
        gameOverTimer = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {

            }
            public void onFinish() {
                createContinueDialog();
            }
        }.start();
    }

    /**
     * Continue-offer timer of 11 s that fills the continue arc; if it runs out, the offer lapses
     * and the restart dialog opens.
     */
    class ContinueTimer extends CountDownTimer{
        int progress = 0;
        public ContinueTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            if(progress<100) progress++;
            ((ArcProgress)findViewById(R.id.continueProgressBar)).setProgress(progress);
        }
        /**
         * Needed before each start because the single instance is reused, and its progress would
         * otherwise stay at 100 from the last run.
         */
        public void resetProgress(){
            progress = 0;
            ((ArcProgress) findViewById(R.id.continueProgressBar)).setProgress(progress);
        }
        @Override
        public void onFinish() {
            createRestartDialog();
        }
    }


    private void continueGame() {
        findViewById(R.id.gameOverDialogLayout).setVisibility(View.GONE);
        // Score and numberRange are kept, so play resumes where it stopped; updateUI deals a new
        // question and restarts the question timer.
        gameOver=false;
        updateUI();
    }

    private void startGame() {
        score=0;
        gameOver=false;
        // The first updateUI raises this to 21 straight away, because a score of 0 counts as a
        // multiple of 5.
        numberRange=19;
        // Constructing a StartTimer already marks the countdown as running and resets the UI.
        startTimer =new StartTimer(3500, 500);
        startTimer.start();
    }

    private final static int RC_LEADERBOARD_UI = 9004;
    /**
     * Returns silently when not signed in; otherwise it submits the stored best score under the
     * board id held in the true_false string.
     */
    public void updateTrueFalseLeaderBoard(){
        if (!GameInfo.isSignedIn(this)) {
            return;
        }
        Games.getLeaderboardsClient(this,
                GoogleSignIn.getLastSignedInAccount(this))
                .submitScore(getString(R.string.true_false),UserInfo.getInstance().getBestScoreTrueFalse());
    }
    @SuppressLint("RestrictedApi")
    public void showLeaderboard(String leaderBoard) {
        // Opens the leaderboard screen once its intent arrives; if no activity can handle it, the
        // exception is caught and nothing happens.
        if(GameInfo.isSignedIn(this)){
            LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this,
                    GoogleSignIn.getLastSignedInAccount(this));
            leaderboardsClient.getLeaderboardIntent(leaderBoard)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            try {
                                startActivityForResult(intent, RC_LEADERBOARD_UI);
                            } catch (ActivityNotFoundException e) {

                            }
                        }
                    });
        }
    }

    /**
     * Prepares the board for the start countdown: plain buttons, countdown visible, question
     * hidden, time label at 10 and progress at zero.
     */
    void resetUI(){
        trueButton.setBackgroundResource(R.drawable.button_background);
        falseButton.setBackgroundResource(R.drawable.button_background);
        GameInfo.startTranslateAnimation(findViewById(R.id.optionButtonLayout));
        findViewById(R.id.countDownTextView).setVisibility(View.VISIBLE);
        findViewById(R.id.arithmeticExpression).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.textViewTime)).setText(""+10);
        ((TextView)findViewById(R.id.correctTextView)).setText(String.format(" %d ", score));
        ((ArcProgress) findViewById(R.id.progressBarNext)).setProgress(0);
    }
    /**
     * Shows the final results and pays the rewards; it is reached from ContinueTimer expiring or
     * from the end-of-game button.
     */
    public void createRestartDialog(){
        TextView bestScore = (TextView)findViewById(R.id.bestScoreTextView);
        TextView diamondEarned=(TextView)findViewById(R.id.diamondEarnedTextView);
        TextView xpEarned=(TextView)findViewById(R.id.xpEarnedTextView);
        bestScore.setText(String.format("%d", UserInfo.getInstance().getBestScoreTrueFalse()));
        // Diamonds are score/5 with integer division, so a score of 12 gives +2 diamonds and +12
        // experience.
        diamondEarned.setText(String.format("+%d", score/5));
        xpEarned.setText(String.format("+%d", score));
        findViewById(R.id.diamondXpLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.menuRestartButtonLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.endOfGameButtonLayout).setVisibility(View.GONE);
        findViewById(R.id.continueLayout).setVisibility(View.GONE);
        findViewById(R.id.buyCoinsLayout).setVisibility(View.GONE);
        findViewById(R.id.findYourPositionLayout).setVisibility(View.VISIBLE);

        // Rewards are added to the totals as soon as the dialog opens, not when one of its buttons
        // is pressed.
        UserInfo.getInstance().setTotalDiamonds(UserInfo.getInstance().getTotalDiamonds() + score/5);
        UserInfo.getInstance().setXperiences(UserInfo.getInstance().getXperiences() + score);
        GameInfo.updateAchievement(this, score);

        findViewById(R.id.findYourPositionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaderboard(getString(R.string.true_false));
            }
        });

        findViewById(R.id.restartButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the dialog back into its continue-offer layout for the next game, hides it,
                // then starts over with a score of 0.
                findViewById(R.id.diamondXpLayout).setVisibility(View.GONE);
                findViewById(R.id.menuRestartButtonLayout).setVisibility(View.GONE);
                findViewById(R.id.findYourPositionLayout).setVisibility(View.GONE);
                findViewById(R.id.endOfGameButtonLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.continueLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.gameOverDialogLayout).setVisibility(View.GONE);
                score=0;
                startGame();
            }
        });
        findViewById(R.id.menuButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen; onDestroy then cancels the continue and game-over timers.
                finish();
            }
        });
    }

    /**
     * Called by gameOver after its two-second delay. It fills in the score, best score and diamond
     * balance, then starts ContinueTimer, which opens the restart dialog if the player makes no
     * choice in time.
     */
    public void createContinueDialog() {
        findViewById(R.id.gameOverDialogLayout).setVisibility(View.VISIBLE);
        TextView scoreTextView = (TextView)findViewById(R.id.scoreTextView);
        TextView bestScore = (TextView)findViewById(R.id.bestScoreTextView);
        bestScore.setText(String.format("%d", UserInfo.getInstance().getBestScoreTrueFalse()));
        scoreTextView.setText(String.format("%d", score));

        findViewById(R.id.showVideoLayout).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.yourDiamondTextView)).
                setText(String.format("%d", UserInfo.getInstance().getTotalDiamonds()));

        continueTimer.resetProgress();
        continueTimer.start();

        // Continuing costs 50 diamonds
        findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fewer than 50 diamonds the tap does nothing, and the countdown keeps
                // running.
                if(UserInfo.getInstance().getTotalDiamonds()>=50){
                    continueTimer.cancel();
                    UserInfo.getInstance().setTotalDiamonds(UserInfo.getInstance().getTotalDiamonds() - 50);
                    continueGame();
                }
            }
        });

        findViewById(R.id.endOfGameButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelled first so that an expiring countdown cannot open the restart dialog a
                // second time.
                continueTimer.cancel();
                createRestartDialog();
            }
        });

        findViewById(R.id.buyCoinsLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is stopped while the purchase screen is open; onActivityResult
                // restarts it from zero after a successful purchase.
                continueTimer.cancel();
                startActivityForResult(new Intent(TrueFalseActivity.this, InAppPurchaseActivity.class), IN_APP_ACTIVITY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the purchase screen refreshes the diamond label and
        // restarts the continue countdown.
        if (requestCode == IN_APP_ACTIVITY && resultCode == RESULT_OK) {
            ((TextView) findViewById(R.id.yourDiamondTextView)).
                    setText(String.format("%d", UserInfo.getInstance().getTotalDiamonds()));
            continueTimer.resetProgress();
            continueTimer.start();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            FullScreenCall();
    }

    public void FullScreenCall() {
    }

    /**
     * Deals the next question; the three guards keep it from running while paused, after a loss or
     * during the start countdown.
     */
    void updateUI() {
        if (gamePause) return;
        if (gameOver) return;
        if (isStartUpTimerRunning) return;
        expression = generateExpression();
        findViewById(R.id.countDownTextView).setVisibility(View.GONE);
        GameInfo.startTranslateAnimation(findViewById(R.id.arithmeticExpression), GameInfo.SCREEN_WIDTH, 0, 0, 0);
        findViewById(R.id.arithmeticExpression).setVisibility(View.VISIBLE);
        expressionTextView.setText(expression.getQuestion());
        ((TextView)findViewById(R.id.correctTextView)).setText(String.format(" %d ", score));
        trueButton.setBackgroundResource(R.drawable.button_background);
        falseButton.setBackgroundResource(R.drawable.button_background);
        expressionTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.buttonColor, null));
        // This runs after the new question is made, so it widens the range for the following one.
        // With one point per correct answer it fires at scores 0, 5, 10 and so on, taking 19 to
        // 21, then 23, then 25; a paid continue at such a score adds 2 again.
        if(score%5==0) numberRange+=2;
        // Cancel and reset come before start because the timer may still be running from the
        // question just answered.
        nextTimer.cancel();
        nextTimer.resetProgress();
        nextTimer.start();
    }

    /**
     * Returns a value in min..max inclusive; for example, randInt(7, 17) draws nextInt(11) and
     * adds 7.
     */
    public int randInt(int min, int max) {
        Random rand = new Random();

        // nextInt is exclusive of the top value, so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }
    public void onOptionButtonPressed(View v) throws InterruptedException {
        if (gamePause) return;
        if (gameOver) return;
        if (isStartUpTimerRunning) return;
        // The correct button is always lit, so after a wrong tap both the right and the wrong
        // choice are shown.
        if (expression.getAnswer()) {
            trueButton.setBackgroundResource(R.drawable.button_background_right);
        } else {
            falseButton.setBackgroundResource(R.drawable.button_background_right);
        }
        // Unboxes the tag set in onCreate and compares it with the expected answer.
        if ((boolean) v.getTag() != expression.getAnswer()) {
            if (GameInfo.VIBRATION) GameInfo.vibration(this);
            v.setBackgroundResource(R.drawable.button_background_wrong);
            expressionTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.buttonColorWrong, null));
            gameOver();
        } else {
            score++;
            updateUI();
        }
    }
    Expression generateExpression(){
        // firstValue is in 1..numberRange and secondValue in 1..firstValue, so subtraction never
        // goes negative and division never divides by zero.
        int firstValue = new Random().nextInt(numberRange)+1;
        int secondValue= new Random().nextInt(firstValue)+1;
        // Indices 0 to 3 pick addition, subtraction, multiplication and division with equal
        // chance.
        int operatorIndex = new Random().nextInt(4);
        int calculatedValue=0;
        int op = 0;
        if(operatorIndex==0) {
            calculatedValue = firstValue+secondValue;
            op = '+';
        }
        else if(operatorIndex==1) {
            calculatedValue = firstValue - secondValue;
            op = '-';
        }
        else if(operatorIndex==2) {
            calculatedValue = firstValue * secondValue;
            // op holds the character code of the multiplication sign, which %c prints as a
            // character.
            op = '\u00D7';
        }
        else {
            // Make the dividend a multiple of the divisor so the result is whole
            firstValue *= secondValue;
            // For example, 6 and 3 become 18 ÷ 3 with a result of 6.
            calculatedValue = firstValue / secondValue;
            op = '\u00F7';
        }
        int showAnswer;
        // Above 5, the shown number lies within 5 of the result, so a result of 8 gives 3..13; at
        // 5 or below it lies in 0..result and is never above the true value.
        if(calculatedValue>5) {
            showAnswer = randInt(calculatedValue - 5, calculatedValue + 5);
        }
        else {
            showAnswer = new Random().nextInt(calculatedValue+1);
        }
        // 0 makes a '<' statement, 1 an '=' statement and 2 a '>' statement, each with a
        // one-in-three chance; the Boolean records whether the printed relation holds.
        int formulaSide = new Random().nextInt(3);
        if(formulaSide==1){
            if(showAnswer==calculatedValue){
                return new Expression(String.format("%d %c %d = %d", firstValue, op, secondValue, showAnswer), true);
            }else return new Expression(String.format("%d %c %d = %d", firstValue, op, secondValue, showAnswer), false);
        }
        else if(formulaSide==2){
            if(calculatedValue>showAnswer) {
                return new Expression(String.format("%d %c %d > %d", firstValue, op, secondValue, showAnswer), true);
            }else return new Expression(String.format("%d %c %d > %d", firstValue, op, secondValue, showAnswer), false);
        }else{
            if(calculatedValue<showAnswer) {
                return new Expression(String.format("%d %c %d < %d", firstValue, op, secondValue, showAnswer), true);
            }else return new Expression(String.format("%d %c %d < %d", firstValue, op, secondValue, showAnswer), false);
        }
    }

    /**
     * Three-second start countdown: 3500 ms at 500 ms gives about seven ticks, and a digit is
     * shown only on every other tick.
     */
    class StartTimer extends CountDownTimer{
        private int count = 5;
        /**
         * Read from index 5 downward this yields 3, 0, 2, 0, 1, 0; the zeros skip a tick, so the
         * digits appear one second apart.
         */
        private int[] countArray = {0, 1, 0, 2, 0, 3};
        public StartTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            isStartUpTimerRunning=true;
            resetUI();
            count=5;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Stops indexing once all six entries have been used, so any further tick does
            // nothing.
            if(count<0) return;
            if(countArray[count]>0) {
                ((TextView) findViewById(R.id.countDownTextView)).
                        setText("" + countArray[count]);
                GameInfo.startScaleAnimation(findViewById(R.id.countDownTextView));
            }
            count--;
        }

        @Override
        public void onFinish() {
            // The flag must be cleared first, because updateUI returns early while it is set.
            isStartUpTimerRunning=false;
            updateUI();
        }
    }
}
