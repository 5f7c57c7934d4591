/*
 * Models one falling coloured circle that carries an arithmetic question. newView gives it a fresh
 * question, a radius fitted to the question's width, a random colour and a random x at the stored
 * start height. update moves it each frame and respawns it when it falls too low, taking health
 * from the scene; updateAlpha fades a circle out and respawns it once it is invisible. Respawns
 * share the static currentMaxHeight in SceneViewQuickMath, which each one decreases by 75 times
 * the truncated density.
 */
package com.bririlin.jisha.mathematiqa.quickmath;

import android.graphics.Color;
import android.graphics.Paint;

import com.bririlin.jisha.mathematiqa.GameInfo;
import com.bririlin.jisha.mathematiqa.Position;
import com.bririlin.jisha.mathematiqa.Speed;

import java.util.Random;

public class CircleViewQuickMath {
    private float radius = 0.0f;
    private Position position = new Position(0.0f, 0.0f);
    private Speed speed = new Speed(0.0f, 0.0f);
    private String color = "#000000";
    private String text = null;
    private Paint paint = null;
    private boolean available = true;
    private int[] direction = {1, -1};
    private int health = 100;
    private ArithmeticExpression exp = null;
    private boolean solved = false;
    private int currentAlpha = 255;
    private float initialHeight = -100;

    public CircleViewQuickMath(float height) {
        initialHeight = height;
        newView();
    }

    void newView() {
        exp = new ArithmeticExpression();
        exp.generateExpression();
        // The radius is half the question's width plus 20 density-scaled pixels of padding on each
        // side.
        radius = exp.getWidth()/2 + 20 * GameInfo.SCREEN_DENSITY;
        // Picks one of the first seven entries of GameInfo.COLORS.
        color = GameInfo.COLORS[new Random().nextInt(7)];
        // These bounds keep the whole circle inside the screen width.
        int minX = (int)radius, maxX = GameInfo.SCREEN_WIDTH - (int)radius;
        position = new Position(randInt(minX, maxX), initialHeight);
        // Falls straight down by 2 pixels per update.
        speed = new Speed(0.0f, 2.0f);
        solved = false;
        available = true;
        currentAlpha = 255;
    }

    int randInt(int min, int max) {

        // If the circle is wider than the screen the range collapses, and min is returned.
        if(max-min < 0) max = min;
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }

    float getRadius() {
        return radius;
    }

    void setPosition(Position p) {
        this.position = p;
    }

    Position getPosition() {
        return position;
    }

    void setSpeed(Speed s) {
        this.speed = s;
    }

    Speed getSpeed() {
        return speed;
    }

    void update() {
        // Moves by one speed step and keeps the question centred on the circle.
        position = new Position(position.getX()+speed.getX(), position.getY()+speed.getY());
        exp.updatePosition(position.getX(), position.getY());
        // Respawns once the centre passes the screen height plus the radius minus 200
        // density-scaled pixels.
        if(position.getY() > GameInfo.SCREEN_HEIGHT + getRadius() - 200*GameInfo.SCREEN_DENSITY) {
            // Casting density before multiplying truncates it, e.g. a density of 1.5 gives 75, not
            // 112.5.
            SceneViewQuickMath.currentMaxHeight -= 75 * (int)GameInfo.SCREEN_DENSITY;
            // Respawns stack: each one takes the next start height above the last.
            initialHeight = SceneViewQuickMath.currentMaxHeight;
            newView();
            // A missed circle costs 10 health.
            SceneViewQuickMath.health-=10;
            SceneViewQuickMath.healthChanged();
        }
    }

    void updateAlpha() {
        // From 255, 51 calls bring alpha to 0 and the 52nd call respawns the circle, without the
        // health loss that update applies.
        if(currentAlpha > 0)
            currentAlpha-=5;
        else {
            SceneViewQuickMath.currentMaxHeight -= 75 * (int)GameInfo.SCREEN_DENSITY;
            initialHeight = SceneViewQuickMath.currentMaxHeight;
            newView();
        }
    }

    void changeYDirection() {
        // Reverses and quadruples the vertical speed, e.g. falling at 2 becomes rising at 8.
        speed = new Speed(0.0f, (speed.getY()*-4));
    }

    void setColor(String s) {
        this.color = s;
    }

    void setText(String s) {
        this.text = s;
    }

    String getText() {
        return exp.getText();
    }

    String getColor() {
        return color;
    }

    Paint getPaint() {
        // A new Paint is made on each call so that it carries the current fade alpha.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(color));
        paint.setAlpha(currentAlpha);
        return paint;
    }

    int getResult() {
        return exp.getResult();
    }

    Paint getTextPaint() {
        return exp.getPaint();
    }

    Position getTextPosition() {
        return exp.getTextPosition();
    }

    Position getResultPosition() {
        return exp.getResultPosition();
    }

    void setAvailable(boolean avail) {
        this.available = avail;
    }

    boolean isAvailable() {
        return available;
    }

    void setSolved(boolean sol) {
        this.solved = sol;
    }

    boolean isSolved() {
        return this.solved;
    }
}
