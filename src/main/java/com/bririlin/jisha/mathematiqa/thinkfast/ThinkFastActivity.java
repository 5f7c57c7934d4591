/*
 * Hosts the game screen. A countdown starts the scene, a digit keypad builds the typed answer, and
 * the scene reports score, health and game over back through the GameStateChangeListener methods.
 * After game over a short message leads to a continue dialog, where fifty diamonds buy another
 * round; otherwise the ContinueTimer runs out into a restart dialog that credits diamonds and
 * experience. Best scores are kept in UserInfo and, when the player is signed in, sent to a Google
 * Play Games leaderboard.
 */
package com.bririlin.jisha.mathematiqa.thinkfast;

import android.annotation.SuppressLint;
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

public class ThinkFastActivity extends AppCompatActivity implements GameStateChangeListener
{
    /**
     * Answer typed so far, built digit by digit and cleared after each submit.
     */
    private int number = 0;

    private SceneViewThinkFast sceneView = null;
    private long score = 0;
    private ContinueTimer continueTimer = null;
    private CountDownTimer startTimer = null, gameOverTimer = null;

    //Animation
    private int count = 3;

    //Google play service
    private final int IN_APP_ACTIVITY = 9999;
    /**
     * Request code for the leaderboard screen; onActivityResult does not handle its result.
     */
    private static final int RC_LEADERBOARD_UI = 9004;

    ///Constructor
    public ThinkFastActivity() {
        super();
    }

    ///Override Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.activity_think_fast);

        sceneView = (SceneViewThinkFast) findViewById(R.id.scene_view);
        // Registered before startGame so the scene can reach this activity when the round begins.
        sceneView.registerGameStateChangeListener(this);

        if(continueTimer == null) {
            // An 11 second countdown that ticks every 100ms, about 110 ticks, while the progress
            // arc fills to at most 100.
            continueTimer = new ContinueTimer(11000, 100);
        }

        SoundEffects.getInstance().init(this);

