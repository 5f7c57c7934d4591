/*
 * Starts MainActivity through the full Robolectric lifecycle. It checks that the display metrics
 * were copied into GameInfo, and that a reset player sees level 1, 29 of 200 XP and 99 diamonds.
 * It then checks that each of the eight menu buttons starts its expected screen. The button and
 * screen arrays restate MainActivity's pairing independently, so reordering either copy fails the
 * test.
 */
package com.bririlin.jisha.mathematiqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.DisplayMetrics;
import android.widget.TextView;

import com.bririlin.jisha.mathematiqa.Chalkboard.ChalkboardActivity;
import com.bririlin.jisha.mathematiqa.mcq.MCQActivity;
import com.bririlin.jisha.mathematiqa.perplexed.PerplexedActivity;
import com.bririlin.jisha.mathematiqa.practice.PreviewActivity;
import com.bririlin.jisha.mathematiqa.quickmath.QuickMathActivity;
import com.bririlin.jisha.mathematiqa.thinkfast.ThinkFastActivity;
import com.bririlin.jisha.mathematiqa.truefalse.TrueFalseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void newPlayer() {
        UserInfo.setUserInfo(null);
    }

    @Test
    public void setsMetricsShowsProgressAndOpensEachScreen() {
        // setup() runs create, start and resume, so both the metrics from onCreate and the
        // progress texts from onResume are in place.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();

        DisplayMetrics metrics = menu.getResources().getDisplayMetrics();
        // Rules out both sides being zero, which would let the equality checks below pass without
        // the metrics ever being copied.
        assertTrue(metrics.widthPixels > 0);
        assertEquals(metrics.widthPixels, GameInfo.SCREEN_WIDTH);
        assertEquals(metrics.heightPixels, GameInfo.SCREEN_HEIGHT);
        // A delta of 0 demands the exact float density.
        assertEquals(metrics.density, GameInfo.SCREEN_DENSITY, 0f);

        assertEquals("LEVEL 1", ((TextView) menu.findViewById(R.id.levelTextView)).getText().toString());
        assertEquals("29 / 200 XP", ((TextView) menu.findViewById(R.id.xpTextView)).getText().toString());
        assertEquals("99 DIAMONDS", ((TextView) menu.findViewById(R.id.diamondTextView)).getText().toString());

        int[] buttons = {R.id.quickMathButton, R.id.thinkFastButton, R.id.mcqButton, R.id.trueFalseButton,
                R.id.chalkboardButton, R.id.perplexedButton, R.id.practiceButton, R.id.settingsButton};
        Class<?>[] screens = {QuickMathActivity.class, ThinkFastActivity.class, MCQActivity.class,
                TrueFalseActivity.class, ChalkboardActivity.class, PerplexedActivity.class,
                PreviewActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is matched
            // against the intent it just caused.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
