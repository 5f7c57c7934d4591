/*
 * Plays the MCQ game from the launcher. It solves each masked equation with hidden() and taps the
 * matching option five times, then taps a wrong one and checks both highlights and the revealed
 * equation. It continues the round, lets the timer run out, ends and restarts. Every question
 * checked must offer four distinct options including the answer, and over the whole run some
 * option must lie below the answer.
 */
package com.bririlin.jisha.mathematiqa.mcq;

import static com.bririlin.jisha.mathematiqa.Screens.background;
import static com.bririlin.jisha.mathematiqa.Screens.idle;
import static com.bririlin.jisha.mathematiqa.Screens.shown;
import static com.bririlin.jisha.mathematiqa.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.bririlin.jisha.mathematiqa.GameOverDialog;
import com.bririlin.jisha.mathematiqa.R;
import com.bririlin.jisha.mathematiqa.Screens;
import com.bririlin.jisha.mathematiqa.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MCQActivityTest {

    private static final int[] OPTIONS = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};
    private MCQActivity game;
    /** Whether any question so far offered an option below its answer. */
    private boolean optionBelowAnswer = false;

    @Before
    public void newPlayer() {
        UserInfo.setUserInfo(null);
    }

    /** The number the "?" of a masked expression such as "? × 3 = 12" stands for. */
    static int hidden(String masked) {
        // Tokens are split on single spaces, so the text must read "a op b = c"; p[3] is the "="
        // and is skipped. Any operator other than +, - or × is treated as division. For example "?
        // × 3 = 12" gives 12 / 3 = 4, and "? - 4 = 6" gives 6 + 4 = 10.
        String[] p = masked.split(" ");
        char op = p[1].charAt(0);
        if (p[0].equals("?")) {
            int b = Integer.parseInt(p[2]), c = Integer.parseInt(p[4]);
            return op == '+' ? c - b : op == '-' ? c + b : op == '\u00D7' ? c / b : c * b;
        }
        int a = Integer.parseInt(p[0]);
        if (p[2].equals("?")) {
            int c = Integer.parseInt(p[4]);
            // When the unknown is the right-hand operand, minus and division invert differently
            // from plus and times: "20 - ? = 5" gives 20 - 5 = 15.
            return op == '+' ? c - a : op == '-' ? a - c : op == '\u00D7' ? c / a : a / c;
        }
        // Neither operand is hidden, so p[4] is the "?" and the answer is a op b.
        int b = Integer.parseInt(p[2]);
        return op == '+' ? a + b : op == '-' ? a - b : op == '\u00D7' ? a * b : a / b;
    }

    private Button option(boolean right) {
        String masked = text(game, R.id.arithmeticExpression);
        assertTrue(masked.contains("?"));
        Set<String> values = new HashSet<>();
        Button found = null;
        for (int id : OPTIONS) {
            Button option = (Button) game.findViewById(id);
            values.add(option.getText().toString());
            // Accumulates over every question the test inspects; it is checked once, at the end.
            optionBelowAnswer |= Integer.parseInt(option.getText().toString()) < hidden(masked);
            // When right is false this keeps the last option that does not match, so a wrong
            // button is always found among four distinct values.
            if (right == option.getText().toString().equals(String.valueOf(hidden(masked)))) {
                found = option;
            }
        }
        // A set of four proves no option repeats.
        assertEquals(4, values.size());
        assertTrue(values.contains(String.valueOf(hidden(masked))));
        return found;
    }

    @Test
    public void rightOptionsScoreAWrongOneOrTheTimerEndsTheRound() {
        game = Screens.fromLauncher(R.id.mcqButton, MCQActivity.class);
        idle(3500);
        assertTrue(shown(game, R.id.arithmeticExpression));
        for (int score = 1; score <= 5; score++) {
            option(true).performClick();
            assertEquals(" " + score + " ", text(game, R.id.correctTextView));
        }

        Button right = option(true);
        Button wrong = option(false);
        wrong.performClick();
        assertEquals(R.drawable.button_background_right, background(right));
        assertEquals(R.drawable.button_background_wrong, background(wrong));
        // The wrong tap reveals the answer in the equation at once, and the dialog waits a further
        // 2 s.
        assertFalse(text(game, R.id.arithmeticExpression).contains("?"));
        assertFalse(shown(game, R.id.gameOverDialogLayout));
        idle(2000);
        GameOverDialog.assertShown(game, 5);

        GameOverDialog.tapContinue(game);
        assertEquals(" 5 ", text(game, R.id.correctTextView));
        // Only checks that the continued question is well formed; it is not tapped, so the timer
        // runs to "0" after 11 s and the dialog follows 2 s later.
        option(true);

        idle(11_000);
        assertEquals("0", text(game, R.id.textViewTime));
        idle(2000);
        GameOverDialog.assertShown(game, 5);
        GameOverDialog.tapEnd(game, 5);

        game.findViewById(R.id.restartButton).performClick();
        idle(3500);
        assertEquals(" 0 ", text(game, R.id.correctTextView));
        option(true).performClick();
        assertEquals(" 1 ", text(game, R.id.correctTextView));
        option(true);
        // Fails if, across the whole run, every option was at or above the answer, which would let
        // the smallest option give the answer away.
        assertTrue("the smallest option is not always the answer", optionBelowAnswer);
    }
}
