package com.bririlin.jisha.mathematiqa;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** One frame of a screen, drawn as the display would draw it, keeping the circles and texts drawn. */
public class Frame extends Canvas {
    /** x, y and radius of each circle, in drawing order. */
    public final List<float[]> circles = new ArrayList<>();
    public final List<String> texts = new ArrayList<>();

    private Frame() {
        super(Bitmap.createBitmap(GameInfo.SCREEN_WIDTH, GameInfo.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888));
    }

    public static Frame draw(Activity activity) {
        Frame frame = new Frame();
        activity.getWindow().getDecorView().draw(frame);
        return frame;
    }

    @Override
    public void drawCircle(float cx, float cy, float radius, Paint paint) {
        circles.add(new float[]{cx, cy, radius});
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
    }
}
