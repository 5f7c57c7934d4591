/*
 * Shared app-wide static state (screen size, a colour palette, sound and vibration toggles,
 * diamond constants) plus stateless helpers for view animations, a half-second vibration, Play
 * Games achievement increments and converting between levels and experience. The animation helpers
 * read SCREEN_HEIGHT, so the screen fields should be assigned before the first slide-in.
 * updateAchievement asks isSignedIn first and does nothing for a signed-out player. getExperience
 * and getLevel share one table of thresholds: getExperience(n) is the experience at which level n
 * ends, so getLevel(getExperience(n)) is n + 1.
 */
package com.bririlin.jisha.mathematiqa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

public class GameInfo {

    /**
     * Nothing in this class assigns these, so they stay 0 until set elsewhere; with SCREEN_HEIGHT
     * at 0 the one-argument slide-in starts at the view's own position and shows no movement.
     */
    public static float SCREEN_DENSITY;
    public static int SCREEN_HEIGHT;
    public static int SCREEN_WIDTH;

    public static String[] COLORS = {
            "#c1392b", //dark red
            "#d45300", //dark orange
            "#f69c12", //light orange
            "#16a087", //dark cyan
            "#27ae61", //dark green
            "#2a80bb", //London color
            "#8f43af", //dark purple
    };
     public static int CELL_SIZE_OFFSET = 1;
     public static String MATRIX = "SOLVED";
     public static Boolean PERPLEXED_HOW_UNDERSTOOD = false;
     /**
      * SettingsActivity writes these two flags from its switches; vibration() does not read
      * VIBRATION, so callers check it before calling.
      */
     public static Boolean SOUND = true;
     public static Boolean VIBRATION = true;
     public static final long DIAMOND_TO_CONTINUE = 50;
     public static final long DIAMOND_VALUE = 5;

    /**
     * Slides the view up from SCREEN_HEIGHT pixels below its laid-out position to rest over one
     * second; the end offset is 0, so no fill-after is needed.
     */
    public static void startTranslateAnimation(View view) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, SCREEN_HEIGHT, 0);
        translateAnimation.setDuration(1000);
        view.startAnimation(translateAnimation);

    }

    public static void startScaleAnimation(View view) {
        // Shrinks the view from full size to nothing about its centre; setFillAfter keeps it at
        // zero size after the animation ends, otherwise it would pop back to full size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(1000);
        view.startAnimation(scaleAnimation);

    }

    /**
     * Arguments are pixel offsets in the order fromX, toX, fromY, toY; without fill-after the view
     * snaps back to its layout position after 500 ms.
     */
    public static void startTranslateAnimation(View view, int X1, int X2, int Y1, int Y2) {
        TranslateAnimation translateAnimation = new TranslateAnimation(X1, X2, Y1, Y2);
        translateAnimation.setDuration(500);
        view.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public static void vibration(Context context){
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists only from API 26, so older devices take the long-duration
        // overload; both paths vibrate for 500 ms.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            vibrator.vibrate(VibrationEffect.createOneShot(500,VibrationEffect.DEFAULT_AMPLITUDE));
        }else{
            //deprecated in API 26
            vibrator.vibrate(500);
        }
    }

    @SuppressLint("RestrictedApi")
    public static boolean isSignedIn(Context context) {
        // Counts the player as signed in whenever a last signed-in Google account is cached on the
        // device.
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    /**
     * Adds the same amount to six incremental achievements. The (int) cast keeps only the low 32
     * bits of xpUpdate.
     */
    public static void updateAchievement(Context context,long xpUpdate) {
        if (!isSignedIn(context)) {
            return;
        }
        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .increment(context.getString(R.string.achievement_rookie), (int) xpUpdate);
        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .increment(context.getString(R.string.achievement_intermediate), (int) xpUpdate);
        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .increment(context.getString(R.string.achievement_skilled), (int) xpUpdate);
        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .increment(context.getString(R.string.achievement_proficient), (int) xpUpdate);
        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .increment(context.getString(R.string.achievement_elite), (int) xpUpdate);
        Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .increment(context.getString(R.string.achievement_legend), (int) xpUpdate);
    }

    /**
     * Upper experience bound of a level: getExperience(1) is 200, which is where getLevel moves
     * from 1 to 2. Any level above 10 gets 500000.
     */
    static long getExperience(int level) {
        switch (level) {
            case 0:
                return 0;
            case 1:
                return 200;
            case 2:
                return 500;
            case 3:
                return 1000;
            case 4:
                return 2000;
            case 5:
                return 5000;
            case 6:
                return 10000;
            case 7:
                return 20000;
            case 8:
                return 50000;
            case 9:
                return 100000;
            case 10:
                return 200000;
            default:
                return 500000;
        }
    }

    /**
     * Walks half-open ranges [low, high) from the same table; for example 300 passes 200 <= 300 <
     * 500 and returns 2, and anything from 200000 up returns 11.
     */
    static int getLevel(long xP) {
        if (xP >= 0 && xP < 200)
            return 1;
        if (xP >= 200 && xP < 500)
            return 2;
        if (xP >= 500 && xP < 1000)
            return 3;
        if (xP >= 1000 && xP < 2000)
            return 4;
        if (xP >= 2000 && xP < 5000)
            return 5;
        if (xP >= 5000 && xP < 10000)
            return 6;
        if (xP >= 10000 && xP < 20000)
            return 7;
        if (xP >= 20000 && xP < 50000)
            return 8;
        if (xP >= 50000 && xP < 100000)
            return 9;
        if (xP >= 100000 && xP < 200000)
            return 10;
        else return 11;
    }

}
