/*
 * Runs a timed quiz where the player taps whichever of two random arithmetic expressions is
 * larger, or EQUAL. startGame sets up a StartTimer 3-2-1 countdown, and its end calls
 * generateThoughtEngine, which builds both expressions and starts the NextTimer answer countdown.
 * Each tap is checked by evaluating both strings with expressionValue. A right answer raises score
 * and builds the next pair, while a wrong tap or timeout calls gameOver, which saves the best
 * score and after two seconds opens a continue dialog where ContinueTimer lets the player pay 50
 * diamonds to go on, or else the restart dialog credits diamonds and XP. The gamePause, gameOver
 * and isStartUpTimerRunning flags are shared by the lifecycle methods and timers, and they gate
 * both input and question generation.
 */
package com.bririlin.jisha.mathematiqa.Chalkboard;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bririlin.jisha.mathematiqa.GameInfo;
import com.bririlin.jisha.mathematiqa.inappbilling.InAppPurchaseActivity;
import com.bririlin.jisha.mathematiqa.R;
import com.bririlin.jisha.mathematiqa.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class ChalkboardActivity extends AppCompatActivity {
    //A game where the user has to select the larger of two mathematical expressions, or EQUAL.
    //Expressions are built from the formats in expressionFormats (only the first totalFormats are used):
    //n - a number, e - a simple bracketed expression like (3 + 5), o - an operator

    private String[] expressionFormats = {"n","e","e o n","n o e","(e o e) o n","n o (e o e)", "e o e"};
    /**
     * nextInt(totalFormats) picks an index from 0 to 4, so with 5 the last two formats, "n o (e o
     * e)" and "e o e", are never drawn.
     */
    private int totalFormats = 5;
    private Button button1stExpression = null;  //Buttons for showing expression query
    private Button button2ndExpression = null;
    private Button buttonEqual = null;
    private String expression1 = null;  // Two String expression for showing in the UI Buttons
    private String expression2 = null;
    private boolean gamePause = true;  //Indicates if the game is paused
    private boolean gameOver = true;   // Indicates if the game is over
    private boolean isStartUpTimerRunning = false;  // Indicates if Start timer is running
    private ArcProgress nextProgress = null;   // The progressbar for selecting Answers
    private NextTimer nextTimer = null;   // Timer for selecting answer
    private Button answerButton = null;
    /**
     * startGame resets it to 9, and generateThoughtEngine raises it by one for each question made
     * at a score that is a multiple of 5. It bounds simple-expression operands (1 to numberRange)
     * and standalone numbers (0 to numberRange+9).
     */
    private int numberRange = 9;  //The range of number from which the math. Expression is generated
    private int score = 0;  //Number of correct answers - also used to constraint numberRange
    private ContinueTimer continueTimer = null;  //Timer after which the continue dialog is replaced
    //by the restart dialog
    private StartTimer startTimer = null;
    /**
     * Kept so onDestroy can cancel the two-second delay before the continue dialog.
     */
    private CountDownTimer gameOverTimer = null;
    /**
     * Request code for the purchase screen; onActivityResult only reacts to this code together
     * with RESULT_OK.
     */
    private final int IN_APP_ACTIVITY = 9999;
    private static final int RC_LEADERBOARD_UI = 9004;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Full screen activity
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.buttonColor));
        }
        setContentView(R.layout.activity_chalkboard);
        button1stExpression = (Button) findViewById(R.id.button1stExpression);
        button2ndExpression = (Button) findViewById(R.id.button2ndExpression);
        buttonEqual = (Button) findViewById(R.id.buttonEqual);
        nextProgress = (ArcProgress) findViewById(R.id.progressBarNext);

        // Both timers run 11 seconds with 100 ms ticks. They are built once here and restarted
        // with start() for each question or dialog.
        if (nextTimer == null) {
            nextTimer = new NextTimer(11000, 100);
        }

        if (continueTimer == null) {
            continueTimer = new ContinueTimer(11000, 100);
        }

        // This countdown is replaced in onResume, which runs next, because gameOver is false and
        // startTimer is already set.
        startGame();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful purchase may have changed the diamond count, so it is redrawn and the
        // continue countdown restarts from empty, since the buy click cancelled it. Any other
        // result leaves that countdown stopped.
        if (requestCode == IN_APP_ACTIVITY && resultCode == RESULT_OK) {
            TextView yourDiamondTextView = (TextView) findViewById(R.id.yourDiamondTextView);
            yourDiamondTextView.setText(String.format("%d", UserInfo.getInstance().getTotalDiamonds()));
            continueTimer.resetProgress();
            continueTimer.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        gamePause = false;

        // gamePause was just set false, so only gameOver decides. In a running game the 3-2-1
        // countdown restarts, and the new StartTimer's constructor clears the board, so the
        // question shown before the pause is dropped and a fresh one comes when the countdown
        // ends, with the score kept. While the game-over dialog is up nothing restarts.
        if (!gameOver && !gamePause) {
            if (startTimer != null) {
                startTimer.cancel();
                startTimer = new StartTimer(3500, 500);
                startTimer.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag makes generateThoughtEngine and onClickedAnswer ignore calls until onResume.
        // startTimer is set here because onCreate always calls startGame.
        gamePause = true;
        startTimer.cancel();
        nextTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown left running would open the dialog and pay rewards on the closed screen.
        continueTimer.cancel();
        if (gameOverTimer != null) {
            gameOverTimer.cancel();
        }
    }

    private void gameOver() {

        // Set before the delay so taps are ignored while the result is on screen; the answer bar
        // is drawn full.
        gameOver = true;
        nextTimer.cancel();
        nextProgress.setProgress(100);

        // The stored best is raised first, so the leaderboard submission below sends the new best
        // when this round beat it.
        if (score > UserInfo.getInstance().getBestScoreThoughtEngine()) {
            UserInfo.getInstance().setBestScoreThoughtEngine(score);
        }
        upDateThoughtEngineLeaderBoard();

        // The continue dialog appears two seconds later; the one-second ticks do nothing.
        gameOverTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //Don't do anything on tick
            }

            @Override
            public void onFinish() {
                createContinueDialog();
            }
        }.start();

    }

    /**
     * Clears all three buttons and the question, puts the time label back to the 10-second start
     * and shows the current score. StartTimer's constructor calls it before each countdown.
     */
    private void resetUI() {
        button1stExpression.setBackgroundResource(R.drawable.button_background);
        button2ndExpression.setBackgroundResource(R.drawable.button_background);
        buttonEqual.setBackgroundResource(R.drawable.button_background);

        button1stExpression.setText("");
        button2ndExpression.setText("");
        buttonEqual.setText("");

        TextView questionTextView = (TextView) findViewById(R.id.questionTextView);
        questionTextView.setText("");

        GameInfo.startTranslateAnimation(findViewById(R.id.optionButtonLayout));

        TextView textViewTime = (TextView) findViewById(R.id.textViewTime);
        textViewTime.setText("10");

        TextView correctTextView = (TextView) findViewById(R.id.correctTextView);
        correctTextView.setText(String.format(" %d ", score));

        nextProgress.setProgress(0);
    }

    /**
     * Shows the rewards and credits them to UserInfo, so each call pays again. It is reached from
     * the end-of-game button or when ContinueTimer runs out. Rewards are score/5 diamonds with
     * integer division plus score XP: score 12 gives +2 diamonds and +12 XP.
     */
    public void createRestartDialog() {
        TextView diamondTextView = (TextView) findViewById(R.id.diamondEarnedTextView);
        TextView xpTextView = (TextView) findViewById(R.id.xpEarnedTextView);

        diamondTextView.setText(String.format("+%d", score / 5L));
        xpTextView.setText(String.format("+%d", score));

        findViewById(R.id.diamondXpLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.menuRestartButtonLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.endOfGameButtonLayout).setVisibility(View.GONE);
        findViewById(R.id.continueLayout).setVisibility(View.GONE);

        findViewById(R.id.findYourPositionLayout).setVisibility(View.VISIBLE);

        findViewById(R.id.buyCoinsLayout).setVisibility(View.GONE);


        // Same figure as the text shown above, since score/5 as an int equals score/5L.
        UserInfo.getInstance().setTotalDiamonds(UserInfo.getInstance().getTotalDiamonds() + (score / 5));
        UserInfo.getInstance().setXperiences(UserInfo.getInstance().getXperiences() + score);

        GameInfo.updateAchievement(this, score);

        findViewById(R.id.findYourPositionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLeaderboard(getString(R.string.leaderboard_thought_engine));
            }
        });

        // Hides the result layouts and makes the end-of-game button and continue layout visible
        // again, so the next game-over dialog opens in its continue state. startGame then zeroes
        // score and range.
        findViewById(R.id.restartButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.diamondXpLayout).setVisibility(View.GONE);
                findViewById(R.id.menuRestartButtonLayout).setVisibility(View.GONE);
                findViewById(R.id.endOfGameButtonLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.findYourPositionLayout).setVisibility(View.GONE);
                findViewById(R.id.continueLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.gameOverDialogLayout).setVisibility(View.GONE);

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
     * Shows score and best score, then gives the player ContinueTimer's 11 seconds to choose; when
     * it finishes, createRestartDialog runs. Each choice below cancels that timer first so its
     * onFinish cannot also open the restart dialog.
     */
    public void createContinueDialog() {
        findViewById(R.id.gameOverDialogLayout).setVisibility(View.VISIBLE);

        TextView scoreTextView = (TextView) findViewById(R.id.scoreTextView);
        TextView bestScoreTextView = (TextView) findViewById(R.id.bestScoreTextView);
        bestScoreTextView.setText(String.format("%d", UserInfo.getInstance().getBestScoreThoughtEngine()));
        scoreTextView.setText(String.format("%d", score));

        findViewById(R.id.showVideoLayout).setVisibility(View.GONE);

        TextView yourDiamondTextView = (TextView) findViewById(R.id.yourDiamondTextView);
        yourDiamondTextView.setText(String.format("%d", UserInfo.getInstance().getTotalDiamonds()));


        continueTimer.resetProgress();
        continueTimer.start();

        findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continuing costs 50 diamonds. With fewer, the tap does nothing and the countdown
                // keeps running.
                if (UserInfo.getInstance().getTotalDiamonds() >= 50) {
                    continueTimer.cancel();
                    UserInfo.getInstance().setTotalDiamonds(UserInfo.getInstance().getTotalDiamonds() - 50);
                    continueGame();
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
                // The result comes back through onActivityResult with IN_APP_ACTIVITY.
                startActivityForResult(new Intent(ChalkboardActivity.this, InAppPurchaseActivity.class), IN_APP_ACTIVITY);
            }
        });
    }

    /**
     * Keeps score and numberRange from the lost round. Both flags are cleared before
     * generateThoughtEngine because it returns early while either is set. No start countdown runs
     * here.
     */
    private void continueGame() {
        findViewById(R.id.gameOverDialogLayout).setVisibility(View.GONE);
        gamePause = false;
        gameOver = false;
        generateThoughtEngine();
    }

    /**
     * The range resets to 9, so the first question raises it to 10. The StartTimer constructor
     * sets isStartUpTimerRunning and clears the UI before the countdown starts.
     */
    private void startGame() {
        this.score = 0;
        numberRange = 9;
        gameOver = false;

        startTimer = new StartTimer(3500, 500);
        startTimer.start();
    }

    /**
     * Eleven seconds at 100 ms gives about 110 ticks, and progress stops at 100, so the arc fills
     * in about 10 seconds and stays full for the rest. When time runs out the game ends.
     */
    class NextTimer extends CountDownTimer {

        private int progress = 0;

        public NextTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Progress starts at 1 while the bar shows 0, so the first tick draws 1.
         */
        public void resetProgress() {
            progress = 1;

            nextProgress.setProgress(0);
        }

        @Override
        public void onTick(long l) {
            nextProgress.setProgress(progress);

            if (progress < 100) {
                progress += 1;
            }

            ((TextView) findViewById(R.id.textViewTime)).setText("" + l / 1000);
        }

        @Override
        public void onFinish() {
            gameOver();
        }

    }

    /**
     * Exactly one of the three comparisons holds, so exactly one button is highlighted as the
     * right answer, beside the tapped one already marked wrong by onClickedAnswer.
     */
    private void selectedWrongAnswer(int intExpression1, int intExpression2) {
        if (intExpression1 > intExpression2) {
            button1stExpression.setBackgroundResource(R.drawable.button_background_right);
        }
        if (intExpression1 == intExpression2) {
            buttonEqual.setBackgroundResource(R.drawable.button_background_right);
        }
        if (intExpression1 < intExpression2) {
            button2ndExpression.setBackgroundResource(R.drawable.button_background_right);
        }
        if (GameInfo.VIBRATION) {
            GameInfo.vibration(this);
        }
        gameOver();
    }

    private void correctAnswer() {
        score += 1;
    }


    /**
     * Both stored expressions are evaluated again on each tap. For "(3 + 5) * 2" against "15", 16
     * > 15, so only the first button counts as correct and the other two end the game.
     */
    public void onClickedAnswer(View v) {

        if (gamePause) {
            return;
        }
        if (gameOver) {
            return;
        }
        if (isStartUpTimerRunning) {
            return;
        }

        int value1 = expressionValue(expression1);
        int value2 = expressionValue(expression2);

        if (v.getId() == R.id.button1stExpression) {
            if (value1 > value2) {
                correctAnswer();
                generateThoughtEngine();
            } else {
                v.setBackgroundResource(R.drawable.button_background_wrong);
                selectedWrongAnswer(value1, value2);
            }
        } else if (v.getId() == R.id.buttonEqual) {
            if (value1 == value2) {
                correctAnswer();
                generateThoughtEngine();
            } else {
                v.setBackgroundResource(R.drawable.button_background_wrong);
                selectedWrongAnswer(value1, value2);
            }
        } else if (v.getId() == R.id.button2ndExpression) {
            if (value1 < value2) {
                correctAnswer();
                generateThoughtEngine();
            } else {
                v.setBackgroundResource(R.drawable.button_background_wrong);
                selectedWrongAnswer(value1, value2);
            }
        }
    }

    /**
     * Draws a new pair of expressions and restarts the answer countdown. It has the same three
     * guards as onClickedAnswer, so StartTimer must clear isStartUpTimerRunning before calling it.
     */
    private void generateThoughtEngine() {
        if (gamePause) {
            return;
        }
        if (gameOver) {
            return;
        }
        if (isStartUpTimerRunning) {
            return;
        }

        expression1 = generateExpressionFromFormats();
        expression2 = generateExpressionFromFormats();


        // The stored strings keep ASCII * and /, which expressionValue parses; only the button
        // text shows × and ÷.
        button1stExpression.setText(expression1.replace("*", "\u00d7").replace("/", "\u00f7"));
        button2ndExpression.setText(expression2.replace("*", "\u00d7").replace("/", "\u00f7"));
        buttonEqual.setText("EQUAL");

        button1stExpression.setBackgroundResource(R.drawable.button_background);
        button2ndExpression.setBackgroundResource(R.drawable.button_background);
        buttonEqual.setBackgroundResource(R.drawable.button_background);

        TextView questionTextView = (TextView) findViewById(R.id.questionTextView);
        questionTextView.setText("WHICH ONE IS LARGER?");

        TextView correctTextView = (TextView) findViewById(R.id.correctTextView);
        correctTextView.setText(String.format(" %d ", score));

        // This runs on every question generated while the score is a multiple of 5, including the
        // first question (score 0) and a question generated after continuing at such a score.
        if (score % 5 == 0) {
            numberRange += 1;
        }

        // The cancel comes first so the previous countdown's pending ticks and onFinish are
        // dropped. Without it, the old timer could keep running after a correct answer and end the
        // game.
        nextTimer.cancel();
        nextTimer.resetProgress();
        nextTimer.start();
    }

    /**
     * Picks one of the first totalFormats formats and expands each letter: e becomes a bracketed
     * simple expression, o an operator and n a number from 0 to numberRange+9. Spaces and brackets
     * in the format are copied as they are. For example, "e o n" may give "(4 * 3) - 12".
     */
    private String generateExpressionFromFormats() {
        char[] expressionFormatChar =
                expressionFormats[new Random().nextInt(totalFormats)].toCharArray();
        String expression = "";

        Log.d("FORMAT",expressionFormatChar.length+"");
        for (int i = 0; i < expressionFormatChar.length; i++) {
            if (expressionFormatChar[i] == 'e') {
                expression += getSimpleExpression();
            } else if (expressionFormatChar[i] == 'o') {
                // nextInt(3) gives 0 to 2, so only +, - or * joins the parts here.
                expression += getOperator(new Random().nextInt(3));
            }else if(expressionFormatChar[i] == 'n') {
                expression+=new Random().nextInt(numberRange+10);
            } else {
                expression += expressionFormatChar[i];
            }
        }
        // Only the single-letter formats have length 1. For "e" this drops the brackets, turning
        // "(3 + 5)" into "3 + 5".
        if (expressionFormatChar.length == 1) {
            expression = expression.replace("(", "").replace(")", "");
        }
        return expression;
    }

    /**
     * Operands run from 1 to numberRange. For division the dividend is built as the product, so
     * the result is exact: 4 and 3 give "(12 / 3)", worth 4.
     */
    private String getSimpleExpression() {
        int firstNumber, secondNumber;
        firstNumber = 1 + new Random().nextInt(numberRange);
        secondNumber = 1 + new Random().nextInt(numberRange);
        int option = new Random().nextInt(4);

        if (option == 0) {
            return "(" + firstNumber + " + " + secondNumber + ")";
        } else if (option == 1) {
            return "(" + firstNumber + " - " + secondNumber + ")";
        } else if (option == 2) {
            return "(" + firstNumber + " * " + secondNumber + ")";
        } else {
            if(firstNumber!=0&&secondNumber!=0) {
                return "(" + (firstNumber * secondNumber) + " / " + secondNumber + ")";
            }
            else{
                return "(" + firstNumber + " + " + secondNumber + ")";
            }
        }
    }

    /**
     * Converts the expression to postfix with the shunting-yard method, then evaluates that list
     * on a value stack. Spaces have precedence -1 and are neither digits nor brackets, so they are
     * skipped. Generated strings hold no negative literals, so every '-' is binary. For "(3 + 5) *
     * 2" the postfix is 3 5 + 2 *, which evaluates to 16.
     */
    private int expressionValue(String expression) {

        char[] arrayOfChars = expression.toCharArray();

        //Output queuing
        List<String> op = new ArrayList<String>();

        //Stack
        Stack<Character> stack = new Stack<>();

        for (int i = 0; i < arrayOfChars.length; i++) {
            if (precedence(arrayOfChars[i]) > 0) {
                // Popping on equal precedence makes operators left-associative: "9 - 4 - 2"
                // becomes 9 4 - 2 -, giving 3 rather than 7. '(' has precedence -1, so the loop
                // stops at it.
                while (!stack.isEmpty() && precedence(stack.peek()) >= precedence(arrayOfChars[i])) {
                    op.add("" + stack.pop());
                }
                stack.push(arrayOfChars[i]);
            } else if (arrayOfChars[i] == ')') {
                // Moves operators to the output until the matching '(' is reached; the '(' itself
                // is discarded.
                char c = stack.pop();
                while (c != '(') {
                    op.add("" + c);
                    c = stack.pop();
                }
            } else if (arrayOfChars[i] == '(') { //Else if opening paran is found
                stack.push(arrayOfChars[i]);
            } else if (Character.isDigit(arrayOfChars[i])) {
                StringBuffer operand = new StringBuffer();
                // Reads the whole run of digits as one number. i ends one past the run, so it is
                // stepped back for the for-loop's increment.
                while (i < arrayOfChars.length && arrayOfChars[i] >= '0' && arrayOfChars[i] <= '9') {
                    operand.append(arrayOfChars[i++]);
                }
                op.add(operand.toString());
                i--;
            }
        }
        //Extract the remaining operators from the stack
        while (!stack.isEmpty()) {
            op.add("" + stack.pop());
        }

        //Stack for calculation
        Stack<Integer> stackValue = new Stack<>();
        for (int i = 0; i < op.size(); i++) {
            if (op.get(i).equals("+") || op.get(i).equals("-")
                    || op.get(i).equals("*") || op.get(i).equals("/")) {

                // The first pop is the right-hand operand, which is why applyOp takes b before a.
                int b = stackValue.pop(); //Getting the last operand
                int a = stackValue.pop(); //Getting the second last operand

                stackValue.push(applyOp(op.get(i), b, a));
            } else {
                stackValue.push(Integer.parseInt(op.get(i)));
            }
        }
        return stackValue.pop();
    }

    /**
     * Computes a op b, where b is the right-hand operand; an unknown operator yields 0. Division
     * truncates toward zero, and generated divisors are at least 1.
     */
    public static int applyOp(String s, int b, int a) {
        switch (s) {
            case "+":
                return a + b;
            case "-":
                return a - b;
            case "*":
                return a * b;
            case "/":
                if (b == 0) {
                    throw new UnsupportedOperationException("Cannot divide by zero");
                }
                return a / b;
        }
        return 0;
    }

    /**
     * Only + - * / get a positive rank here. Digits, brackets and spaces return -1, which
     * expressionValue uses to tell operators apart.
     */
    static int precedence(char c) {
        switch (c) {
            case '+':
            case '-':
                return 1;
            case '*':
            case '/':
                return 2;
            case '^':
                return 3;
        }
        return -1;
    }

    /**
     * Submits the stored best score, not this round's score, and only when the player is signed
     * in.
     */
    public void upDateThoughtEngineLeaderBoard() {
        if (!GameInfo.isSignedIn(this)) {
            return;
        }
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .submitScore(
                        getString(R.string.leaderboard_thought_engine)
                        , UserInfo.getInstance().getBestScoreThoughtEngine());
    }



    /**
     * Fetches the leaderboard screen asynchronously and opens it on success. If no activity can
     * handle the intent, the exception is ignored and nothing opens.
     */
    @SuppressLint("RestrictedApi")
    public void showLeaderboard(String leader_board_key) {
        if (!GameInfo.isSignedIn(this)) {
            return;
        }
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .getLeaderboardIntent(leader_board_key)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        try {
                            startActivityForResult(intent, RC_LEADERBOARD_UI);
                        } catch (ActivityNotFoundException ex) {
                        }
                    }
                });
    }

    /**
     * Maps 0, 1 and 2 to +, - and *; any other value gives /.
     */
    private char getOperator(int intValue) {
        if (intValue == 0) {
            return '+';
        } else if (intValue == 1) {
            return '-';
        } else if (intValue == 2) {
            return '*';
        } else {
            return '/';
        }
    }

    /**
     * The arc climbs one step per 100 ms tick up to 100. When time runs out, the restart dialog
     * with rewards replaces the continue choice.
     */
    class ContinueTimer extends CountDownTimer {
        int progress = 0;

        public ContinueTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (progress < 100) {
                progress += 1;
            }
            ((ArcProgress) findViewById(R.id.continueProgressBar)).setProgress(progress);
        }

        /**
         * Called before each start so a reopened dialog begins with an empty arc.
         */
        public void resetProgress() {
            progress = 0;
            ((ArcProgress) findViewById(R.id.continueProgressBar)).setProgress(progress);
        }

        @Override
        public void onFinish() {
            createRestartDialog();
        }
    }

    /**
     * Constructing one already sets isStartUpTimerRunning and clears the UI, so answers are
     * blocked from that moment, even before start() is called.
     */
    class StartTimer extends CountDownTimer {

        /**
         * Read from index 5 down as 3, 0, 2, 0, 1, 0. Zeros are skipped, so each digit stays for
         * two 500 ms ticks, about one second.
         */
        private int[] countArray = {0, 1, 0, 2, 0, 3};
        private int count = 5;

        public StartTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            isStartUpTimerRunning = true;
            resetUI();
            count = 5;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // At 500 ms over 3500 ms there may be more ticks than the six entries; this check
            // stops indexing once count reaches -1.
            if (count < 0) {
                return;
            }

            if (countArray[count] > 0) {
                ((TextView) findViewById(R.id.countDownTextView)).setText("" + countArray[count]);
                GameInfo.startScaleAnimation(findViewById(R.id.countDownTextView));
            }
            count--;
        }

        @Override
        public void onFinish() {
            // The flag must clear before generateThoughtEngine, which returns early while it is
            // set.
            isStartUpTimerRunning = false;
            generateThoughtEngine();
        }
    }
}
