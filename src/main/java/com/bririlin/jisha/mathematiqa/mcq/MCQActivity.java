/*
 * Runs a timed multiple-choice arithmetic quiz in which each round shows an equation with one term
 * replaced by "?" and four buttons, one of which holds the hidden value. startGame builds a
 * StartTimer that counts 3-2-1 and then calls updateUI, which generates the expression, fills the
 * buttons and restarts NextTimer. A right press adds to the score and calls updateUI again, while
 * a wrong press or NextTimer running out calls gameOver. After two seconds gameOver opens the
 * continue dialog, whose ContinueTimer leads to the restart dialog where rewards are paid. The
 * flags gamePause, gameOver and isStartUpTimerRunning are shared by the timers and handlers, and
 * they block input and new rounds.
 */
package com.bririlin.jisha.mathematiqa.mcq;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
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

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class MCQActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Request code used when opening the leaderboard screen; onActivityResult does not check for
	 * it.
	 */
	private static final int RC_LEADERBOARD_UI = 9004;
	/**
	 * Filled in onCreate; setOption writes the labels, and onOptionButtonPressed compares the
	 * pressed view against one of these by identity.
	 */
	private Button[] optionButtons = new Button[4];
	private Expression expression = null;
	private TextView expressionTextView = null;
	private ArcProgress nextProgress = null;
	/**
	 * Both flags start true; startGame clears gameOver and onResume clears gamePause, so input is
	 * accepted only after both have run.
	 */
	private boolean gamePause = true;
	private boolean gameOver = true;
	/**
	 * Set in the StartTimer constructor and cleared in its onFinish; updateUI and
	 * onOptionButtonPressed return early while it is set.
	 */
	private boolean isStartUpTimerRunning = false;
	private NextTimer nextTimer = null;
	private Button answerButton = null;
	/**
	 * Upper bound for the first operand (1..numberRange); startGame resets it and updateUI raises
	 * it by 2 on rounds where score is a multiple of 5.
	 */
	private int numberRange = 19;
	private int score = 0;
	private ContinueTimer continueTimer = null;
	private StartTimer startTimer = null;
	private CountDownTimer gameOverTimer = null;

	private final int IN_APP_ACTIVITY = 9999;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(getResources().getColor(R.color.buttonColor));
		}

		setContentView(R.layout.activity_mcq);

		optionButtons[0] = findViewById(R.id.option1);
		optionButtons[1] = findViewById(R.id.option2);
		optionButtons[2] = findViewById(R.id.option3);
		optionButtons[3] = findViewById(R.id.option4);

		for (int i = 0; i < 4; ++i) {
			optionButtons[i].setOnClickListener(this);
		}

		expressionTextView = findViewById(R.id.arithmeticExpression);
		nextProgress = findViewById(R.id.progressBarNext);

		if (nextTimer == null) {
			// 11000 ms with 100 ms ticks gives up to about 110 ticks, more than the 100 progress
			// steps, so the ring fills before onFinish ends the game.
			nextTimer = new NextTimer(11000, 100);
		}

		if (continueTimer == null) {
			continueTimer = new ContinueTimer(11000, 100);
		}

		startGame();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The continue countdown was cancelled when the purchase screen opened, so a successful
		// purchase refreshes the diamond count and restarts that countdown from empty.
		if (requestCode == IN_APP_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				((TextView) findViewById(R.id.yourDiamondTextView)).setText(String.format("%d", UserInfo.getInstance().getTotalDiamonds()));
				continueTimer.resetProgress();
				continueTimer.start();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		gamePause = false;
		// gamePause was just cleared, so this test depends only on gameOver; a fresh StartTimer
		// also resets the UI, so a round interrupted by a pause restarts with a new 3-2-1 instead
		// of resuming.
		if (!(gameOver || gamePause)) {
			if (startTimer != null) {
				startTimer.cancel();
				startTimer = new StartTimer(3500, 500);
				startTimer.start();
			}
		}
		FullScreenCall();
	}


	@Override
	public void onPause() {
		super.onPause();
		gamePause = true;
		// startTimer is assigned by startGame during onCreate, so it is set by the time any pause
		// happens; the round timer is stopped too so it cannot end the game in the background.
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

	@Override
	public void onClick(View view) {
		try {
			// onOptionButtonPressed declares InterruptedException, which is only printed here.
			onOptionButtonPressed(view);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			FullScreenCall();
		}
	}

	/**
	 * Marks the game over before anything else so that presses and updateUI calls during the
	 * two-second delay do nothing; the best score is saved before the leaderboard submits it.
	 */
	private void gameOver() {
		gameOver = true;
		nextTimer.cancel();
		nextProgress.setProgress(100);
		if (score > UserInfo.getInstance().getBestScoreMCQ()) {
			UserInfo.getInstance().setBestScoreMCQ(score);
		}

		upDateMcqLeaderBoard();

		// Kept in a field so onDestroy can cancel the pending dialog; ticks are ignored and only
		// onFinish matters.
		gameOverTimer = new CountDownTimer(2000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				createContinueDialog();
			}
		}.start();
	}

	/**
	 * Resumes with the same score and numberRange and starts the next round directly through
	 * updateUI, with no 3-2-1 countdown.
	 */
	private void continueGame() {
		findViewById(R.id.gameOverDialogLayout).setVisibility(View.GONE);
		gamePause = false;
		gameOver = false;
		updateUI();
	}

	private void startGame() {
		score = 0;
		gameOver = false;
		numberRange = 19;
		// Building the timer sets isStartUpTimerRunning and calls resetUI from its constructor, so
		// the board is cleared before the countdown begins.
		startTimer = new StartTimer(3500, 500);
		startTimer.start();
	}

	public void createRestartDialog() {
		TextView diamondView = findViewById(R.id.diamondEarnedTextView);
		TextView xpView = findViewById(R.id.xpEarnedTextView);
		// Integer division: a score of 12 shows +2 diamonds and +12 XP, and a score of 4 shows +0
		// diamonds.
		diamondView.setText(String.format("+%d", score / 5));
		xpView.setText(String.format("+%d", score));
		findViewById(R.id.diamondXpLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.menuRestartButtonLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.endOfGameButtonLayout).setVisibility(View.GONE);
		findViewById(R.id.continueLayout).setVisibility(View.GONE);
		findViewById(R.id.findYourPositionLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.buyCoinsLayout).setVisibility(View.GONE);

		// Rewards are credited when this dialog is built, which happens when the player presses
		// end or when the continue countdown expires.
		UserInfo.getInstance().setTotalDiamonds(UserInfo.getInstance().getTotalDiamonds() + score / 5);
		UserInfo.getInstance().setXperiences(UserInfo.getInstance().getXperiences() + score);

		GameInfo.updateAchievement(MCQActivity.this, score);

		findViewById(R.id.findYourPositionLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLeaderboard(getString(R.string.mcq));
			}
		});

		findViewById(R.id.restartButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the dialog's views to their continue-dialog layout so the next game
				// over shows the right parts.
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
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void createContinueDialog() {
		findViewById(R.id.gameOverDialogLayout).setVisibility(View.VISIBLE);

		TextView scoreTextView = findViewById(R.id.scoreTextView);
		TextView bestScoreTextView = findViewById(R.id.bestScoreTextView);
		// The best score was already updated in gameOver, so it is at least the current score
		// here.
		bestScoreTextView.setText(String.format("%d", UserInfo.getInstance().getBestScoreMCQ()));
		scoreTextView.setText(String.format("%d", score));

		findViewById(R.id.showVideoLayout).setVisibility(View.GONE);

		((TextView) findViewById(R.id.yourDiamondTextView)).setText(String.format("%d", UserInfo.getInstance().getTotalDiamonds()));
		continueTimer.resetProgress();
		continueTimer.start();

		findViewById(R.id.continueButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Continuing costs 50 diamonds; with fewer the press does nothing and the
				// countdown keeps running until it opens the restart dialog.
				if (UserInfo.getInstance().getTotalDiamonds() >= 50) {
					continueTimer.cancel();
					UserInfo.getInstance().setTotalDiamonds(UserInfo.getInstance().getTotalDiamonds() - 50);
					continueGame();
				}
			}
		});

		findViewById(R.id.endOfGameButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continueTimer.cancel();
				createRestartDialog();
			}
		});

		findViewById(R.id.buyCoinsLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continueTimer.cancel();
				// The countdown is stopped so it cannot expire while the purchase screen is open;
				// onActivityResult restarts it.
				startActivityForResult(new Intent(MCQActivity.this, InAppPurchaseActivity.class), IN_APP_ACTIVITY);
			}
		});
	}

	void resetUI() {
		for (int i = 0; i < 4; ++i) {
			optionButtons[i].setBackgroundResource(R.drawable.button_background);
			optionButtons[i].setText("");
		}
		GameInfo.startTranslateAnimation(findViewById(R.id.optionButtonLayout));
		// The countdown label is shown and the expression hidden until updateUI swaps them at the
		// end of StartTimer.
		findViewById(R.id.countDownTextView).setVisibility(View.VISIBLE);
		findViewById(R.id.arithmeticExpression).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.textViewTime)).setText("10");
		((TextView) findViewById(R.id.correctTextView)).setText(String.format(" %d ", score));
		((ArcProgress) findViewById(R.id.progressBarNext)).setProgress(0);
	}

	void updateUI() {
		if (gamePause) {
			return;
		}

		if (gameOver) {
			return;
		}

		// All three guards matter: without them a timer callback could deal a new round while the
		// game is paused, over, or still counting down.
		if (isStartUpTimerRunning) {
			return;
		}

		expression = generateExpression();
		findViewById(R.id.countDownTextView).setVisibility(View.GONE);
		GameInfo.startTranslateAnimation(findViewById(R.id.arithmeticExpression),
				GameInfo.SCREEN_WIDTH, 0, 0, 0);
		findViewById(R.id.arithmeticExpression).setVisibility(View.VISIBLE);
		expressionTextView.setText(expression.getMaskedExpression());
		setOption(expression.getAnswer());
		expressionTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.buttonColor, null));
		((TextView) findViewById(R.id.correctTextView)).setText(String.format(" %d ", score));

		// Checked after the expression is generated, so the new range applies from the next round:
		// the first round (score 0) uses 19 and later rounds use 21, and reaching score 5 raises
		// it to 23.
		if (score % 5 == 0) {
			numberRange += 2;
		}

		for (int i = 0; i < 4; ++i) {
			optionButtons[i].setBackgroundResource(R.drawable.button_background);
		}

		// Cancelling first keeps two countdowns from running at once; resetProgress sets progress
		// to 1 and clears the ring.
		nextTimer.cancel();
		nextTimer.resetProgress();
		nextTimer.start();
	}

	/**
	 * Both bounds are inclusive: randInt(3, 13) returns a value from 3 to 13.
	 */
	public int randInt(int min, int max) {
		Random rand = new Random();
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
	}

	void setOption(int answer) {
		Set<Integer> option = new HashSet<>();
		option.add(answer);

		// Distractors come from low..low+10, where low is up to five below the answer but never
		// below 0. That holds eleven values around the answer, so three new distinct ones can
		// always be found. The counter only advances when add() accepts a new value.
		int low = Math.max(0, answer - 5);
		for (int i = 1; i < 4; ) {
			if (option.add(randInt(low, low + 10))) {
				++i;
			}
		}

		// Buttons receive values in the set's iteration order, and there is no separate shuffle;
		// the set always holds four values, so each button gets one.
		int i = 0;
		for (Integer element : option) {
			// The Integer is unboxed, so this compares values, not references.
			if (element == answer) {
				answerButton = optionButtons[i];
			}

			optionButtons[i].setText(element.toString());
			++i;
		}

	}

	public void onOptionButtonPressed(View view) throws InterruptedException {
		if (gamePause) {
			return;
		}

		if (gameOver) {
			return;
		}

		if (isStartUpTimerRunning) {
			return;
		}

		// The right button is highlighted in both branches, so after a wrong press the player can
		// see the answer next to the red button.
		answerButton.setBackgroundResource(R.drawable.button_background_right);
		if (view != answerButton) {
			if (GameInfo.VIBRATION) {
				GameInfo.vibration(this);
			}
			view.setBackgroundResource(R.drawable.button_background_wrong);
			expressionTextView.setText(expression.getRevealedExpression());
			expressionTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.buttonColorWrong, null));
			gameOver();
		} else {
			++score;
			updateUI();
		}

	}

	Expression generateExpression() {
		// The second operand is at most the first, so subtraction never goes below zero.
		int firstOperand = new Random().nextInt(numberRange) + 1;
		int secondOperand = new Random().nextInt(firstOperand) + 1;

		int operatorIndex = new Random().nextInt(4);
		int answer;
		int operator = '+';
		if (operatorIndex == 0) {
			answer = firstOperand + secondOperand;
			operator = '+';
		} else if (operatorIndex == 1) {
			answer = firstOperand - secondOperand;
			operator = '-';
		} else if (operatorIndex == 2) {
			answer = firstOperand * secondOperand;
			operator = '\u00D7';
		} else {
			// The first operand is replaced by the product so division is exact: with 6 and 4 the
			// question becomes 24 ÷ 4 = 6.
			firstOperand = firstOperand * secondOperand;
			answer = firstOperand / secondOperand;
			operator = '\u00F7';
		}

		String revealedExpression = String.format("%d %c %d = %d", firstOperand, (char) operator, secondOperand, answer);

		// One of the three terms is hidden, and the button answer is whichever value was hidden:
		// "7 - ? = 3" expects 4.
		int hideIndex = new Random().nextInt(3);
		String maskedExpression;
		int maskedAnswer;
		if (hideIndex == 0) {
			maskedExpression = String.format("? %c %d = %d", (char) operator, secondOperand, answer);
			maskedAnswer = firstOperand;
		} else if (hideIndex == 1) {
			maskedExpression = String.format("%d %c ? = %d", firstOperand, (char) operator, answer);
			maskedAnswer = secondOperand;
		} else {
			maskedExpression = String.format("%d %c %d = ?", firstOperand, (char) operator, secondOperand);
			maskedAnswer = answer;
		}

		return new Expression(maskedExpression, revealedExpression, maskedAnswer);
	}

	/**
	 * Immutable result of generateExpression: the masked text shown in a round, the full equation
	 * shown after a wrong press, and the hidden value.
	 */
	class Expression {
		private String maskedExpression = "";
		private String revealedExpression = "";
		private int answer = 0;

		public Expression(String masked, String revealed, int answer) {
			this.maskedExpression = masked;
			this.revealedExpression = revealed;
			this.answer = answer;
		}

		String getMaskedExpression() {
			return maskedExpression;
		}

		String getRevealedExpression() {
			return revealedExpression;
		}

		int getAnswer() {
			return answer;
		}
	}

	/**
	 * Progress goes up by one each 100 ms tick from the value set in resetProgress and stops at
	 * 100. The label shows whole seconds left, and finishing ends the game.
	 */
	class NextTimer extends CountDownTimer {
		private int progress = 0;

		public NextTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void resetProgress() {
			progress = 1;
			nextProgress.setProgress(0);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			nextProgress.setProgress(progress);
			if (progress < 100) {
				progress++;
			}
			((TextView) findViewById(R.id.textViewTime)).setText("" + millisUntilFinished / 1000);
		}

		@Override
		public void onFinish() {
			gameOver();
		}
	}

	/**
	 * Drives the continue dialog's ring; if it runs out before the player continues or buys, the
	 * restart dialog opens.
	 */
	class ContinueTimer extends CountDownTimer {

		int progress = 0;

		public ContinueTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (progress < 100) {
				++progress;
			}
			((ArcProgress) findViewById(R.id.continueProgressBar)).setProgress(progress);
		}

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
	 * 3500 ms at 500 ms ticks. count walks countArray from index 5 down and shows only non-zero
	 * entries, so ticks show 3, blank, 2, blank, 1, blank, and count stops at -1.
	 */
	class StartTimer extends CountDownTimer {
		private int count = 5;
		private int[] countArray = {0, 1, 0, 2, 0, 3};

		public StartTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			MCQActivity.this.isStartUpTimerRunning = true;
			resetUI();
			count = 5;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (count < 0) {
				return;
			}

			if (countArray[count] > 0) {
				((TextView) findViewById(R.id.countDownTextView)).setText("" + countArray[count]);
				GameInfo.startScaleAnimation(findViewById(R.id.countDownTextView));
			}
			--count;
		}

		@Override
		public void onFinish() {
			MCQActivity.this.isStartUpTimerRunning = false;
			updateUI();
		}
	}

	/**
	 * Submits the stored best score, not the current one, and only when a player is signed in.
	 */
	public void upDateMcqLeaderBoard() {
		if (!GameInfo.isSignedIn(this)) {
			return;
		}

		// Update the leaderboard
		Games.getLeaderboardsClient(this,
				GoogleSignIn.getLastSignedInAccount(this))
				.submitScore(getString(R.string.mcq), UserInfo.getInstance().getBestScoreMCQ());
	}

	@SuppressLint("RestrictedApi")
	public void showLeaderboard(String leaderBoardId) {
		// The intent arrives asynchronously; if no activity can handle it, the exception is
		// swallowed and nothing opens.
		if (GameInfo.isSignedIn(this)) {
			Games.getLeaderboardsClient(this,
					GoogleSignIn.getLastSignedInAccount(this))
					.getLeaderboardIntent(leaderBoardId)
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

	public void FullScreenCall() {
	}
}
