/*
 * Plays a True/False round. holds() works out whether the shown statement is true, so button() can
 * pick the scoring or the losing button. Five right taps score 1 to 5, a wrong tap marks both
 * buttons and ends the round, continue resumes from the same score, and restart resets it to 0.
 */
package com.bririlin.jisha.mathematiqa.truefalse;

import static com.bririlin.jisha.mathematiqa.Screens.background;
import static com.bririlin.jisha.mathematiqa.Screens.idle;
import static com.bririlin.jisha.mathematiqa.Screens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bririlin.jisha.mathematiqa.GameOverDialog;
import com.bririlin.jisha.mathematiqa.R;
import com.bririlin.jisha.mathematiqa.Screens;
import com.bririlin.jisha.mathematiqa.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrueFalseActivityTest {

    private TrueFalseActivity game;

    @Before
    public void newPlayer() {
        UserInfo.setUserInfo(null);
    }

    /** Whether a statement such as "6 × 3 > 17" holds. */
    static boolean holds(String statement) {
        // Splits "a op b rel c" on spaces. Any operator other than +, - or × is integer division,
        // and any relation other than = or > is treated as <. For example, "6 × 3 > 17" gives 18 >
        // 17, which is true.
        String[] p = statement.split(" ");
        int a = Integer.parseInt(p[0]), b = Integer.parseInt(p[2]), shown = Integer.parseInt(p[4]);
        char op = p[1].charAt(0);
        int value = op == '+' ? a + b : op == '-' ? a - b : op == '\u00D7' ? a * b : a / b;
        return p[3].equals("=") ? value == shown : p[3].equals(">") ? value > shown : value < shown;
    }

    private View button(boolean right) {
        // The right button is the true button when the statement holds. If the statement is false
        // and right is true, this returns the false button.
        boolean truth = holds(text(game, R.id.arithmeticExpression));
        return game.findViewById(truth == right ? R.id.trueButton : R.id.falseButton);
    }

    @Test
    public void theStatementsTruthDecidesWhichButtonScoresAndAWrongTapEndsTheRound() {
        game = Screens.fromLauncher(R.id.trueFalseButton, TrueFalseActivity.class);
        idle(3500);
        for (int score = 1; score <= 5; score++) {
            button(true).performClick();
            assertEquals(" " + score + " ", text(game, R.id.correctTextView));
        }

        // Both buttons are found before the tap, because the statement may change once a button is
        // pressed.
        View right = button(true);
        View wrong = button(false);
        wrong.performClick();
        // After a wrong tap, the button that would have scored shows the right background and the
        // tapped one shows the wrong background.
        assertEquals(R.drawable.button_background_right, background(right));
        assertEquals(R.drawable.button_background_wrong, background(wrong));
        // The game-over dialog appears after a two-second delay and shows the score of 5.
        idle(2000);
        GameOverDialog.assertShown(game, 5);

        GameOverDialog.tapContinue(game);
        button(true).performClick();
        // Continue keeps the score, so the next right tap makes it 6.
        assertEquals(" 6 ", text(game, R.id.correctTextView));
        button(false).performClick();
        idle(2000);
        GameOverDialog.tapEnd(game, 6);

        game.findViewById(R.id.restartButton).performClick();
        idle(3500);
        // After restart and its countdown, the score is back to 0.
        assertEquals(" 0 ", text(game, R.id.correctTextView));
    }
}
