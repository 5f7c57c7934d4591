/*
 * Opens Settings from the launcher. It checks that each switch toggles only its own GameInfo flag
 * and can toggle it back, and that the FACEBOOK text starts a view intent whose address ends with
 * the expected page id. Both flags are set true first because they are static and outlive other
 * tests.
 */
package com.bririlin.jisha.mathematiqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void switchesTurnSoundAndVibrationOffAndOnAndFacebookOpensThePage() {
        GameInfo.SOUND = true;
        GameInfo.VIBRATION = true;
        SettingsActivity settings = Screens.fromLauncher(R.id.settingsButton, SettingsActivity.class);

        settings.findViewById(R.id.switchSoundEffect).performClick();
        assertFalse(GameInfo.SOUND);
        assertTrue(GameInfo.VIBRATION);
        settings.findViewById(R.id.switchSoundEffect).performClick();
        assertTrue(GameInfo.SOUND);

        settings.findViewById(R.id.switchVibration).performClick();
        assertFalse(GameInfo.VIBRATION);
        settings.findViewById(R.id.switchVibration).performClick();
        assertTrue(GameInfo.VIBRATION);

        // Screens.tap finds the view by exact text, so relabelling the button breaks this lookup.
        Screens.tap(settings, "FACEBOOK");
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("Sample-Studio-100000000000001"));
    }
}
