/*
 * Runs the game scene: a pool of twenty circles, of which the first totalViews are moved, drawn
 * and checked. Difficulty, health and game over are decided each frame in onDraw. A PaceControl
 * thread requests a redraw about every 10ms and counts game time, so all circle updates happen on
 * the UI thread during drawing. Game events go to the registered ThinkFastActivity, which must be
 * set through registerGameStateChangeListener before startGame or any health change.
 */
package com.bririlin.jisha.mathematiqa.thinkfast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.concurrent.atomic.AtomicLong;

@SuppressLint("ViewConstructor")
public class SceneViewThinkFast extends SurfaceView
{
    //Circles
    private CircleViewThinkFast circles[] = new CircleViewThinkFast[20];
    /**
     * Number of active circles, from 5 at the start up to the 20 the pool holds.
     */
    private int totalViews = 3;

    //Game parameters, shared with the PaceControl thread
    private volatile boolean gamePause = false;
    private volatile boolean gameOver = true;
    /**
     * Game time in milliseconds, advanced by 10 per PaceControl loop rather than by the clock, and
     * only while not paused.
     */
    private final AtomicLong milliseconds = new AtomicLong();
    private long endTime = 0;
    /**
     * Static so that circles can read the number range and change health directly.
     */
    static int NUMBER_RANGE = 20, health = 100;
    private long startTime;
    private static ThinkFastActivity thinkFast;

    public SceneViewThinkFast(Context context)
    {
        super(context);
    }

    public SceneViewThinkFast(Context context,@Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    ///Override method
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Takes the size its parent offers, since the circles move across the whole screen; 100x100
        // only when the specs leave the size open.
        int desiredWidth = getDefaultSize(100, widthMeasureSpec);
        int desiredHeight = getDefaultSize(100, heightMeasureSpec);

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setGamePause(boolean gamePause)
    {
        this.gamePause = gamePause;
    }

    public void setGameOver(boolean gameOver)
    {
        this.gameOver = gameOver;
    }

    public void startGame()
    {
        gameOver = false;
        // Set before the circles are built, because each circle generates its first problem in its
        // constructor from NUMBER_RANGE.
        NUMBER_RANGE = 15;
        totalViews = 5;
        health = 100;

        //Creating new views
        for(int i=0; i<20; i++)
            circles[i] = new CircleViewThinkFast();

        startTime = System.currentTimeMillis();
        thinkFast.onGameStarted();
        new PaceControl().start();
    }

    public void continueGame()
    {
        gameOver = false;
        health = 100;

        // A continued round keeps the number range but runs at most seven circles.
        if(totalViews>7)
            totalViews = 7;

        //Creating new views
        for(int i=0; i<20; i++)
            circles[i] = new CircleViewThinkFast();

        startTime = System.currentTimeMillis();
        thinkFast.onGameContinued();
        new PaceControl().start();
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    public void checkResult(int result)
    {
        if(gameOver)
            return;

        for (int i = 0; i < totalViews; i++)
        {
            CircleViewThinkFast circle = circles[i];

            // Every unsolved active circle whose answer matches is solved and scores one point, so
            // two circles that both equal 12 score two.
            if(result == circle.getResult() && !circle.isSolved())
            {
                circle.setSolved(true);
                thinkFast.updateScore(1);
            }
        }
    }

    public void registerGameStateChangeListener(ThinkFastActivity activity)
    {
        thinkFast = activity;
    }

    ///User defined methods
    private void update()
    {
        for (int i = 0; i < totalViews; i++)
        {
            CircleViewThinkFast circle = circles[i];

            if(!circle.isSolved())
            {
                circle.update();
            }
            else
            {
                // Solved circles stop moving and fade, then come back with a new problem.
                circle.updateAlpha();
            }
        }
    }

    private void updateDifficulty()
    {
        // Each step adds one circle, up to the pool size of 20, and widens the numbers by one, up
        // to 100; only problems generated afterwards use the new range.
        if(totalViews<20)
            totalViews++;

        if(NUMBER_RANGE<100)
            NUMBER_RANGE++;
    }

    private void drawViews(Canvas canvas)
    {
        for (int i = 0; i < totalViews; i++)
        {
            CircleViewThinkFast circle = circles[i];
            String text;
            float posX,posY;

            if(circle.isSolved())
            {
                // Solved circles show their answer instead of the problem, centered using the
                // answer's own size.
                text = "" + circle.getResult();
                posX = circle.getResultPosition().getX();
                posY = circle.getResultPosition().getY();
            }
            else
            {
                text = circle.getText();
                posX = circle.getTextPosition().getX();
                posY = circle.getTextPosition().getY();
            }

            canvas.drawCircle(circle.getPosition().getX(), circle.getPosition().getY(), circle.getRadius(), circle.getPaint());
            canvas.drawText(text, posX,posY, circle.getTextPaint());
        }
    }

    public static void healthChanged()
    {
        // Called from CircleViewThinkFast.update during onDraw, so the listener runs on the UI
        // thread.
        thinkFast.onHealthChanged(health);
    }

    ///Override methods
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(gameOver)
            return;

        update();

        // Game over stops later frames, but this frame is still drawn.
        if(health<=0)
        {
            gameOver = true;
            thinkFast.onGameOver();
        }

        drawViews(canvas);

        // After 30000 counted milliseconds, roughly 3000 loops, the difficulty rises and the count
        // starts again.
        if(milliseconds.get()>30000)
        {
            updateDifficulty();
            milliseconds.set(0);
        }
    }

    //Timer class
    class PaceControl extends Thread
    {
        @Override
        public void run()
        {
            // Exits once gameOver is set by onDraw or by the activity; startGame and continueGame
            // each start a new thread.
            while(!gameOver)
            {
                if(!gamePause)
                {
                    postInvalidate();

                    milliseconds.addAndGet(10);
                }
                // Sleeps while paused too, so the loop does not spin.
                try
                {
                    Thread.sleep(10);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
