/*
 * Builds one random arithmetic problem and its answer, and measures both strings with a shared
 * white paint so either can be drawn centered on a moving point. generateExpression must run
 * before the sizes mean anything. updatePosition then sets the center each frame, and the two
 * position getters turn that center into text origins.
 */
package com.bririlin.jisha.mathematiqa.thinkfast;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.bririlin.jisha.mathematiqa.GameInfo;
import com.bririlin.jisha.mathematiqa.Position;

import java.util.Random;

public class ArithmeticExpression
{
    /**
     * Pixel bounds of the problem text and of the answer text; they stay zero until
     * generateExpression fills them in.
     */
    private float width,height,resultWidth,resultHeight;

    private Position position;
    private String text;
    private Paint paint;
    private int result;

    public ArithmeticExpression()
    {
        width = 0;
        height = 0;

        resultWidth = 0;
        resultHeight = 0;

        position = new Position(-100,-100);

        text = "0 + 0";
        paint = null;
        result = 0;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.SANS_SERIF);
        paint.setTextSize(20*GameInfo.SCREEN_DENSITY);
    }

    void generateExpression()
    {
        int number1, number2,operator;

        // number1 falls in 1..NUMBER_RANGE and number2 in 1..number1, so subtraction never goes
        // below zero; NUMBER_RANGE must be at least 1 for nextInt.
        number1 = new Random().nextInt(SceneViewThinkFast.NUMBER_RANGE)+1;
        number2 = new Random().nextInt(number1)+1;

        operator = new Random().nextInt(4);

        if(operator == 0)
        {
            text = number1+" + "+number2;
            result = (number1+number2);
        }
        else if (operator == 1)
        {
            text = number1+" - "+number2;
            result = (number1-number2);
        }
        else if (operator == 2)
        {
            text = number1+" \u00D7 "+number2;
            result = (number1*number2);
        }
        else if(number1!=0 && number2 !=0)
        {
            // Division is shown as the product over number2 so it always divides evenly: with 6
            // and 3 the text is "18 ÷ 3" and the result is 6.
            text  = (number1*number2)+" \u00F7 "+number2;
            result = ((number1*number2)/number2);
        }

        Rect rect = new Rect();

        paint.getTextBounds(text,0,text.length(),rect);

        width = rect.width();
        height = rect.height();

        // The answer is measured too, because solved circles draw it in place of the problem.
        paint.getTextBounds(result+"",0,(result+"").length(),rect);

        resultWidth = rect.width();
        resultHeight = rect.height();
    }

    void updatePosition(float x, float y)
    {
        position = new Position(x,y);
    }

    Position getTextPosition()
    {
        // Shifts left by half the width and down by half the height so the text, which is drawn
        // from its baseline, sits centered on the point.
        return new Position(position.getX()-(width/2), position.getY()+(height/2));
    }

    Position getResultPosition()
    {
        return new Position(position.getX()-(resultWidth/2), position.getY()+(resultHeight/2));
    }

    String getText()
    {
        return text;
    }

    Paint getPaint()
    {
        return paint;
    }

    int getResult()
    {
        return result;
    }

    float getWidth()
    {
        return width;
    }
}
