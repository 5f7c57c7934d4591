/*
 * Checks the Perplexed tutorial. With PERPLEXED_HOW_UNDERSTOOD false, opening Perplexed starts
 * HowToPlayActivity, and the test moves through its steps by a swipe and the right button while
 * watching which step indicator is selected. Three guided swaps each show the right button only
 * once the swap has finished. Afterwards all twelve edge goal cells must be buttonColor, PLAY must
 * finish the tutorial, and a second visit to Perplexed must start nothing.
 */
package com.bririlin.jisha.mathematiqa.perplexed;

import static com.bririlin.jisha.mathematiqa.Screens.background;
import static com.bririlin.jisha.mathematiqa.Screens.idle;
import static com.bririlin.jisha.mathematiqa.Screens.shown;
import static com.bririlin.jisha.mathematiqa.Screens.text;
import static com.bririlin.jisha.mathematiqa.perplexed.PerplexedActivityTest.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.jisha.mathematiqa.GameInfo;
import com.bririlin.jisha.mathematiqa.MainActivity;
import com.bririlin.jisha.mathematiqa.R;
import com.bririlin.jisha.mathematiqa.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HowToPlayActivityTest {

    private HowToPlayActivity tutorial;

    /**
     * Reads the cell at i, j of the tutorial grid through PerplexedActivityTest.cell.
     */
    private TextView grid(int i, int j) {
        return cell((LinearLayout) tutorial.findViewById(R.id.gridLinearLayout), i, j);
    }

    private void guidedSwap(int i1, int j1, int i2, int j2) {
        String first = grid(i1, j1).getText().toString(), second = grid(i2, j2).getText().toString();
        assertFalse(shown(tutorial, R.id.rightButton));
        grid(i1, j1).performClick();
        grid(i2, j2).performClick();
        // A second of idling lets the swap finish before the two texts are compared as exchanged.
        idle(1000);
        assertEquals(second, grid(i1, j1).getText().toString());
        assertEquals(first, grid(i2, j2).getText().toString());
        assertTrue(shown(tutorial, R.id.rightButton));
    }

    /**
     * A 260 px leftward drag, from x 300 to 40, at the vertical middle of the how-to text. It is
     * dispatched to mainLayout with one shared down time, so the events form a single gesture.
     */
    private void swipeLeft() {
        View text = tutorial.findViewById(R.id.howToTextView);
        float y = text.getTop() + text.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View main = tutorial.findViewById(R.id.mainLayout);
        main.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 180, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 40, y, 0));
    }

    @Test
    public void theFirstVisitOpensTheTutorialWhoseGuidedSwapsMeetEveryGoal() {
        // The flag is static, so it is reset here to force the tutorial whatever earlier tests
        // left behind.
        GameInfo.PERPLEXED_HOW_UNDERSTOOD = false;
        MainActivity launcher = Screens.launcher().get();
        PerplexedActivity game = Screens.open(launcher, R.id.perplexedButton, PerplexedActivity.class);
        tutorial = Screens.started(game, HowToPlayActivity.class).get();
        // idle(0) runs the work posted at start without moving the clock.
        idle(0);
        assertEquals(R.drawable.circle_selected, background(tutorial.findViewById(R.id.step1)));

        swipeLeft();
        assertEquals(R.drawable.circle_selected, background(tutorial.findViewById(R.id.step2)));
        tutorial.findViewById(R.id.rightButton).performClick();
        assertEquals(R.drawable.circle_selected, background(tutorial.findViewById(R.id.step3)));
        guidedSwap(2, 3, 1, 1);
        tutorial.findViewById(R.id.rightButton).performClick();
        guidedSwap(3, 1, 2, 2);
        tutorial.findViewById(R.id.rightButton).performClick();
        assertEquals(R.drawable.circle_selected, background(tutorial.findViewById(R.id.step5)));
        guidedSwap(3, 3, 3, 2);

        int met = ContextCompat.getColor(tutorial, R.color.buttonColor);
        for (int k = 1; k <= 3; k++) {
            // For k from 1 to 3 this covers rows 0 and 4 and columns 0 and 4, twelve cells with
            // the corners excluded.
            for (TextView goal : new TextView[]{grid(0, k), grid(4, k), grid(k, 0), grid(k, 4)}) {
                assertEquals(met, ((ColorDrawable) goal.getBackground()).getColor());
            }
        }
        assertEquals("PLAY", text(tutorial, R.id.rightButton));
        assertFalse(shown(tutorial, R.id.leftButton));
        tutorial.findViewById(R.id.rightButton).performClick();
        assertTrue(tutorial.isFinishing());

        // Returning to Perplexed must start no activity, so the tutorial is forced only on the
        // visit before PLAY.
        PerplexedActivity again = Screens.open(launcher, R.id.perplexedButton, PerplexedActivity.class);
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