        //When app is loading
        startGame();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful purchase, the diamond count is refreshed and the continue countdown
        // restarts from empty, since it was cancelled before the purchase screen opened.
        if (requestCode == IN_APP_ACTIVITY && resultCode == RESULT_OK) {
            ((TextView)findViewById(R.id.yourDiamondTextView)).setText(String.format("%d", UserInfo.getInstance().getTotalDiamonds()));
            continueTimer.resetProgress();
            continueTimer.start();
        }
    }

    private void startGame()
    {
        GameInfo.startTranslateAnimation(findViewById(R.id.inputButtonLayout));

        findViewById(R.id.countDownTextView).setVisibility(View.VISIBLE);
        // count starts at 5 and steps down each tick through countArray, which shows 3, 2 and 1 on
        // every other tick, one second apart.
        count = 5;

        startTimer = new CountDownTimer(3500, 500)
        {
            private int countArray[] = new int[]{0, 1, 0, 2, 0, 3};

            @Override
            public void onTick(long millisUntilFinished)
            {
                // Extra ticks after the last index would read countArray[-1], so they are ignored.
                if(count<0)
                    return;

                if(countArray[count]>0)
                {
                    ((TextView) findViewById(R.id.countDownTextView)).setText(""+countArray[count]);
                    GameInfo.startScaleAnimation(findViewById(R.id.countDownTextView));
                }

                count--;
            }

            @Override
            public void onFinish()
            {
                findViewById(R.id.countDownTextView).setVisibility(View.GONE);
                // The scene only starts moving once the countdown ends.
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

        // Pausing stops the redraws and the game-time count, while the PaceControl thread keeps
        // sleeping in its loop.
        if(sceneView != null)
            sceneView.setGamePause(true);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if(sceneView != null)
            sceneView.setGameOver(true);

        // A countdown left running would start a round or open the dialog on the closed screen.
        startTimer.cancel();
        continueTimer.cancel();
        if(gameOverTimer != null)
            gameOverTimer.cancel();
    }

    public void FullScreenCall()
    {
        // API 12 to 18 can only hide the navigation bar, while from 19 on sticky immersive mode
        // lets the bars reappear briefly on a swipe and hide again; below 12 nothing changes.
        if(Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19)
        { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        else if(Build.VERSION.SDK_INT >= 19)
        {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public void createRestartDialog()
    {
        ((TextView) findViewById(R.id.diamondEarnedTextView)).setText(String.format("+%d", score/5));
        ((TextView) findViewById(R.id.xpEarnedTextView)).setText(String.format("+%d", score));

        findViewById(R.id.diamondXpLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.menuRestartButtonLayout).setVisibility(View.VISIBLE);

        findViewById(R.id.endOfGameButtonLayout).setVisibility(View.GONE);
        findViewById(R.id.continueLayout).setVisibility(View.GONE);

        findViewById(R.id.findYourPositionLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.buyCoinsLayout).setVisibility(View.GONE);

        //Update user info
        UserInfo.getInstance().setTotalDiamonds(UserInfo.getInstance().getTotalDiamonds()+score/5);
        UserInfo.getInstance().setXperiences(UserInfo.getInstance().getXperiences()+score);
        GameInfo.updateAchievement(this, score);

        //For Google services
        findViewById(R.id.findYourPositionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLeaderboard(getString(R.string.think_fast));
            }
        });

        //Button listeners
        findViewById(R.id.restartButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Puts the dialog's sections back into their continue-dialog state for the next
                // game over, then hides the dialog.
                findViewById(R.id.diamondXpLayout).setVisibility(View.GONE);
                findViewById(R.id.menuRestartButtonLayout).setVisibility(View.GONE);

                findViewById(R.id.endOfGameButtonLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.continueLayout).setVisibility(View.VISIBLE);

                findViewById(R.id.gameOverDialogLayout).setVisibility(View.GONE);
                findViewById(R.id.findYourPositionLayout).setVisibility(View.GONE);

                // Restarts through the countdown, which later calls sceneView.startGame and so
                // resets difficulty and score.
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

    public void createContinueDialog()
    {
        findViewById(R.id.gameOverDialogLayout).setVisibility(View.VISIBLE);

        TextView scoreTV = (TextView) findViewById(R.id.scoreTextView);
        TextView bestScoreTV = (TextView) findViewById(R.id.bestScoreTextView);

        bestScoreTV.setText(String.format("%d", UserInfo.getInstance().getBestScoreThinkFast()));
        scoreTV.setText(String.format("%d", score));

        findViewById(R.id.showVideoLayout).setVisibility(View.GONE);
        findViewById(R.id.gameOverDialogLayout).setPadding(0, (int) (40*GameInfo.SCREEN_DENSITY), 0, (int) (60*GameInfo.SCREEN_DENSITY));

        ((TextView)findViewById(R.id.yourDiamondTextView)).setText(String.format("%d", UserInfo.getInstance().getTotalDiamonds()));

        // The continue offer lasts as long as the ContinueTimer; when it finishes, the restart
        // dialog follows.
        continueTimer.resetProgress();
        continueTimer.start();

        findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With fewer than 50 diamonds the tap does nothing and the timer keeps running.
                if(UserInfo.getInstance().getTotalDiamonds()>=50)
                {
                    continueTimer.cancel();

                    UserInfo.getInstance().setTotalDiamonds(UserInfo.getInstance().getTotalDiamonds()-50);
                    // continueGame keeps the score and number range, and the dialog is hidden
                    // through onGameContinued.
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
                continueTimer.cancel();
                // The timer is cancelled first so it cannot end the game while the purchase screen
                // is open; onActivityResult restarts it.
                startActivityForResult(new Intent(ThinkFastActivity.this, InAppPurchaseActivity.class), IN_APP_ACTIVITY);
            }
        });
    }

    ///Activity override method
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the full-screen flags whenever the window regains focus.
        if (hasFocus)
            FullScreenCall();
    }

    ///User defined methods
    public void onClickedDigitButton(View v)
    {
        Button button = (Button)v;
        // Appends the pressed digit, so 12 followed by 3 gives 123; each digit button's text must
        // parse as an integer.
        number = (number*10)+Integer.parseInt(button.getText()+"");

        ((TextView)findViewById(R.id.answerTextView)).setText(String.format(" %d ", number));
    }

    public void onClickedEnterButton(View v)
    {
        // Submits the whole number, which solves any active circle with that answer, and clears
        // the entry whatever the outcome.
        sceneView.checkResult(number);
        ((TextView)findViewById(R.id.answerTextView)).setText(" ? ");
        number = 0;
    }

    public void onClickedDeleteButton(View v)
    {
        // Drops the last digit, so 123 becomes 12; with a single digit left the entry clears to ?.
        if(number>9)
        {
            number = number/10;
            ((TextView)findViewById(R.id.answerTextView)).setText(String.format(" %d ", number));
        }
        else
        {
            ((TextView) findViewById(R.id.answerTextView)).setText(String.format(" ? "));
            number = 0;
        }
    }

    ///Game activity state change listener methods
    @Override
    public void onGameStarted()
    {
        // Called from sceneView.startGame; score resets here but not in onGameContinued, so a
        // continued round keeps its points.
        score = 0;
        // The scene already cleared gameOver itself; setting both flags here also lifts any pause
        // left over from before.
        sceneView.setGameOver(false);
        sceneView.setGamePause(false);
        findViewById(R.id.gameOverDialogLayout).setVisibility(View.GONE);
        ((ProgressBar)findViewById(R.id.healthProgressBar)).setProgress(100);
        ((TextView) findViewById(R.id.textViewScore)).setText(score+"");
    }

    @Override
    public void onGameContinued()
    {
        // Clears any answer typed before game over.
        this.number=0;
        sceneView.setGameOver(false);
        sceneView.setGamePause(false);

        findViewById(R.id.gameOverDialogLayout).setVisibility(View.GONE);

        ((ProgressBar)findViewById(R.id.healthProgressBar)).setProgress(100);
        ((TextView)findViewById(R.id.answerTextView)).setText(" ? ");
    }

    @Override
    public void onGameOver()
    {
        // Called from the scene's onDraw on the UI thread; the best score is stored before the
        // leaderboard submit reads it.
        if(score>UserInfo.getInstance().getBestScoreThinkFast())
            UserInfo.getInstance().setBestScoreThinkFast(score);

        findViewById(R.id.gameOverTextView).setVisibility(View.VISIBLE);
        updateThinkFastLeaderBoard();

        // Shows the game-over text for one second, then opens the continue dialog.
        gameOverTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish()
            {
                findViewById(R.id.gameOverTextView).setVisibility(View.GONE);
                createContinueDialog();
            }
        }.start();
    }

    @Override
    public void onHealthChanged(int health)
    {
        ((ProgressBar)findViewById(R.id.healthProgressBar)).setProgress(health);

        if(GameInfo.VIBRATION)
            GameInfo.vibration(this);
    }

    @Override
    public void updateScore(long score)
    {
        // Adds the points to the running score; each solved circle sends 1.
        this.score+=score;
        ((TextView) findViewById(R.id.textViewScore)).setText(this.score+"");

        if(GameInfo.SOUND)
            SoundEffects.getInstance().playSound(SoundEffects.SOUND_BUBBLE);
    }

    ///Google service
    public void updateThinkFastLeaderBoard()
    {
        if(!GameInfo.isSignedIn(this))
            return;

        // Submits the stored best score, not this round's score, to the leaderboard named by the
        // think_fast string.
        Games.getLeaderboardsClient(this,GoogleSignIn.getLastSignedInAccount(this)).
                submitScore(getString(R.string.think_fast),UserInfo.getInstance().getBestScoreThinkFast());
    }

    @SuppressLint("RestrictedApi")
    public void showLeaderboard(String id)
    {
        if (!GameInfo.isSignedIn(this))
            return;

        // The leaderboard intent arrives asynchronously; if no activity can open it, the exception
        // is swallowed and nothing is shown.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).
                getLeaderboardIntent(id).addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                try {
                    startActivityForResult(intent, RC_LEADERBOARD_UI);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    ///Continue timer
    class ContinueTimer extends CountDownTimer
    {
        /**
         * Percent of the arc, one step per 100ms tick and held at 100 once reached.
         */
        int progress = 0;

        public ContinueTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {

            if(progress<100)
                progress++;

            ((ArcProgress)findViewById(R.id.continueProgressBar)).setProgress(progress);
        }

        public void resetProgress()
        {
            // Must run before each start, because the count carries over between runs of the same
            // timer.
            progress = 0;
            ((ArcProgress)findViewById(R.id.continueProgressBar)).setProgress(progress);
        }

        @Override
        public void onFinish()
        {
            // Letting the timer expire declines the continue and ends the game with its rewards.
            createRestartDialog();
        }
    }
}
