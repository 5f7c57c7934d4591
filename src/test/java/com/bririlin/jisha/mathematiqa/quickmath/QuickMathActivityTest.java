/*
 * Plays QuickMath rounds under Robolectric. Circles carry arithmetic expressions, the player types
 * answers on a keypad, health falls while frames pass unanswered, and game over offers continue,
 * end and restart. Frame.draw renders one frame and returns each circle's position and text, which
 * solveAVisibleCircle uses to pick an expression and answer it. The signed-out test checks that
 * ending sends nothing to the leaderboard or achievements. The signed-in test checks the best
 * score, the achievement steps and the leaderboard intent.
 */
package com.bririlin.jisha.mathematiqa.quickmath;

import static com.bririlin.jisha.mathematiqa.Screens.idle;
import static com.bririlin.jisha.mathematiqa.Screens.shown;
import static com.bririlin.jisha.mathematiqa.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.bririlin.jisha.mathematiqa.Frame;
import com.bririlin.jisha.mathematiqa.GameOverDialog;
import com.bririlin.jisha.mathematiqa.MainActivity;
import com.bririlin.jisha.mathematiqa.R;
import com.bririlin.jisha.mathematiqa.Screens;
import com.bririlin.jisha.mathematiqa.UserInfo;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QuickMathActivityTest {

    private QuickMathActivity game;

    @Before
    public void newPlayer() {
        // Each test starts as a new player, which the XP check on the launcher depends on.
        UserInfo.setUserInfo(null);
    }

    /** The answer of an expression as the circles show it, such as "12 ÷ 4". */
    static int answer(String expression) {
        // Splits on single spaces into operand, operator and operand. Any operator other than +, -
        // or × falls to integer division, so "12 ÷ 4" gives 3 and "7 ÷ 2" gives 3.
        String[] parts = expression.split(" ");
        int a = Integer.parseInt(parts[0]);
        int b = Integer.parseInt(parts[2]);
        switch (parts[1]) {
            case "+": return a + b;
            case "-": return a - b;
            case "\u00D7": return a * b;
            default: return a / b;
        }
    }

    private void tap(String key) {
        // Finds the keypad button by its label, such as "4", "DEL" or "ENTER".
        Screens.withText(game.findViewById(R.id.inputButtonLayout), key).performClick();
    }

    private int health() {
        return ((ProgressBar) game.findViewById(R.id.healthProgressBar)).getProgress();
    }

    /** Draws frames until a circle below the top edge shows an expression; answers it. */
    private void solveAVisibleCircle() {
        // Tries up to 1000 frames. In each, it takes the first circle that is below the top edge
        // (y > 0) and whose text has a space, meaning an expression rather than a bare value.
        for (int i = 0; i < 1000; i++) {
            Frame frame = Frame.draw(game);
            for (int c = 0; c < frame.circles.size(); c++) {
                String shown = frame.texts.get(c);
                if (frame.circles.get(c)[1] > 0 && shown.contains(" ")) {
                    int answer = answer(shown);
                    // One entry is expected to score every visible expression with the same
                    // answer. For example, with "3 + 4" and "14 ÷ 2" both in view, entering 7 adds
                    // 2 to the score.
                    int matching = 0;
                    for (int d = 0; d < frame.circles.size(); d++) {
                        if (frame.circles.get(d)[1] > 0 && frame.texts.get(d).contains(" ") && answer(frame.texts.get(d)) == answer) {
                            matching++;
                        }
                    }
                    long before = Long.parseLong(text(game, R.id.textViewScore));
                    // Types the answer one digit at a time. The answer display shows it padded
                    // with a space on each side and goes back to " ? " after ENTER.
                    for (char digit : String.valueOf(answer).toCharArray()) {
                        tap(String.valueOf(digit));
                    }
                    assertEquals(" " + answer + " ", text(game, R.id.answerTextView));
                    tap("ENTER");
                    assertEquals(before + matching, Long.parseLong(text(game, R.id.textViewScore)));
                    assertEquals(" ? ", text(game, R.id.answerTextView));
                    return;
                }
            }
        }
        fail("no circle came into view");
    }

    private void drawUntilGameOver() {
        // Draws up to 3000 frames without answering and stops as soon as the game-over text
        // appears.
        for (int i = 0; i < 3000 && !shown(game, R.id.gameOverTextView); i++) {
            Frame.draw(game);
        }
        assertTrue(shown(game, R.id.gameOverTextView));
        assertEquals(0, health());
        // A second later, the game-over text gives way to the dialog layout.
        idle(1000);
        assertFalse(shown(game, R.id.gameOverTextView));
        assertTrue(shown(game, R.id.gameOverDialogLayout));
    }

    @Test
    public void aRoundScoresEndsContinuesAndRestarts() {
        ActivityController<MainActivity> launcher = Screens.launcher();
        ActivityController<QuickMathActivity> screen = Screens.open(launcher.get(), launcher.get().findViewById(R.id.quickMathButton), QuickMathActivity.class);
        game = screen.get();
        // Waits out the 3.5-second countdown before anything is typed or drawn.
        idle(3500);
        assertFalse(shown(game, R.id.countDownTextView));
        View scene = game.findViewById(R.id.scene_view);
        // The scene view must fill its parent in both width and height.
        assertEquals(((View) scene.getParent()).getWidth(), scene.getWidth());
        assertEquals(((View) scene.getParent()).getHeight(), scene.getHeight());

        tap("4");
        tap("2");
        assertEquals(" 42 ", text(game, R.id.answerTextView));
        // Each DEL removes the last digit, and removing the only digit shows " ? " again.
        tap("DEL");
        assertEquals(" 4 ", text(game, R.id.answerTextView));
        tap("DEL");
        assertEquals(" ? ", text(game, R.id.answerTextView));

        // Scores may jump past 5, since one entry can score several circles, so the recorded score
        // is read afterwards.
        while (Long.parseLong(text(game, R.id.textViewScore)) < 5) {
            solveAVisibleCircle();
        }
        long score = Long.parseLong(text(game, R.id.textViewScore));

        int frames = 0;
        // Draws up to 1000 frames without answering until health first drops, and the first loss
        // is 10 points.
        while (health() == 100 && frames++ < 1000) {
            Frame.draw(game);
        }
        assertEquals(90, health());

        drawUntilGameOver();
        GameOverDialog.assertShown(game, score);
        // For a new player, the best score shown equals this round's score.
        assertEquals(String.valueOf(score), text(game, R.id.bestScoreTextView));

        // Continue refills health to 100 and keeps the score.
        GameOverDialog.tapContinue(game);
        assertEquals(100, health());
        assertEquals(String.valueOf(score), text(game, R.id.textViewScore));

        drawUntilGameOver();
        // A second game over can also be continued.
        GameOverDialog.tapContinue(game);

        // Signed out, the leaderboard best and the rookie steps are read before End, and they must
        // be the same afterwards.
        Long submitted = LeaderboardsClient.getBestScore(game.getString(R.string.quick_math));
        int rookieSteps = AchievementsClient.getSteps(game.getString(R.string.achievement_rookie));
        GameOverDialog.tapEnd(game, score);
        assertEquals(submitted, LeaderboardsClient.getBestScore(game.getString(R.string.quick_math)));
        assertEquals(rookieSteps, AchievementsClient.getSteps(game.getString(R.string.achievement_rookie)));

        // Restart hides the dialog, and after the countdown the score is 0 and health is 100.
        game.findViewById(R.id.restartButton).performClick();
        assertFalse(shown(game, R.id.gameOverDialogLayout));
        idle(3500);
        assertEquals("0", text(game, R.id.textViewScore));
        assertEquals(100, health());

        game.findViewById(R.id.menuButton).performClick();
        assertTrue(game.isFinishing());
        screen.pause().stop().destroy();
        launcher.pause().resume();
        // Resuming the launcher refreshes the XP label to 29 plus this round's score, out of 200.
        assertEquals((29 + score) + " / 200 XP", text(launcher.get(), R.id.xpTextView));
    }

    @Test
    public void signedInARoundSubmitsItsBestScoreAdvancesAchievementsAndShowsTheLeaderboard() {
        // Passes a default GoogleSignInAccount with the default sign-in options to
        // zzp.zzd(...).zzc before the round. The finally block calls clear() on the same object,
        // whatever the outcome.
        zzp.zzd(RuntimeEnvironment.getApplication()).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.createDefault());
        try {
            game = Screens.fromLauncher(R.id.quickMathButton, QuickMathActivity.class);
            idle(3500);
            solveAVisibleCircle();
            long score = Long.parseLong(text(game, R.id.textViewScore));
            String[] achievements = {game.getString(R.string.achievement_rookie), game.getString(R.string.achievement_intermediate),
                    game.getString(R.string.achievement_skilled), game.getString(R.string.achievement_proficient),
                    game.getString(R.string.achievement_elite), game.getString(R.string.achievement_legend)};
            // Records the steps of all six achievements before the round ends, so their increases
            // can be checked.
            int[] steps = new int[achievements.length];
            for (int i = 0; i < achievements.length; i++) {
                steps[i] = AchievementsClient.getSteps(achievements[i]);
            }

            drawUntilGameOver();
            // The best score is submitted at game over, before End is pressed.
            assertEquals(Long.valueOf(score), LeaderboardsClient.getBestScore(game.getString(R.string.quick_math)));

            game.findViewById(R.id.endOfGameButton).performClick();
            // End advances each of the six achievements by the round's score.
            for (int i = 0; i < achievements.length; i++) {
                assertEquals(steps[i] + score, AchievementsClient.getSteps(achievements[i]));
            }

            // Nothing has been started before the tap, so the next started activity afterwards can
            // only be the one this click launched.
            assertNull(shadowOf(game).getNextStartedActivity());
            game.findViewById(R.id.findYourPositionLayout).performClick();
            // Runs the tasks the click posted, so the leaderboard intent is started before it is
            // read.
            idle(0);
            Intent leaderboard = shadowOf(game).getNextStartedActivity();
            assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, leaderboard.getAction());
            assertEquals(game.getString(R.string.quick_math), leaderboard.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
            game.finish();
        } finally {
            // Runs even when an assertion fails, so other tests in the run don't inherit the
            // sign-in.
            zzp.zzd(RuntimeEnvironment.getApplication()).clear();
        }
    }
}
