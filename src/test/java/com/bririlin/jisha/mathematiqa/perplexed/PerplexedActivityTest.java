/*
 * Drives PerplexedActivity under Robolectric to check the number-swap puzzle, the hint purchase,
 * move counting, undo, and what survives leaving the screen. The board is a 6-by-6 layout: rows
 * and columns 0 and 5 hold goal sums, and the inner 4-by-4 holds the movable numbers. The helpers
 * read that board and the 4-by-4 hint grid, and they swap cells by clicking two of them.
 * freshStart resets the shared UserInfo singleton and the static GameInfo.MATRIX before each test,
 * because the activity changes MATRIX when it is destroyed and reads it back when it reopens.
 */
package com.bririlin.jisha.mathematiqa.perplexed;

import static com.bririlin.jisha.mathematiqa.Screens.idle;
import static com.bririlin.jisha.mathematiqa.Screens.shown;
import static com.bririlin.jisha.mathematiqa.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.SoundPool;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.jisha.mathematiqa.GameInfo;
import com.bririlin.jisha.mathematiqa.MainActivity;
import com.bririlin.jisha.mathematiqa.R;
import com.bririlin.jisha.mathematiqa.Screens;
import com.bririlin.jisha.mathematiqa.SoundEffects;
import com.bririlin.jisha.mathematiqa.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PerplexedActivityTest {

    /**
     * Each test sets this to the opened activity before calling any helper, since every helper
     * finds its views through it.
     */
    private PerplexedActivity game;

    @Before
    public void freshStart() {
        // With no stored player, each test begins as a new player: level 1 and 99 diamonds, which
        // is why paying 50 leaves 49.
        UserInfo.setUserInfo(null);
        // The tests treat "SOLVED" as meaning there is no unfinished board to resume, so opening
        // the screen builds a fresh level-1 puzzle.
        GameInfo.MATRIX = "SOLVED";
        // Sound must be on for played() to find the solved sound in the pool's playbacks.
        GameInfo.SOUND = true;
    }

    /** Row i, column j of a grid layout; on the board, row and column 0 hold goals. */
    static TextView cell(LinearLayout grid, int i, int j) {
        // The grid is a vertical stack of row LinearLayouts. i picks the row child and j the cell
        // inside it, so any other kind of child view would fail the cast.
        return (TextView) ((LinearLayout) grid.getChildAt(i)).getChildAt(j);
    }

    /**
     * Indexes include the goal border, so the movable numbers sit at 1..4 in both directions.
     */
    private TextView board(int i, int j) {
        return cell((LinearLayout) game.findViewById(R.id.gridLinearLayout), i, j);
    }

    /**
     * The hint grid has no border, so (i, j) matches solution[i][j] directly.
     */
    private String hint(int i, int j) {
        return cell((LinearLayout) game.findViewById(R.id.hintGridLinearLayout), i, j).getText().toString();
    }

    private int value(int i, int j) {
        // This throws NumberFormatException on "?" or empty text, so it is only used on board
        // cells, which show numbers.
        return Integer.parseInt(board(i, j).getText().toString());
    }

    private void swap(int i1, int j1, int i2, int j2) {
        board(i1, j1).performClick();
        board(i2, j2).performClick();
        // Lets the work posted by the two clicks run before the caller reads the board again.
        idle(1000);
    }

    /** The solution, read from the hint panel once both hint sets are bought. */
    private int[][] solution() {
        int[][] solution = new int[4][4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                solution[i][j] = Integer.parseInt(hint(i, j));
            }
        }
        return solution;
    }

    /** Swaps cell by cell until the board is solved and the level goes up. */
    private void solve(int[][] solution) {
        // Works like a selection sort. For each position p in row-major order (p=5 gives i=1, j=1,
        // which is board cell (2,2)), it scans only later positions q, since earlier ones are
        // already in place, and swaps in the first cell holding the wanted value. Any equal value
        // will do, so duplicate numbers are fine. The level check stops the clicks once the game
        // has moved to a new puzzle.
        for (int p = 0; p < 16 && UserInfo.getInstance().getPerplexedLevel() == 1; p++) {
            int i = p / 4, j = p % 4;
            for (int q = p + 1; q < 16 && value(i + 1, j + 1) != solution[i][j]; q++) {
                if (value(q / 4 + 1, q % 4 + 1) == solution[i][j]) {
                    swap(i + 1, j + 1, q / 4 + 1, q % 4 + 1);
                }
            }
        }
        // Solving must finish within the 16 positions and raise the level exactly once.
        assertEquals(2, UserInfo.getInstance().getPerplexedLevel());
    }

    /** Each time the game's sound pool played the given raw sound. */
    private static List<ShadowSoundPool.Playback> played(int sound) throws Exception {
        // Reads the private soundPool field of the SoundEffects singleton by reflection, so
        // Robolectric's ShadowSoundPool can list the playbacks of one raw resource. Renaming that
        // field breaks this helper.
        Field pool = SoundEffects.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(SoundEffects.getInstance())).getResourcePlaybacks(sound);
    }

    private List<String> everything() {
        // Collects all 36 texts in row-major order, goals included, so the whole board can be
        // compared before leaving and after reopening.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                shown.add(board(i, j).getText().toString());
            }
        }
        return shown;
    }

    @Test
    public void hintsRevealTheSolutionAndMeetingEveryGoalPaysAndBuildsTheNextPuzzle() throws Exception {
        game = Screens.fromLauncher(R.id.perplexedButton, PerplexedActivity.class);
        assertEquals("LEVEL 1", text(game, R.id.tvLevel));
        assertEquals("4 X 4", text(game, R.id.selectedGridTextView));
        // Six rows: four rows of numbers plus a goal row above and below them.
        assertEquals(6, ((LinearLayout) game.findViewById(R.id.gridLinearLayout)).getChildCount());

        game.findViewById(R.id.hint).performClick();
        assertTrue(shown(game, R.id.hintLayout));
        assertEquals("50 TO UNLOCK", text(game, R.id.unlockHints));
        game.findViewById(R.id.unlockHints).performClick();
        assertEquals(49, UserInfo.getInstance().getTotalDiamonds());
        // After the first set is bought, the cells with i+j even stay "?", which makes a
        // checkerboard: (0,0) is hidden and (0,1) is shown.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                assertEquals((i + j) % 2 == 0, hint(i, j).equals("?"));
            }
        }
        // With 49 diamonds the second set can't be bought. The label changes, but the balance and
        // the hidden cells stay as they were.
        game.findViewById(R.id.unlockHints).performClick();
        assertEquals("NOT ENOUGH!", text(game, R.id.unlockHints));
        assertEquals(49, UserInfo.getInstance().getTotalDiamonds());
        assertEquals("?", hint(0, 0));

        // Back closes the open hint panel instead of finishing the activity.
        game.onBackPressed();
        assertFalse(shown(game, R.id.hintLayout));
        assertFalse(game.isFinishing());

        UserInfo.getInstance().setTotalDiamonds(100);
        game.findViewById(R.id.hint).performClick();
        game.findViewById(R.id.unlockHints).performClick();
        game.findViewById(R.id.unlockHints).performClick();
        // These two clicks take the balance from 100 to 50, so only one 50 is charged now that the
        // first set was paid for earlier.
        assertEquals(50, UserInfo.getInstance().getTotalDiamonds());
        game.findViewById(R.id.hideHint).performClick();
        assertFalse(shown(game, R.id.hintLayout));

        int[][] solution = solution();
        List<Integer> solutionValues = new ArrayList<>();
        List<Integer> boardValues = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                solutionValues.add(solution[i][j]);
                boardValues.add(value(i + 1, j + 1));
            }
        }
        // Each row sum of the solution appears at both ends of its row, and each column sum at the
        // top and bottom. For example, a solution row 1 2 3 4 must show 10 at (k+1, 0) and at
        // (k+1, 5).
        for (int k = 0; k < 4; k++) {
            int row = 0, column = 0;
            for (int l = 0; l < 4; l++) {
                row += solution[k][l];
                column += solution[l][k];
            }
            assertEquals(row, value(k + 1, 0));
            assertEquals(row, value(k + 1, 5));
            assertEquals(column, value(0, k + 1));
            assertEquals(column, value(5, k + 1));
        }
        // Equal sorted lists show that the board is a permutation of the solution, so swaps alone
        // can solve it, which solve() relies on.
        solutionValues.sort(null);
        boardValues.sort(null);
        assertEquals(solutionValues, boardValues);

        solve(solution);
        // The solved sound plays exactly once, with the same nonzero volume in the left and right
        // channels.
        List<ShadowSoundPool.Playback> done = played(R.raw.done);
        assertEquals(1, done.size());
        assertTrue("the solved sound plays in both channels", done.get(0).leftVolume > 0);
        assertEquals(done.get(0).rightVolume, done.get(0).leftVolume, 0f);
        idle(3000);
        // The reward lands after the delay: diamonds go from 50 to 75.
        assertEquals(75, UserInfo.getInstance().getTotalDiamonds());
        assertEquals(79, UserInfo.getInstance().getXperiences());
        Dialog solved = ShadowDialog.getLatestDialog();
        assertTrue(solved.isShowing());
        assertEquals("Your have successfully completed Level 1", ((TextView) solved.findViewById(R.id.textView5)).getText().toString());
        // Collect closes the dialog and shows level 2, with its hints locked again.
        solved.findViewById(R.id.buttonCollect).performClick();
        assertFalse(solved.isShowing());
        assertEquals("LEVEL 2", text(game, R.id.tvLevel));
        assertEquals("?", hint(0, 1));
        // The move counter starts over, and the first swap of the new puzzle counts as 1.
        assertEquals("0", text(game, R.id.moveTextViw));
        swap(1, 1, 1, 2);
        assertEquals("the next puzzle counts its moves from 0", "1", text(game, R.id.moveTextViw));
    }

    @Test
    public void swapsCountMovesUndoRestoresAndLeavingKeepsTheBoard() {
        MainActivity launcher = Screens.launcher().get();
        // Opened through a controller so the test can run the pause, stop and destroy lifecycle
        // itself.
        ActivityController<PerplexedActivity> screen = Screens.open(launcher, launcher.findViewById(R.id.perplexedButton), PerplexedActivity.class);
        game = screen.get();
        // Starting at column 2, moves right to the first cell in row 1 whose value differs from
        // (1,1), so that the swap visibly changes both texts.
        int j = 2;
        while (value(1, j) == value(1, 1)) {
            j++;
        }
        String first = board(1, 1).getText().toString(), second = board(1, j).getText().toString();

        swap(1, 1, 1, j);
        assertEquals(Arrays.asList(second, first), Arrays.asList(board(1, 1).getText().toString(), board(1, j).getText().toString()));
        assertEquals("1", text(game, R.id.moveTextViw));

        // Tapping the same cell twice is not counted as a move.
        swap(2, 2, 2, 2);
        assertEquals("1", text(game, R.id.moveTextViw));

        // Undo puts the two numbers back and takes the move count back to 0.
        game.findViewById(R.id.undo).performClick();
        idle(1000);
        assertEquals(Arrays.asList(first, second), Arrays.asList(board(1, 1).getText().toString(), board(1, j).getText().toString()));
        assertEquals("0", text(game, R.id.moveTextViw));

        // Leaves one swap made so the board that is saved differs from the order first shown.
        swap(1, 1, 1, j);
        List<String> left = everything();
        screen.pause().stop().destroy();
        // Destroying an unsolved board stores it in GameInfo.MATRIX, which then no longer holds
        // "SOLVED".
        assertNotEquals("SOLVED", GameInfo.MATRIX);

        // Reopening from the same launcher restores the identical 36 texts, goals included.
        game = Screens.open(launcher, R.id.perplexedButton, PerplexedActivity.class);
        assertEquals(left, everything());
    }

    @Test
    public void leavingWhileTheSolvedBoardShowsKeepsOneNewLevelAndNoBoardToResume() {
        MainActivity launcher = Screens.launcher().get();
        ActivityController<PerplexedActivity> screen = Screens.open(launcher, launcher.findViewById(R.id.perplexedButton), PerplexedActivity.class);
        game = screen.get();
        // 100 diamonds is enough to buy both hint sets, so solution() can read every cell.
        UserInfo.getInstance().setTotalDiamonds(100);
        game.findViewById(R.id.hint).performClick();
        game.findViewById(R.id.unlockHints).performClick();
        game.findViewById(R.id.unlockHints).performClick();
        game.findViewById(R.id.hideHint).performClick();
        solve(solution());

        screen.pause().stop().destroy();
        // Leaving right after a solve leaves nothing to resume.
        assertEquals("SOLVED", GameInfo.MATRIX);
        idle(3000);
        // Once the activity is destroyed, the delayed solved dialog is never created.
        assertNull(ShadowDialog.getLatestDialog());

        game = Screens.open(launcher, R.id.perplexedButton, PerplexedActivity.class);
        assertEquals("LEVEL 2", text(game, R.id.tvLevel));
        // Reopening shows level 2 and does not raise the level a second time.
        assertEquals(2, UserInfo.getInstance().getPerplexedLevel());
    }
}
