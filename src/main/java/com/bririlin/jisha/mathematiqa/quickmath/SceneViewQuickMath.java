/*
 * Draws the falling numbered circles and drives their motion for the quick-math screen. startGame
 * and continueGame lay out 20 circles stacked above the top edge and start a PaceControl thread.
 * While the round runs and is not paused, that thread requests a redraw every 10 ms and counts
 * elapsed time. Each onDraw moves or fades the circles, ends the round when health reaches zero,
 * draws, and raises NUMBER_RANGE after every 20 s of counted time. Answers passed to checkResult
 * mark matching on-screen circles as solved and report points through the static activity
 * reference, which also receives the start, continue, health and game-over callbacks.
 */
package com.bririlin.jisha.mathematiqa.quickmath;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.bririlin.jisha.mathematiqa.GameInfo;

import java.util.concurrent.atomic.AtomicLong;

@SuppressLint("ViewConstructor")
public class SceneViewQuickMath extends SurfaceView {

    /**
     * Filled only by startGame and continueGame; onDraw and checkResult read it only while
     * gameOver is false, so the null slots are never touched.
     */
    private CircleViewQuickMath[] circles = new CircleViewQuickMath[20];
    final static int DISTANCE_BETWEEN_CIRCLE = 75;
    private int totalViews = 20;
    /**
     * Reset to 15 by startGame but not by continueGame, so a continued round keeps its difficulty.
     */
    static int NUMBER_RANGE = 20;
    /**
     * Static, so the last registered activity receives the callbacks of every instance.
     */
    private static QuickMathActivity quickMath;
    // Shared with the PaceControl thread.
    private final AtomicLong milliseconds = new AtomicLong();
    private volatile boolean gamePause = false;
    /**
     * Starts true so that nothing is drawn or checked before the first countdown ends.
     */
    private volatile boolean gameOver = true;
    static int health = 100;
    static float currentMaxHeight = -100.0f;

    public SceneViewQuickMath(Context context) {
        super(context);
    }
    public SceneViewQuickMath(Context context, @Nullable AttributeSet attrs) {super(context, attrs);}
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Takes the size the parent offers, since the circles fall across the whole screen; 100 x
        // 100 px only when the specs leave the size open.
        setMeasuredDimension(getDefaultSize(100, widthMeasureSpec), getDefaultSize(100, heightMeasureSpec));
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    public void setGamePause(boolean pause) { gamePause = pause; }
    public void setGameOver(boolean over){gameOver = over;}
    public void startGame(){
        gameOver = false;
        NUMBER_RANGE = 15;
        health = 100;
        //generate the circles
        int start_height = -100;
        for(int i = 0; i < totalViews; ++i) {
            circles[i] = new CircleViewQuickMath(start_height);
            // The cast applies to density before the multiplication: density 2.625 gives 2*75 =
            // 150, so circles start at -100, -250, -400 and so on.
            start_height -= (int)GameInfo.SCREEN_DENSITY * DISTANCE_BETWEEN_CIRCLE;
        }
        health = 100;
        quickMath.onGameStarted();
        // A new thread each round; the previous one stopped once gameOver became true.
        new PaceControl().start();
    }
    public void continueGame(){
        gameOver = false;
        health = 100;

        //generate the circles
        int start_height = -100;
        for(int i = 0; i < totalViews; ++i) {
            circles[i] = new CircleViewQuickMath(start_height);
            start_height -= (int)GameInfo.SCREEN_DENSITY * DISTANCE_BETWEEN_CIRCLE;
        }
        health = 100;
        quickMath.onGameContinued();
        new PaceControl().start();
    }
    @Override
    public  void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void checkResult(int number){
        if(gameOver) return;
        CircleViewQuickMath temp;

        for(int i = 0; i < totalViews; ++i) {
            temp = circles[i];
            // A circle counts only while unsolved and below the top edge, and every such match
            // scores, so one answer can solve several circles.
            if (number == temp.getResult() && !temp.isSolved() && temp.getPosition().getY() > 0) {
                temp.setSolved(true);
                quickMath.updateScore(1);
            }
        }
    }
    public void registerGameStateChangeListener(QuickMathActivity quickMath) {
        SceneViewQuickMath.quickMath = quickMath;
    }

    private void update(){
        // Ends as the smallest y among the circles (the highest one), never above -100.
        currentMaxHeight = -100.0f;

        for(int i = 0; i < totalViews; ++i) {
            if(circles[i].getPosition().getY() < currentMaxHeight){
                currentMaxHeight = circles[i].getPosition().getY();
            }
        }
        for(int i = 0; i < totalViews; ++i){
            // Solved circles stop moving and fade instead.
            if(!circles[i].isSolved()) {
                circles[i].update();
            }else{
                circles[i].updateAlpha();
            }
        }
    }

    private void updateDifficulty(){
        if(NUMBER_RANGE < 100){
            NUMBER_RANGE++;
        }
    }

    private void drawViews(Canvas canvas){
        float x;
        float y;
        CircleViewQuickMath temp;
        String txt;
        for(int i = 0; i < totalViews; ++i){
            temp = circles[i];
            if(temp.isSolved()){
                txt = "" + temp.getResult();
                x = temp.getResultPosition().getX();
                y = temp.getResultPosition().getY();
            }else{
                txt = temp.getText();
                x = temp.getTextPosition().getX();
                y = temp.getTextPosition().getY();
            }
            canvas.drawCircle(temp.getPosition().getX(),temp.getPosition().getY(),temp.getRadius(),temp.getPaint());
            canvas.drawText(txt,x,y,temp.getTextPaint());
        }
    }

    public static void healthChanged(){ quickMath.onHealthChanged(health); }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        //if game is over then do nothing
        if(gameOver) return;

        update();

        //no health left: the game is over
        if( health <= 0){
            quickMath.onGameOver();
            gameOver = true;
        }

        drawViews(canvas);

        // Time is counted as 10 ms per unpaused tick, so pauses and sleep overhead stretch each 20
        // s step; going from 15 to 100 takes 85 steps.
        if(milliseconds.get() > 20 * 1000){
            updateDifficulty();

            milliseconds.set(0);
        }
    }
    class PaceControl extends Thread{

        @Override
        public void run() {
            // Reads the volatile flags set on the UI thread, so the loop ends soon after onDraw or
            // the activity sets gameOver.
            while(!gameOver){
                if(!gamePause) {
                    // postInvalidate can be called from this worker thread and schedules onDraw on
                    // the UI thread.
                    postInvalidate();
                    milliseconds.addAndGet(10);
                }
                // sleep also while paused so the loop does not spin
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {e.printStackTrace();}
            }
        }
    }
}
