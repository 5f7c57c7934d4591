package com.bririlin.jisha.mathematiqa;

/**
 * Pixels moved along each axis per update. Immutable: movers build a new one each step.
 */
public class Speed {
    private final float x;
    private final float y;

    public Speed(float x, float y) {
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
