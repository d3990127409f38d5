package com.android.passwordui;

/**
 * One node of the pattern grid: its centre, its number in the password string and its state
 * (0 normal, 1 selected, 2 wrong).
 */
public class PatternCell {
    public float x;
    public float y;
    public int index;
    public int state;

    public PatternCell(float x, float y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }
}
