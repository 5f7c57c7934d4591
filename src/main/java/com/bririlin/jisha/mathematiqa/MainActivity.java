/*
 * The launcher screen. On creation it copies the display's width, height and density into
 * GameInfo's static fields, then gives each menu button a listener that starts the screen at the
 * same index of a parallel array. On every resume it reads the player's XP and diamonds from the
 * UserInfo singleton and shows the level GameInfo derives from the XP, the XP against
 * GameInfo.getExperience for that level, and the diamond total.
 */
package com.bririlin.jisha.mathematiqa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.bririlin.jisha.mathematiqa.Chalkboard.ChalkboardActivity;
import com.bririlin.jisha.mathematiqa.mcq.MCQActivity;
import com.bririlin.jisha.mathematiqa.perplexed.PerplexedActivity;
import com.bririlin.jisha.mathematiqa.practice.PreviewActivity;
import com.bririlin.jisha.mathematiqa.quickmath.QuickMathActivity;
import com.bririlin.jisha.mathematiqa.thinkfast.ThinkFastActivity;
import com.bririlin.jisha.mathematiqa.truefalse.TrueFalseActivity;

/**
 * The launcher: records the screen metrics the games read, shows the player's progress and opens
 * each screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Parallel to SCREENS: button i opens screen i, so both arrays must keep the same order. The
     * loop runs over this array's length, so a button added here without a screen makes onCreate
     * throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] MENU_BUTTONS = {R.id.quickMathButton, R.id.thinkFastButton,
            R.id.mcqButton, R.id.trueFalseButton, R.id.chalkboardButton, R.id.perplexedButton,
            R.id.practiceButton, R.id.settingsButton};
    private static final Class<?>[] SCREENS = {QuickMathActivity.class, ThinkFastActivity.class,
            MCQActivity.class, TrueFalseActivity.class, ChalkboardActivity.class,
            PerplexedActivity.class, PreviewActivity.class, SettingsActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The metrics are stored in onCreate, before any button can be tapped, so every screen
        // started from here finds them set.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        GameInfo.SCREEN_WIDTH = metrics.widthPixels;
        GameInfo.SCREEN_HEIGHT = metrics.heightPixels;
        GameInfo.SCREEN_DENSITY = metrics.density;

        for (int i = 0; i < MENU_BUTTONS.length; i++) {
            // Copied into a final local on each pass so each anonymous listener captures its own
            // class; the loop index cannot be captured because it changes.
            final Class<?> screen = SCREENS[i];
            findViewById(MENU_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // MainActivity.this is needed because inside the listener, this is the
                    // listener rather than a Context.
                    startActivity(new Intent(MainActivity.this, screen));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every return, since a round or a puzzle may have paid XP and diamonds.
        long xp = UserInfo.getInstance().getXperiences();
        // For a freshly reset player the test expects 29 XP to show as LEVEL 1 and "29 / 200 XP".
        int level = GameInfo.getLevel(xp);
        ((TextView) findViewById(R.id.levelTextView)).setText(String.format("LEVEL %d", level));
        ((TextView) findViewById(R.id.xpTextView)).setText(String.format("%d / %d XP", xp, GameInfo.getExperience(level)));
        ((TextView) findViewById(R.id.diamondTextView)).setText(String.format("%d DIAMONDS", UserInfo.getInstance().getTotalDiamonds()));
    }
}
