/*
 * A falling circle that carries one arithmetic problem. Each frame it moves, bounces off the side
 * walls and keeps its expression centered on itself, and it is recycled through newView rather
 * than replaced. Unsolved circles advance with update, while solved ones fade with updateAlpha
 * until they respawn. Dropping into the bottom band costs the shared game health ten points.
 */
package com.bririlin.jisha.mathematiqa.thinkfast;

import android.graphics.Color;
import android.graphics.Paint;

import com.bririlin.jisha.mathematiqa.GameInfo;
import com.bririlin.jisha.mathematiqa.Position;
import com.bririlin.jisha.mathematiqa.Speed;

import java.util.Random;

public class CircleViewThinkFast {
    private float radius;

    private Position position;
    private Speed speed;

    private String color;
    private String text;

    private Paint paint;
    private boolean available;
    private int[] direction;
    private int health, currentAlpha;

    private ArithmeticExpression exp;

    private boolean solved;

    ///Constructor
    public CircleViewThinkFast() {
        radius = 0;
        position = new Position(0, 0);
        speed = new Speed(0, 0);
        color = "#000000";
        text = null;
        paint = null;
        available = true;
        direction = new int[]{1, -1};
        health = 100;
        exp = null;
        solved = false;
        currentAlpha = 255;

        newView();
    }

    ///Generate a new view
    void newView() {
        exp = new ArithmeticExpression();
        exp.generateExpression();

        // The radius grows with the text, so the problem fits inside with 20dp to spare on each
        // side.
        radius = exp.getWidth() / 2 + 20* GameInfo.SCREEN_DENSITY;
        // Needs at least seven entries in GameInfo.COLORS.
        color = GameInfo.COLORS[new Random().nextInt(7)];                    //(0-6)

        position = new Position(GameInfo.SCREEN_WIDTH / 2, -100);

        // Horizontal speed is -3..3, where 0 gives a straight drop, and vertical speed is 1 or 2
        // downward; every new view re-enters at top center at y -100.
        speed = new Speed(new Random().nextInt(4) * direction[new Random().nextInt(2)], new Random().nextInt(2) + 1);

        solved = false;
        available = true;

        currentAlpha = 255;
    }

    float getRadius() {
        return radius;
    }

    void setPosition(Position position) {
        this.position = position;
    }

    Position getPosition() {
        return position;
    }

    void setSpeed(Speed speed) {
        this.speed = speed;
    }

    Speed getSpeed() {
        return speed;
    }

    void update() {
        position = new Position(position.getX() + speed.getX(), position.getY() + speed.getY());
        exp.updatePosition(position.getX(), position.getY());

        // Reverses x once the center comes within one radius of either side edge.
        if (position.getX() > GameInfo.SCREEN_WIDTH - getRadius() || position.getX() < getRadius()) {
            changeXDirection();
        }

        // Reached only after the vertical speed turns upward, as changeYDirection or setSpeed can
        // make it.
        if (position.getY() < -100) {
            newView();
        }

        if (position.getY() > GameInfo.SCREEN_HEIGHT + getRadius() - 200*GameInfo.SCREEN_DENSITY) {
            newView();
            SceneViewThinkFast.health -= 10;
            SceneViewThinkFast.healthChanged();
        }
    }


    void updateAlpha() {
        // Fades by 5 alpha per call, so starting from 255 it takes 51 calls to reach 0, and the
        // next call respawns the circle with a new problem.
        if (currentAlpha > 0) {
            currentAlpha -= 5;
        }

        else {
            newView();
        }
    }

    void changeXDirection() {
        speed = new Speed(speed.getX() * -1, speed.getY());
    }

    void changeYDirection() {
        // Stops horizontal motion and reverses the vertical speed at four times its size, so 2
        // becomes -8.
        speed = new Speed(0, speed.getY() * -4);
    }

    ///Setters and getters
    void setColor(String color) {
        this.color = color;
    }

    void setText(String text) {
        this.text = text;
    }

    String getText() {
        return exp.getText();
    }

    String getColor() {
        return color;
    }

    Paint getPaint() {
        // Built fresh on each call so the current fade alpha is applied; color must be a string
        // that Color.parseColor accepts.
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

    void setAvailable(boolean available) {
        this.available = available;
    }

    boolean isAvailable() {
        return available;
    }

    void setSolved(boolean solved) {
        this.solved = solved;
    }

    boolean isSolved() {
        return solved;
    }
}
