package com.bririlin.jisha.mathematiqa;

/**
 * A point on the screen, in pixels. Immutable: movers build a new one each step.
 */
public class Position {
    private final float x;
    private final float y;

    public Position(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
