package com.bririlin.jisha.mathematiqa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Opens screens as the app does, from the launcher's buttons on, and reads what they show. */
public final class Screens {

    private Screens() {
    }

    public static ActivityController<MainActivity> launcher() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Taps a view of the current screen and starts the screen its intent names. */
    public static <T extends Activity> ActivityController<T> open(Activity from, View button, Class<T> screen) {
        button.performClick();
        return started(from, screen);
    }

    /** Starts the screen that the current screen's last intent names. */
    public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    public static <T extends Activity> T open(Activity from, int buttonId, Class<T> screen) {
        return open(from, from.findViewById(buttonId), screen).get();
    }

    public static <T extends Activity> T fromLauncher(int buttonId, Class<T> screen) {
        return open(launcher().get(), buttonId, screen);
    }

    /** Lets the main thread's clock run, with its timers and posted work. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The first view under root whose text is exactly the given text. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The drawable resource a view's background was loaded from. */
    public static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    public static void tap(Activity activity, String text) {
        withText(activity.getWindow().getDecorView(), text).performClick();
    }
}
