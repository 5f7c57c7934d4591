package com.bririlin.jisha.mathematiqa;

import static com.bririlin.jisha.mathematiqa.Screens.shown;
import static com.bririlin.jisha.mathematiqa.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

/** The continue and restart dialog that the five round games share. */
public final class GameOverDialog {

    private GameOverDialog() {
    }

    /** The dialog is up after a round that scored this much, with the player's diamonds. */
    public static void assertShown(Activity game, long score) {
        assertTrue(shown(game, R.id.gameOverDialogLayout));
        assertTrue(shown(game, R.id.continueLayout));
        assertEquals(String.valueOf(score), text(game, R.id.scoreTextView));
        assertEquals(String.valueOf(UserInfo.getInstance().getTotalDiamonds()), text(game, R.id.yourDiamondTextView));
    }

    /** Continuing costs 50 diamonds and closes the dialog; with fewer it does nothing. */
    public static void tapContinue(Activity game) {
        long diamonds = UserInfo.getInstance().getTotalDiamonds();
        game.findViewById(R.id.continueButton).performClick();
        if (diamonds >= 50) {
            assertEquals(diamonds - 50, UserInfo.getInstance().getTotalDiamonds());
            assertFalse(shown(game, R.id.gameOverDialogLayout));
        } else {
            assertEquals(diamonds, UserInfo.getInstance().getTotalDiamonds());
            assertTrue(shown(game, R.id.gameOverDialogLayout));
        }
    }

    /** Ending pays score / 5 diamonds and score XP and offers restart and menu. */
    public static void tapEnd(Activity game, long score) {
        long diamonds = UserInfo.getInstance().getTotalDiamonds();
        long xp = UserInfo.getInstance().getXperiences();
        game.findViewById(R.id.endOfGameButton).performClick();
        assertFalse(shown(game, R.id.continueLayout));
        assertTrue(shown(game, R.id.diamondXpLayout));
        assertTrue(shown(game, R.id.menuRestartButtonLayout));
        assertEquals("+" + score / 5, text(game, R.id.diamondEarnedTextView));
        assertEquals("+" + score, text(game, R.id.xpEarnedTextView));
        assertEquals(diamonds + score / 5, UserInfo.getInstance().getTotalDiamonds());
        assertEquals(xp + score, UserInfo.getInstance().getXperiences());
    }
}
