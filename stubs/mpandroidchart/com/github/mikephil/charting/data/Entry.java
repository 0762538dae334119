package com.github.mikephil.charting.data;

/**
 * Small stand-in for MPAndroidChart's data point, with only what this app calls: an x and a y
 * value, and an object the app attaches to the point.
 */
public class Entry {

    private float x;
    private float y;
    private Object data;

    public Entry() {
    }

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    /** Read by the charts when they draw. */
    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
