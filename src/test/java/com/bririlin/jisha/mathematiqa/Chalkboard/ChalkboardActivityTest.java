/*
 * Drives the Chalkboard game from the launcher. After 3.5 s of idling, it evaluates both shown
 * expressions with its own parser and taps the larger one or EQUAL, five times. It then taps a
 * wrong button and checks the highlights, the game-over dialog, continuing, the timer ending the
 * round, ending and restarting. A second test reaches the private expressionValue by reflection
 * and checks it against fixed expressions.
 */
package com.bririlin.jisha.mathematiqa.Chalkboard;

import static com.bririlin.jisha.mathematiqa.Screens.background;
import static com.bririlin.jisha.mathematiqa.Screens.idle;
import static com.bririlin.jisha.mathematiqa.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.bririlin.jisha.mathematiqa.GameOverDialog;
import com.bririlin.jisha.mathematiqa.R;
import com.bririlin.jisha.mathematiqa.Screens;
import com.bririlin.jisha.mathematiqa.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ChalkboardActivityTest {

    private ChalkboardActivity game;

    @Before
    public void newPlayer() {
        // Resets the shared UserInfo singleton before each test, so diamonds and XP carry nothing
        // over between tests.
        UserInfo.setUserInfo(null);
    }

    /** Reads an expression as a button shows it, by the usual rules of arithmetic. */
    private static final class Reader {
        private final String s;
        private int at = 0;

        Reader(String shown) {
            // Turns the shown × and ÷ signs into * and / and drops spaces, so the parser sees only
            // digits, operators and brackets.
            s = shown.replace(" ", "").replace('\u00d7', '*').replace('\u00f7', '/');
        }

        /**
         * Recursive descent: a sum is made of products and a product is made of factors, so * and
         * / bind tighter than + and -. Each loop folds left to right, so "9 - 4 - 2" reads as (9 -
         * 4) - 2 = 3.
         */
        int sum() {
            int value = product();
            while (at < s.length() && (s.charAt(at) == '+' || s.charAt(at) == '-')) {
                value = s.charAt(at++) == '+' ? value + product() : value - product();
            }
            return value;
        }

        int product() {
            int value = factor();
            while (at < s.length() && (s.charAt(at) == '*' || s.charAt(at) == '/')) {
                // Java int division truncates toward zero, so a quotient that is not exact would
                // read lower than its real value.
                value = s.charAt(at++) == '*' ? value * factor() : value / factor();
            }
            return value;
        }

        int factor() {
            // A bracket opens a nested sum. The second at++ skips the closing bracket without
            // checking it, so the input must be well formed.
            if (s.charAt(at) == '(') {
                at++;
                int value = sum();
                at++;
                return value;
            }
            int start = at;
            // Signs are not handled: a factor must start with a digit or '('. Anything else gives
            // an empty substring, and parseInt throws NumberFormatException.
            while (at < s.length() && Character.isDigit(s.charAt(at))) {
                at++;
            }
            return Integer.parseInt(s.substring(start, at));
        }
    }

    private static int value(String shown) {
        return new Reader(shown).sum();
    }

    private int rightButton() {
        int first = value(text(game, R.id.button1stExpression));
        int second = value(text(game, R.id.button2ndExpression));
        // A tie picks the EQUAL button.
        return first > second ? R.id.button1stExpression : first < second ? R.id.button2ndExpression : R.id.buttonEqual;
    }

    @Test
    public void theLargerExpressionOrEqualScoresAndAWrongChoiceEndsTheRound() {
        game = Screens.fromLauncher(R.id.chalkboardButton, ChalkboardActivity.class);
        idle(3500);
        assertEquals("WHICH ONE IS LARGER?", text(game, R.id.questionTextView));
        for (int score = 1; score <= 5; score++) {
            game.findViewById(rightButton()).performClick();
            assertEquals(" " + score + " ", text(game, R.id.correctTextView));
        }

        int right = rightButton();
        // EQUAL is chosen unless EQUAL is right, in which case the first expression is chosen, so
        // this tap is wrong in every case.
        View wrong = game.findViewById(right == R.id.buttonEqual ? R.id.button1stExpression : R.id.buttonEqual);
        wrong.performClick();
        assertEquals(R.drawable.button_background_right, background(game.findViewById(right)));
        assertEquals(R.drawable.button_background_wrong, background(wrong));
        idle(2000);
        GameOverDialog.assertShown(game, 5);

        // With 50 or more diamonds, continuing charges 50 and keeps the score of 5. The new round
        // gets no taps, so 13 s of idling lets the timer end it and the dialog returns with 5.
        // Ending then pays 5 / 5 = 1 diamond and 5 XP.
        GameOverDialog.tapContinue(game);
        assertEquals("EQUAL", text(game, R.id.buttonEqual));
        assertEquals(" 5 ", text(game, R.id.correctTextView));
        idle(13_000);
        GameOverDialog.assertShown(game, 5);
        GameOverDialog.tapEnd(game, 5);

        // Restart resets the score to " 0 " and deals a new pair of expressions after the lead-in.
        game.findViewById(R.id.restartButton).performClick();
        idle(3500);
        assertEquals(" 0 ", text(game, R.id.correctTextView));
        assertNotEquals("", text(game, R.id.button1stExpression));
    }

    @Test
    public void expressionValueHonoursBracketsPrecedenceLeftToRightAndExactDivision() throws Exception {
        game = Screens.fromLauncher(R.id.chalkboardButton, ChalkboardActivity.class);
        // getDeclaredMethod plus setAccessible reaches the private method. invoke returns a boxed
        // Integer, and assertEquals compares it by equals with the boxed expected int, so the
        // method must return int.
        Method expressionValue = ChalkboardActivity.class.getDeclaredMethod("expressionValue", String.class);
        expressionValue.setAccessible(true);
        // For example, "7 - ((3 - 1) - (2 * 2))" is 7 - (2 - 4) = 9, and "2 + 3 * 4" is 14 by
        // precedence.
        String[] expressions = {"(3 + 5) * 2", "2 + 3 * 4", "9 - 4 - 2", "(12 / 3)", "20 / 5 / 2",
                "7 - ((3 - 1) - (2 * 2))", "(6 * 4) - 10 + (8 / 2)", "17"};
        int[] values = {16, 14, 3, 4, 2, 9, 18, 17};
        for (int i = 0; i < expressions.length; i++) {
            assertEquals(expressions[i], values[i], expressionValue.invoke(game, expressions[i]));
        }
    }
}
