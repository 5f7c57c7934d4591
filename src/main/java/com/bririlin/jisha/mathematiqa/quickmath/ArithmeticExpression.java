/*
 * Builds a random arithmetic question with its integer answer and measures both strings so a
 * caller can draw them centred on a point. generateExpression must run before the getters return a
 * real question; until then the text is a fixed placeholder and the stored sizes are zero.
 * updatePosition sets the centre, and the two position getters turn that centre into drawing
 * origins for the question and for the answer.
 */
package com.bririlin.jisha.mathematiqa.quickmath;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.bririlin.jisha.mathematiqa.GameInfo;
import com.bririlin.jisha.mathematiqa.Position;

import java.util.Random;

public class ArithmeticExpression {

    private float width = 0.0f;
    private float height = 0.0f;
    private float resultWidth = 0.0f;
    private float resultHeight = 0.0f;
    /**
     * Starts off screen until updatePosition is called.
     */
    private Position position = new Position(-100, -100);
    private String text = "0 + 0";
    private Paint paint = null;
    private int result = 0;

    public ArithmeticExpression() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.SANS_SERIF);
        // Text size is 20 scaled by the screen density.
        paint.setTextSize(20 * GameInfo.SCREEN_DENSITY);
    }

    void generateExpression() {
        Random random1 = new Random();
        // num1 is 1 to NUMBER_RANGE and num2 is 1 to num1, so subtraction never goes below zero.
        int num1 = random1.nextInt(SceneViewQuickMath.NUMBER_RANGE) + 1;
        Random random2 = new Random();
        int num2 = random2.nextInt(num1) + 1;
        Random randomOperation = new Random();
        int operation = randomOperation.nextInt(4);
        if(operation == 0) {
            text = num1 + " + " + num2;
            result = num1 + num2;
        } else if(operation == 1) {
            text = num1 + " - " + num2;
            result = num1 - num2;
        } else if(operation == 2) {
            text = num1 + " " + "\u00D7" + " " + num2;
            result = num1 * num2;
        } else {
            // Division is built backwards: num1 becomes the product, so the answer is the first
            // number drawn and there is no remainder; e.g. 6 and 4 give "24 ÷ 4" with result 6.
            if(num1 != 0 && num2 != 0) {
                num1 = num1 * num2;
                text = num1 + " " + "\u00F7" + " " + num2;
                result = num1/num2;
            }
        }

        Rect resultBound = new Rect();
        // getTextBounds gives the tight box of the drawn glyphs, and its width and height are used
        // for centring.
        paint.getTextBounds(text, 0, text.length(), resultBound);
        width = resultBound.width();
        height = resultBound.height();

        paint.getTextBounds("" + result, 0, ("" + result).length(), resultBound);
        resultWidth = resultBound.width();
        resultHeight = resultBound.height();
    }

    void updatePosition(float centerX, float centerY) {
        this.position = new Position(centerX, centerY);
    }

    Position getTextPosition() {
        // Shifts left by half the width and down by half the height, because drawText places text
        // by its left edge and baseline.
        return new Position(position.getX() - width/2, position.getY() + height/2);
    }

    Position getResultPosition() {
        return new Position(position.getX() - resultWidth/2, position.getY() + resultHeight/2);
    }

    String getText() {
        return text;
    }

    Paint getPaint() {
        return paint;
    }

    int getResult() {
        return result;
    }

    float getWidth() {
        return width;
    }
}
