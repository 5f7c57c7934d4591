/*
 * Runs the quick-math game screen: a 3-2-1 countdown starts each round, typed digits build an
 * answer that goes to the scene view, and the scene's callbacks update health, score and the end
 * of the round. After a round ends, a one-second pause leads to a continue dialog whose
 * ContinueTimer fills an arc for about 11 seconds. Spending 50 diamonds resumes the round with its
 * score kept. Ending the round, or letting the timer run out, opens the restart dialog, which
 * credits diamonds and XP. The fields score and number and the three timers are shared by these
 * steps.
 */
package com.bririlin.jisha.mathematiqa.quickmath;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bririlin.jisha.mathematiqa.GameInfo;
import com.bririlin.jisha.mathematiqa.GameStateChangeListener;
import com.bririlin.jisha.mathematiqa.inappbilling.InAppPurchaseActivity;
import com.bririlin.jisha.mathematiqa.R;
import com.bririlin.jisha.mathematiqa.SoundEffects;
import com.bririlin.jisha.mathematiqa.UserInfo;

public class QuickMathActivity extends AppCompatActivity implements GameStateChangeListener {

    private SceneViewQuickMath sceneView = null;
    /**
     * Answer being typed, built one digit at a time; reset to 0 after enter, after deleting the
     * last digit, and when a round starts or continues.
     */
    private int number = 0;
    /**
     * Running total from updateScore; cleared in onGameStarted but not in onGameContinued, so a
     * paid continue keeps the score.
     */
    private long score = 0;
    private ContinueTimer continueTimer = null;
    private CountDownTimer startTimer = null, gameOverTimer = null;
    /**
     * Index into the countdown's countArray; startGame sets it to 5 before each countdown.
     */
    private int count = 3;
    /**
     * Request code for the purchase screen, matched in onActivityResult.
     */
    private final int IN_APP_ACTIVITY = 9999;
    private static final int RC_LEADERBOARD_UI = 9004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_quick_math);

        if(continueTimer == null) {
            // 11000 ms with 100 ms ticks gives about 110 ticks, but progress stops at 100, so the
            // arc is full about a second before onFinish opens the restart dialog.
            continueTimer = new ContinueTimer(11000, 100);
        }
        sceneView = (SceneViewQuickMath)findViewById(R.id.scene_view);
        sceneView.registerGameStateChangeListener(this);

        SoundEffects.getInstance().init(this);
        startGame();
    }

    private void startGame() {
        GameInfo.startTranslateAnimation(findViewById(R.id.inputButtonLayout));
        findViewById(R.id.countDownTextView).setVisibility(View.VISIBLE);
        count = 5;
        // Ticks every 500 ms while count walks 5 down to 0: countArray[5]=3, [3]=2, [1]=1 show a
        // digit and the zero entries skip a tick, so each digit stays about one second.
        startTimer = new CountDownTimer(3500,500){

            private int[] countArray = { 0, 1, 0, 2, 0, 3};
            @Override
            public void onTick(long l) {
                // Later ticks after count reaches -1 return here instead of reading
                // countArray[-1].
                if(count < 0){
                    return;
                }
                if(countArray[count] > 0) {
                    ((TextView) findViewById(R.id.countDownTextView)).setText("" + countArray[count]);
                    GameInfo.startScaleAnimation(findViewById(R.id.countDownTextView));
                }
                count--;
            }

            @Override
            public void onFinish() {
                findViewById(R.id.countDownTextView).setVisibility(View.GONE);
                // sceneView.startGame builds new circles, calls back onGameStarted and starts the
                // pace thread.
                sceneView.startGame();
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(sceneView != null)
            sceneView.setGamePause(false);

        FullScreenCall();
    }
    @Override
    public void onPause() {
        super.onPause();
        if(sceneView != null)
            sceneView.setGamePause(true);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Setting game over also ends the scene's PaceControl loop, which runs while gameOver is
        // false.
        if(sceneView != null)
            sceneView.setGameOver(true);
        // A countdown left running would start a round or open the dialog on the closed screen.
        startTimer.cancel();
        continueTimer.cancel();
        if(gameOverTimer != null)
            gameOverTimer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The continue timer was cancelled before the purchase screen opened, so a successful
        // purchase refreshes the diamond count and restarts the arc from zero.
        if(requestCode == IN_APP_ACTIVITY)
        {
            if(resultCode == Activity.RESULT_OK){
                TextView textView = (TextView)findViewById(R.id.yourDiamondTextView);
                textView.setText(String.format("%d", UserInfo.getInstance().getTotalDiamonds()));
                continueTimer.resetProgress();
                continueTimer.start();
            }
        }
    }

    /**
     * Game over dialog box
     */
    public void createRestartDialog(){
        // Reached from the end-of-game button and from ContinueTimer.onFinish; each call credits
        // the rewards again.
        TextView diamondEarnedTextView = (TextView)findViewById(R.id.diamondEarnedTextView);
        TextView xpEarnedTextView = (TextView)findViewById(R.id.xpEarnedTextView);
        // Diamonds are score/5 in long division, so a score of 12 gives +2 and a score below 5
        // gives +0.
        diamondEarnedTextView.setText(String.format("+%d", score/5));
        xpEarnedTextView.setText(String.format("+%d", score));

        findViewById(R.id.diamondXpLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.menuRestartButtonLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.endOfGameButtonLayout).setVisibility(View.GONE);
        findViewById(R.id.continueLayout).setVisibility(View.GONE);
        findViewById(R.id.findYourPositionLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.buyCoinsLayout).setVisibility(View.GONE);

        UserInfo.getInstance().setTotalDiamonds(UserInfo.getInstance().getTotalDiamonds() + score/5);
        UserInfo.getInstance().setXperiences(UserInfo.getInstance().getXperiences() + score);

        GameInfo.updateAchievement(QuickMathActivity.this, score);
        // Listeners are set again on each call and replace the earlier ones on the same views.
        findViewById(R.id.findYourPositionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLeaderboard(getString(R.string.quick_math));
            }
        });

        // Restart puts the layouts back into their continue-dialog state for the next game over,
        // hides the dialog and runs a new countdown.
        findViewById(R.id.restartButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.diamondXpLayout).setVisibility(View.GONE);
                findViewById(R.id.menuRestartButtonLayout).setVisibility(View.GONE);
                findViewById(R.id.endOfGameButtonLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.continueLayout).setVisibility(View.VISIBLE);

                findViewById(R.id.gameOverDialogLayout).setVisibility(View.GONE);
                findViewById(R.id.findYourPositionLayout).setVisibility(View.GONE);

                startGame();
            }
        });

        findViewById(R.id.menuButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Reached one second after onGameOver; shows score, best score and diamonds, then starts the
     * continue countdown.
     */
    public void createContinueDialog(){
        findViewById(R.id.gameOverDialogLayout).setVisibility(View.VISIBLE);
        TextView scoreTextView = (TextView)findViewById(R.id.scoreTextView);
        scoreTextView.setText(String.format("%d", score));
        TextView bestScore = (TextView)findViewById(R.id.bestScoreTextView);
        bestScore.setText(String.format("%d", UserInfo.getInstance().getBestScoreQuickMath()));

        findViewById(R.id.showVideoLayout).setVisibility(View.GONE);
        TextView totalDiamond = (TextView)findViewById(R.id.yourDiamondTextView);
        totalDiamond.setText(String.format("%d", UserInfo.getInstance().getTotalDiamonds()));

        // Padding scales 40 and 60 by screen density, e.g. density 2.0 gives 80 px top and 120 px
        // bottom.
        findViewById(R.id.gameOverDialogLayout).setPadding(0, (int)(GameInfo.SCREEN_DENSITY * 40),0,(int)(GameInfo.SCREEN_DENSITY * 60));

        // Progress lives in the reused timer object, so it must be zeroed before each start.
        continueTimer.resetProgress();
        continueTimer.start();

        findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With fewer than 50 diamonds the tap does nothing and the timer keeps running
                // toward the restart dialog.
                if(UserInfo.getInstance().getTotalDiamonds() >= 50){
                    continueTimer.cancel();
                    UserInfo.getInstance().setTotalDiamonds(UserInfo.getInstance().getTotalDiamonds() - 50);

                    // continueGame builds new circles and calls back onGameContinued, which hides
                    // this dialog.
                    sceneView.continueGame();
                }
            }
        });

        findViewById(R.id.endOfGameButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continueTimer.cancel();
                createRestartDialog();
            }
        });

        findViewById(R.id.buyCoinsLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelled so that the timer cannot open the restart dialog while the purchase
                // screen is open.
                continueTimer.cancel();
                startActivityForResult(new Intent(QuickMathActivity.this, InAppPurchaseActivity.class), IN_APP_ACTIVITY);
            }
        });
    }

    public void FullScreenCall() {
        // API 12 to 18 only hides the navigation bar; 19 and later use sticky immersive mode, so
        // the bars hide again after a swipe.
        if(Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if(Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied again on regaining focus because the system can bring the bars back, e.g. after
        // a dialog or app switch.
        if(hasFocus) {
            FullScreenCall();
        }
    }

    public void onClickedDigitButton(View v){
        Button button = (Button)v;
        // Appends the button's digit: with 4 typed, pressing 7 gives 4*10+7 = 47. The button text
        // must parse as an integer.
        number = number*10 + Integer.parseInt(""+ button.getText());
        TextView textView = (TextView)findViewById(R.id.answerTextView);
        textView.setText(String.format(" %d ", number));

    }

    public void onClickedEnterButton(View v){
        // The scene ignores the answer when no round is running; either way the typed answer is
        // cleared.
        sceneView.checkResult(number);

        TextView textView = (TextView)findViewById(R.id.answerTextView);
        textView.setText(" ? ");
        number = 0;
    }

    public void onClickedDeleteButton(View v){
        // Deleting drops the last digit, 47 becomes 4; with one digit or none left, the display
        // returns to the placeholder.
        if(number > 9) {
            number = number / 10;
            TextView textView = (TextView)findViewById(R.id.answerTextView);
            textView.setText(String.format(" %d ", number));
        }else{
            TextView textView = (TextView)findViewById(R.id.answerTextView);
            textView.setText(String.format(" ? "));
            number = 0;
        }
    }

    @Override
    public void onGameStarted(){
        // Called by sceneView.startGame once the countdown ends, so score and input are cleared
        // before the new thread starts drawing.
        score = 0;
        number = 0;
        sceneView.setGameOver(false);
        sceneView.setGamePause(false);

        findViewById(R.id.gameOverDialogLayout).setVisibility(View.GONE);
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.healthProgressBar);
        progressBar.setProgress(100);

        TextView tv = (TextView)findViewById(R.id.textViewScore);
        tv.setText(""+score);
        TextView textView = (TextView)findViewById(R.id.answerTextView);
        textView.setText(" ? ");
    }

    @Override
    public void onGameContinued(){
        number = 0;
        sceneView.setGameOver(false);
        sceneView.setGamePause(false);
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.healthProgressBar);
        progressBar.setProgress(100);
        TextView textView = (TextView)findViewById(R.id.answerTextView);
        textView.setText(" ? ");
        findViewById(R.id.gameOverDialogLayout).setVisibility(View.GONE);
    }

    @Override
    public void onGameOver(){
        // The best score is updated first because the leaderboard submission below sends the best
        // score, not the round's score.
        if(score > UserInfo.getInstance().getBestScoreQuickMath()){
            UserInfo.getInstance().setBestScoreQuickMath(score);

        }
        findViewById(R.id.gameOverTextView).setVisibility(View.VISIBLE);
        updateQuickMathLeaderBoard();
        // Called from the scene's onDraw on the UI thread; the game-over text stays for one second
        // before the continue dialog replaces it.
        gameOverTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                findViewById(R.id.gameOverTextView).setVisibility(View.GONE);
                createContinueDialog();
            }
        }.start();
    }

    @Override
    public void onHealthChanged(int health) {
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.healthProgressBar);
        // The value comes from the scene's static health, passed in by healthChanged.
        progressBar.setProgress(health);
        if(GameInfo.VIBRATION) {
            GameInfo.vibration(this);
        }
    }

    @Override
    public void updateScore(long score) {
        // Adds the increment rather than replacing the total; checkResult sends 1 per solved
        // circle.
        this.score = this.score + score;
        TextView tv = (TextView)findViewById(R.id.textViewScore);
        tv.setText(""+this.score);
        if(GameInfo.SOUND) {
            SoundEffects.getInstance().playSound(SoundEffects.SOUND_BUBBLE);
        }
    }

    public void updateQuickMathLeaderBoard(){
        // Nothing is submitted without a signed-in account.
        if(!GameInfo.isSignedIn(this)) return;
        Games.getLeaderboardsClient(QuickMathActivity.this, GoogleSignIn.getLastSignedInAccount(QuickMathActivity.this))
                .submitScore(getString(R.string.quick_math), UserInfo.getInstance().getBestScoreQuickMath());
    }

    @SuppressLint("RestrictedApi")
    public void showLeaderboard(String leaderboardId) {
        if (GameInfo.isSignedIn(this)) {
            Games.getLeaderboardsClient(QuickMathActivity.this, GoogleSignIn.getLastSignedInAccount(QuickMathActivity.this))
                    .getLeaderboardIntent(leaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    // If no activity can show the leaderboard intent, the exception is caught and
                    // nothing happens.
                    try {
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        }
    }

    /**
     * Countdown for the continue offer; each tick advances the arc by one step, up to 100, and
     * expiry opens the restart dialog.
     */
    class ContinueTimer extends CountDownTimer{
        int progress = 0;

        public ContinueTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            if(progress < 100)
                progress++;
            ((ArcProgress)findViewById(R.id.continueProgressBar)).setProgress(progress);
        }

        public void resetProgress(){
            progress = 0;
            ((ArcProgress)findViewById(R.id.continueProgressBar)).setProgress(progress);
        }

        @Override
        public void onFinish() {
            createRestartDialog();
        }
    }
}
